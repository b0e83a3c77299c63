// The host's part, for the start and the tests: Android builds the activity and runs its main
// looper, and a person reads the game's screen and taps it.
package com.veltetec.herobrineskinsmcpe

import android.os.Looper
import app.ui.screen.BaseScreen
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import o6.Game
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Shared by the start and the tests; every call but start reads the game through Game.context, so
 * start must run first.
 */
object Host {

    /**
     * Builds the launcher, waits until its game has been created and has drawn a frame, then lets
     * the main looper answer the game's start-up calls.
     */
    fun start(): ActivityController<AndroidLauncher> {
        val controller = Robolectric.buildActivity(AndroidLauncher::class.java).setup()
        // Ready only when Game.context is this very activity's game and frameId shows a drawn
        // frame. The identity check keeps an earlier launcher's game, still in the static context
        // after a restart, from passing.
        check(await { Game.context.host() === controller.get() && Gdx.graphics.frameId >= 0 }) { "the game did not start" }
        idle()
        return controller
    }

    /**
     * Runs every task already due on Robolectric's paused main looper, without advancing its
     * clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds; false when it does not within five seconds. */
    fun await(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            // A condition that throws, for instance while the screen is changing, counts as not
            // yet true rather than ending the wait.
            if (runCatching(condition).getOrDefault(false)) return true
            Thread.sleep(10)
        }
        return false
    }

    /**
     * Walks only two levels: the stage root's children are the picture and text groups, and their
     * direct children are the actors, so anything nested deeper is not seen.
     */
    private fun actors(): List<Actor> =
        Game.context.ingots().stage.root.children.toList().flatMap { (it as Group).children.toList() }.filterNotNull()

    /** A screen by its name, a text by itself, a picture by its region's name and frame. */
    private fun describe(actor: Actor): String? = when (actor) {
        is BaseScreen -> actor.javaClass.simpleName
        is Label -> actor.text.toString()
        is Image -> ((actor.drawable as? TextureRegionDrawable)?.region as? TextureAtlas.AtlasRegion)
            ?.let { if (it.index < 0) it.name else it.name + " " + it.index }
        else -> null
    }

    /** What the screen shows: pictures, then texts, leaving out what is hidden. */
    fun screen(): List<String> = actors().filter { it.isVisible }.mapNotNull(::describe)

    /** Taps the middle of the text or picture, as a finger would: whatever lies on top there gets it. */
    fun tap(name: String) {
        // first throws NoSuchElementException when no visible actor has that description, so a
        // misspelt name fails the tap at once.
        val actor = actors().first { it.isVisible && describe(it) == name }
        val stage = actor.stage
        val point = actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2))
        // The hit test, counting only touchable actors, picks whatever is on top at the middle
        // point, so a text over a button picture can hand the tap to the picture.
        val target = stage.hit(point.x, point.y, true)
        // Firing touch-down and then touch-up on the same target gives a ClickListener there a
        // complete click.
        for (type in arrayOf(InputEvent.Type.touchDown, InputEvent.Type.touchUp)) {
            val event = InputEvent()
            event.type = type
            event.stage = stage
            event.stageX = point.x
            event.stageY = point.y
            target.fire(event)
        }
    }
}
