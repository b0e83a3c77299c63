/*
 * Keeps one reward, menu, help and skin screen for the game's whole life. The ads screen is made
 * anew on every adsScreen call, and the latest one is kept in ads.
 */
package app.ui.screen

class Screens {
    private val rewardScreen = RewardScreen()
    private val menuScreen = MenuScreen()
    private val helpScreen = HelpScreen()
    private val skinScreen = SkinScreen()

    /**
     * The AdsScreen made last, which the ad callbacks update. One is made at the start so that
     * there always is one.
     */
    var ads = AdsScreen()
        private set

    fun rewardScreen() = rewardScreen
    fun menuScreen() = menuScreen
    fun helpScreen() = helpScreen
    fun skinScreen() = skinScreen

    /**
     * A new screen on each call, so that an AdsScreen can switch to a fresh one.
     */
    fun adsScreen(): AdsScreen {
        ads = AdsScreen()
        return ads
    }
}
