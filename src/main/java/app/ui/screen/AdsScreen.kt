/*
 * Shows a reward-ad screen: a clickable title that starts a rewarded ad, a status label, a shop
 * button and a back button. The title is built from the RECEIVE text with 10 filled in. The status
 * tells the player how many coins they still lack. Outside callers change what is shown:
 * showLoading hides the title while an ad loads, refreshStatus shows a retry message and
 * updateStatus restores the default texts. Each addToGroups also calls updateStatus, so the coin
 * shortfall is worked out again every time the screen appears.
 */
package app.ui.screen

import app.ui.text.ScaledLabel
import l6.TextKey
import com.badlogic.gdx.scenes.scene2d.Group
import o6.Game
import p6.TextButton
import p6.TextLabel
import q6.IconImage

class AdsScreen : BaseScreen() {
    /**
     * Built from a field initializer, so Game.context must already be set when the screen is
     * constructed.
     */
    private val title = TextLabel(18f, 60f, receiveText())
    private val shopButton: TextButton
    private val backButton: TextButton
    private val statusLabel: ScaledLabel

    init {
        val game = Game.context
        shopButton = TextButton(18f, 32f, game.host().text(TextKey.SHOP))
        backButton = TextButton(18f, 4f, game.host().text(TextKey.BACK))
        // ScaledLabel multiplies its bounds by four, so (4, 82, 100, 64) becomes 16, 328, 400, 256
        // on the stage.
        statusLabel = ScaledLabel(4f, 82f, 100f, 64f, notEnoughText(), game.statusParams())

        title.setIcon(IconImage(24f, 4.5f, "icon_ingot"))
        title.setOnClick { showRewardedAd() }
        shopButton.setOnTap { openAdsIfReady() }
        backButton.setOnTap { goBackToMenu() }
    }

    private fun openAdsIfReady() {
        val game = Game.context
        // The tap does nothing until the host reports ads as ready.
        if (game.adsReady()) {
            scheduleSwitch(game.screens().adsScreen())
        }
    }

    private fun goBackToMenu() {
        scheduleSwitch(Game.context.screens().menuScreen())
    }

    fun refreshStatus() {
        val game = Game.context
        setStatus(game.host().text(TextKey.REFRESH), game.host().text(TextKey.ADS_FAILED))
        // Only this path stops the title animation, and updateStatus does not turn it back on.
        title.setAnimated(false)
    }

    fun updateStatus() {
        setStatus(receiveText(), notEnoughText())
    }

    /**
     * Makes the title visible again, which undoes showLoading.
     */
    private fun setStatus(titleText: String, statusText: String) {
        title.setVisible(true)
        title.setText(titleText)
        statusLabel.setText(statusText)
    }

    private fun receiveText(): String {
        return String.format(Game.context.host().text(TextKey.RECEIVE), 10)
    }

    private fun notEnoughText(): String {
        val game = Game.context
        // The shortfall is price minus coins, for example price 50 and coins 30 give 20. There is
        // no clamping, so having more coins than the price gives a negative number.
        return String.format(game.host().text(TextKey.NOT_ENOUGH), game.price() - game.coins())
    }

    private fun showRewardedAd() {
        Game.context.host().showSecondRewarded()
    }

    fun showLoading() {
        title.setVisible(false)
        statusLabel.setText(Game.context.host().text(TextKey.ADS_LOADING))
    }

    override fun remove(): Boolean {
        title.remove()
        shopButton.remove()
        backButton.remove()
        statusLabel.remove()
        return super.remove()
    }

    override fun addToGroups(group: Group, groupHD: Group) {
        super.addToGroups(group, groupHD)
        title.addToGroups(group, groupHD)
        shopButton.addToGroups(group, groupHD)
        backButton.addToGroups(group, groupHD)
        // The status label goes only into the HD group, while the other widgets go into both
        // groups.
        statusLabel.addToGroup(groupHD)
        // Recomputes both texts, because the coin count may have changed since the screen was
        // built.
        updateStatus()
    }
}
