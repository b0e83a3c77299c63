/*
 * Places the button region at the text's corner through setIcon and attaches the tap action to
 * that picture only.
 */
package p6

import q6.IconImage

/**
 * A text on the button picture, tapped through the picture.
 */
class TextButton(x: Float, y: Float, text: String) : TextLabel(x, y, text) {
    private val background = IconImage(0f, 0f, "button")

    init {
        setIcon(background)
    }

    fun setOnTap(action: () -> Unit) {
        background.onTap(action)
    }
}
