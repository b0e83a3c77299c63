/*
 * Builds the main menu: a title and three buttons for skins, help and shop, whose taps ask for a
 * switch to another screen. The texts come from the host by key when the menu is constructed, so
 * Game.context must already exist. addToGroups puts the title into the text group and each button
 * into both groups. remove takes them all out before removing the screen itself.
 */
package app.ui.screen

import app.ui.text.ScaledLabel
import com.badlogic.gdx.scenes.scene2d.Group
import l6.TextKey
import o6.Game
import p6.TextButton

class MenuScreen : BaseScreen() {
    private val title: ScaledLabel
    private val skinsButton: TextButton
    private val helpButton: TextButton
    private val shopButton: TextButton

    init {
        val game = Game.context
        title = ScaledLabel(4f, 120f, 92f, 24f, game.host().text(TextKey.TITLE), game.statusParams())
        skinsButton = TextButton(18f, 80f, game.host().text(TextKey.SKINS))
        helpButton = TextButton(18f, 56f, game.host().text(TextKey.HELP))
        shopButton = TextButton(18f, 32f, game.host().text(TextKey.SHOP))

        skinsButton.setOnTap { openSkins() }
        helpButton.setOnTap { scheduleSwitch(Game.context.screens().helpScreen()) }
        shopButton.setOnTap { scheduleSwitch(Game.context.screens().adsScreen()) }
    }

    /**
     * The skins open once the coins reach the price; until then the ads screen shows how to earn
     * them.
     */
    private fun openSkins() {
        val game = Game.context
        // With the price at 50, 49 coins lead to the ads screen and 50 open the skins.
        if (game.coins() >= game.price()) {
            scheduleSwitch(game.screens().skinScreen())
        } else {
            scheduleSwitch(game.screens().adsScreen())
        }
    }

    override fun remove(): Boolean {
        title.remove()
        skinsButton.remove()
        helpButton.remove()
        shopButton.remove()
        return super.remove()
    }

    override fun addToGroups(group: Group, groupHD: Group) {
        super.addToGroups(group, groupHD)
        title.addToGroup(groupHD)
        skinsButton.addToGroups(group, groupHD)
        helpButton.addToGroups(group, groupHD)
        shopButton.addToGroups(group, groupHD)
    }
}
