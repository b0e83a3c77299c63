/*
 * Builds a BitmapFont at the given size from the params' generator; getFont returns that generated
 * font, not this instance. It writes size into the passed params.
 */
package app.ui.text

import com.badlogic.gdx.graphics.g2d.BitmapFont
import n6.FontParams

open class GeneratedFont(params: FontParams, size: Int) : BitmapFont() {
    private val font: BitmapFont

    init {
        params.size = size
        font = params.generator.generateFont(params)
    }

    fun getFont(): BitmapFont {
        return font
    }
}
