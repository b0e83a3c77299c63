/*
 * A UI-atlas picture whose taps run the given action through onTap.
 */
package p6

import q6.IconImage

class ImageButton(x: Float, y: Float, name: String) : IconImage(x, y, name) {
    fun setOnClick(action: () -> Unit) {
        onTap(action)
    }
}
