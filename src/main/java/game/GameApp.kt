/*
 * Runs the game as a libGDX application. create makes the shared Game context and a stage fitted
 * to 400 by 720 units, with a picture group under a text group, and shows the reward and menu
 * screens there. It then routes input to the stage and starts analytics, billing and ads through
 * the bridge. Each frame, render clears to black, advances the stage and draws it.
 */
package game

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.ScreenUtils
import com.badlogic.gdx.utils.viewport.FitViewport
import o6.Game
import platform.PlatformBridge

class GameApp(private val bridge: PlatformBridge) : ApplicationAdapter() {
    private lateinit var stage: Stage

    override fun create() {
        // Set before screens() is first called, because the screens' constructors read
        // Game.context.
        Game.context = Game(bridge)
        stage = Stage(FitViewport(Game.WIDTH, Game.HEIGHT))
        // Pictures below, texts above them.
        val group = Group()
        val groupHD = Group()
        stage.addActor(group)
        stage.addActor(groupHD)
        val screens = Game.context.screens()
        screens.rewardScreen().addToGroups(group, groupHD)
        screens.menuScreen().addToGroups(group, groupHD)
        Gdx.input.inputProcessor = stage
        bridge.initAnalytics()
        bridge.initBilling()
        bridge.initAds()
    }

    override fun render() {
        ScreenUtils.clear(0f, 0f, 0f, 1f)
        stage.act(Gdx.graphics.deltaTime)
        stage.draw()
    }

    override fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)
    }

    override fun dispose() {
        stage.dispose()
    }
}
