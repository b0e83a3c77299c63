package n6

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator

/**
 * FreeType parameters together with the generator that reads the font file.
 */
class FontParams(val generator: FreeTypeFontGenerator) : FreeTypeFontGenerator.FreeTypeFontParameter()
