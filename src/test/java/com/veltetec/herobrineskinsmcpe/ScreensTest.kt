/*
 * Drives the screens through taps, as a user would, reading and tapping through Host by visible
 * names. It checks navigation, paging, the ad reward loop and the coin header. open taps and then
 * waits up to five seconds for a screen name to appear; shows checks that all the given names are
 * on screen at once.
 */
package com.veltetec.herobrineskinsmcpe

import com.yandex.mobile.ads.rewarded.RewardedAd
import l6.TextKey
import o6.Game
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ScreensTest : AppTest() {

    private fun open(button: String, screen: String) {
        Host.tap(button)
        assertTrue(screen, Host.await { screen in Host.screen() })
    }

    private fun shows(vararg texts: String) = Host.screen().containsAll(texts.toList())

    @Test
    fun menuOpensTheSkinsOnlyAtThePriceAndItsOtherScreens() {
        start()
        // Below the price, both Skins and Shop lead to the ads screen, and every screen returns to
        // the menu through Back.
        for ((button, screen) in listOf("Skins" to "AdsScreen", "Help" to "HelpScreen", "Shop" to "AdsScreen")) {
            open(button, screen)
            open("Back", "MenuScreen")
        }
        // Coins equal to the price are enough, because the menu checks coins at least price.
        Game.context.setCoins(Game.context.price())
        open("Skins", "SkinScreen")
    }

    @Test
    fun skinScreenWrapsBothWaysAndStartsEachVisitAtTheFirstFrame() {
        start()
        Game.context.setCoins(Game.context.price())
        open("Skins", "SkinScreen")
        // Skin pictures are named skin_1 plus a frame index. Left from frame 1 wraps to 4 and two
        // rights then give 2; a new visit starts at 1 again.
        assertTrue(shows("skin_1 1"))
        Host.tap("button_circle_left")
        assertTrue(shows("skin_1 4"))
        Host.tap("button_circle_right")
        Host.tap("button_circle_right")
        assertTrue(shows("skin_1 2"))
        open("Back", "MenuScreen")
        open("Skins", "SkinScreen")
        assertTrue(shows("skin_1 1"))
    }

    @Test
    fun helpScreenWrapsShowsEachPageAndKeepsItBetweenVisits() {
        val launcher = start()
        open("Help", "HelpScreen")
        assertTrue(shows("help 1", launcher.text(TextKey.HELP_1)))
        Host.tap("button_circle_left")
        // Left from page 1 wraps to 11. Unlike the skins, the page is kept when the screen is left
        // and opened again.
        assertTrue(shows("help 11", launcher.text(TextKey.HELP_11)))
        Host.tap("button_circle_right")
        Host.tap("button_circle_right")
        assertTrue(shows("help 2", launcher.text(TextKey.HELP_2)))
        open("Back", "MenuScreen")
        open("Help", "HelpScreen")
        assertTrue(shows("help 2", launcher.text(TextKey.HELP_2)))
    }

    @Test
    fun adsScreenPaysTenAnAdAndOpensTheSkinsAtThePrice() {
        val launcher = start()
        val receive = launcher.text(TextKey.RECEIVE).format(10)
        val notEnough = launcher.text(TextKey.NOT_ENOUGH)
        open("Shop", "AdsScreen")
        // A fresh game has 0 coins, so the screen offers 10 and says 50 are missing. One tap pays
        // 10 and shows loading while the ad reloads; after idling it says 40 are missing.
        assertTrue(shows(receive, notEnough.format(50)))
        Host.tap(receive)
        assertEquals(10, Game.context.coins())
        assertTrue(shows(launcher.text(TextKey.ADS_LOADING)))
        assertFalse(shows(receive))
        Host.idle()
        assertTrue(shows(receive, notEnough.format(40)))
        // Four more rewards bring the coins from 10 to 50, the price, and the screen moves on to
        // the skins by itself.
        repeat(4) {
            Host.tap(receive)
            Host.idle()
        }
        assertTrue(Host.await { "SkinScreen" in Host.screen() })
    }

    @Test
    fun adsScreenOffersRefreshWhenNoAdLoads() {
        val launcher = start()
        open("Shop", "AdsScreen")
        launcher.field<RewardedAd>("secondRewardedAd").setAdUnitId("")
        Host.tap(launcher.text(TextKey.RECEIVE).format(10))
        Host.idle()
        assertTrue(shows(launcher.text(TextKey.REFRESH), launcher.text(TextKey.ADS_FAILED)))
    }

    @Test
    fun shopOnTheAdsScreenOpensAFreshOneOnlyWhenAdsAreReady() {
        val launcher = start()
        open("Shop", "AdsScreen")
        val first = Game.context.ads()
        // While ads are ready, Shop makes a new AdsScreen that replaces the first on stage. After
        // a reward request leaves ads not ready, Shop keeps the same one.
        Host.tap("Shop")
        val second = Game.context.ads()
        assertNotSame(first, second)
        assertTrue(Host.await { first.stage == null && second.stage != null })
        launcher.onRewardedRequested()
        Host.tap("Shop")
        assertSame(second, Game.context.ads())
    }

    @Test
    fun headerShowsSavedCoinsAddsNewOnesAndTheStarRatesOnce() {
        start()
        Game.preferences().putInteger("CASH", 30).flush()
        restart()
        // Saved coins show after a restart. Adding 5 to 30 shows +5 and 35 and saves 35. The star
        // hides once tapped and stays hidden after the next restart.
        assertTrue(shows("30"))
        Game.context.ingots().addCoins(5)
        assertTrue(shows("+5", "35"))
        assertEquals(35, Game.preferences().getInteger("CASH"))
        Host.tap("star")
        assertTrue(Host.await { "star" !in Host.screen() })
        assertTrue(Game.preferences().getBoolean("IS_RATED"))
        restart()
        assertFalse(shows("star"))
    }
}
