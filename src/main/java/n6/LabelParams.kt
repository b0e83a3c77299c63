/*
 * A label style built from a font and a color, used for the game's texts.
 */
package n6

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.ui.Label

class LabelParams(font: BitmapFont, color: Color) : Label.LabelStyle(font, color)
