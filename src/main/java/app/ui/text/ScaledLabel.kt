/*
 * A centred, wrapping Label that ignores touches, whose bounds and font scale are given in units a
 * quarter of stage size. For example, x 4 becomes 16.
 */
package app.ui.text

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import n6.LabelParams

class ScaledLabel(x: Float, y: Float, w: Float, h: Float, text: String, params: LabelParams) : Label(text, params) {

    init {
        setBounds(4f * x, 4f * y, 4f * w, 4f * h)
        setAlignment(Align.center)
        setWrap(true)
        touchable = Touchable.disabled
    }

    override fun setFontScale(fontScale: Float) {
        // setFontScale(0.5f) ends up as 2.
        super.setFontScale(fontScale * 4)
    }

    fun updateParams(params: LabelParams) {
        style = params
    }

    fun addToGroup(group: Group) {
        group.addActor(this)
    }
}
