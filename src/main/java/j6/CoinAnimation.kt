/*
 * Shows a floating "+count" text that ignores touches. It starts at the horizontal middle of a
 * given label, at that label's y. It rises 60 units while fading out over one second, then removes
 * itself from its group.
 */
package j6

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label

/**
 * "+count" beside the label; it rises and fades for a second, then removes itself.
 */
class CoinAnimation(label: Label, count: Int) : Label("+$count", label.style) {

    init {
        setPosition(label.x + label.width / 2, label.y)
        touchable = Touchable.disabled
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0f, 60f, 1f), Actions.fadeOut(1f)), Actions.removeActor()))
    }

    fun addToGroup(group: Group) {
        group.addActor(this)
    }
}
