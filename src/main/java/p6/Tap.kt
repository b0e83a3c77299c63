/*
 * Enables touches so the stage's hit test can pick the actor, then adds a click listener that runs
 * the action on every click.
 */
package p6

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

/**
 * Runs the action each time the actor is tapped.
 */
internal fun Actor.onTap(action: () -> Unit) {
    touchable = Touchable.enabled
    addListener(object : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            action()
        }
    })
}
