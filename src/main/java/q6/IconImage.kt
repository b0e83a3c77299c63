package q6

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import o6.Game

/**
 * A region of the UI atlas, by name.
 */
open class IconImage(x: Float, y: Float, name: String) :
    Image(x, y, TextureRegionDrawable(Game.context.atlasUI().findRegion(name)))
