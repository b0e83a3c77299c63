/*
 * Checks IntRange's membership, emptiness, equality, hash and text: both bounds lie inside, a
 * start above the end makes the range empty, and all empty ranges are equal and hash to -1
 * whatever their bounds.
 */
package r7

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IntRangeTest {

    @Test
    fun containsItsBoundsAndNothingOutside() {
        val range = IntRange(2, 4)
        assertTrue(2 in range && 4 in range)
        assertFalse(1 in range || 5 in range)
        assertFalse(range.isEmpty())
        assertTrue(IntRange(1, 0).isEmpty())
    }

    @Test
    fun emptyRangesAreEqualAndHashAlike() {
        assertEquals(IntRange(1, 0), IntRange(5, 2))
        assertEquals(-1, IntRange(5, 2).hashCode())
        assertEquals(IntRange(2, 4), IntRange(2, 4))
        // A non-empty range hashes to 31 times its start plus its end, so 2..4 gives 66.
        assertEquals(31 * 2 + 4, IntRange(2, 4).hashCode())
        assertNotEquals(IntRange(2, 4), IntRange(2, 5))
        assertEquals("2..4", IntRange(2, 4).toString())
    }
}
