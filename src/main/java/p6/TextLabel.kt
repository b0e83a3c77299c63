/*
 * Pairs a label in the text group with an optional picture in the picture group. Both are shown or
 * hidden together, and added or removed together.
 */
package p6

import app.ui.text.ScaledLabel
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import o6.Game
import q6.IconImage

/**
 * A text in groupHD, with an optional image under it in group.
 */
open class TextLabel(x: Float, y: Float, text: String) {
    private val label = ScaledLabel(x, y, 64f, 16f, text, Game.context.labelParams())
    private var icon: IconImage? = null

    /**
     * The icon's x and y are taken from the text's corner.
     */
    fun setIcon(icon: IconImage) {
        // Call this once per icon, since each call moves the icon again by the label's position.
        icon.moveBy(label.x, label.y)
        this.icon = icon
    }

    /**
     * A text that can be tapped pulses until setAnimated(false).
     */
    fun setOnClick(action: () -> Unit) {
        label.onTap(action)
        setAnimated(true)
    }

    fun setAnimated(animated: Boolean) {
        // Clearing the actions and restoring full alpha first means stopping the pulse never
        // leaves the text half faded, and repeated calls never stack pulses.
        label.clearActions()
        label.color.a = 1f
        if (animated) {
            label.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.5f, 0.5f), Actions.alpha(1f, 0.5f))))
        }
    }

    fun setVisible(visible: Boolean) {
        label.isVisible = visible
        icon?.isVisible = visible
    }

    fun setText(text: String) {
        label.setText(text)
    }

    fun addToGroups(group: Group, groupHD: Group) {
        icon?.addToGroup(group)
        label.addToGroup(groupHD)
    }

    fun remove() {
        icon?.remove()
        label.remove()
    }
}
