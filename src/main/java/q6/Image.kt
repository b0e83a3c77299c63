/*
 * A base picture placed in screen units: x 10 and y 2 put it at pixels 40 and 8.
 */
package q6

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.utils.Drawable

/**
 * A picture at x and y in the screens' units, four pixels each.
 */
open class Image(x: Float, y: Float, drawable: Drawable) : com.badlogic.gdx.scenes.scene2d.ui.Image(drawable) {

    init {
        setPosition(4f * x, 4f * y)
    }

    fun addToGroup(group: Group) {
        group.addActor(this)
    }
}
