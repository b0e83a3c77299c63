/*
 * Keeps the first and last values of a range as properties.
 */
package r7

open class IntProgression(val first: Int, val last: Int, step: Int)
