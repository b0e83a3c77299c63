/*
 * Checks the launcher's rewarded, interstitial and billing paths against the game's coins,
 * preferences and layout. Each test starts the launcher through AppTest and calls the bridge
 * methods directly. It inspects private fields by reflection and idles the main looper wherever an
 * ad reload is expected.
 */
package com.veltetec.herobrineskinsmcpe

import android.os.Looper
import billing.Billing
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.rewarded.RewardedAd
import l6.TextKey
import o6.Game
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AdsAndBillingTest : AppTest() {

    @Test
    fun firstRewardPaysFifteenOnceAndIsNotMadeOnTheNextStart() {
        val launcher = start()
        val firstAd = launcher.field<RewardedAd>("firstRewardedAd")
        // The first rewarded ad pays 15 coins once and clears the first-launch flag, leaving the
        // ad unloaded while it reloads.
        launcher.onRewardedRequested()
        assertEquals(15, Game.context.coins())
        assertFalse(Game.preferences().getBoolean("IS_FIRST_LAUNCH", true))
        assertFalse(firstAd.isLoaded)
        // Two more requests during the reload must queue only one load task. After one task runs,
        // the looper is idle and the ad is loaded, and the coins are still 15.
        launcher.onRewardedRequested()
        launcher.onRewardedRequested()
        val looper = shadowOf(Looper.getMainLooper())
        looper.runOneTask()
        assertTrue("one load at a time", looper.isIdle)
        assertTrue(firstAd.isLoaded)
        assertEquals(15, Game.context.coins())
        // The cleared flag was saved, so the restarted launcher makes no first rewarded ad.
        assertNull(restart().field<RewardedAd?>("firstRewardedAd"))
    }

    @Test
    fun interstitialActionRunsEveryCallAndAnAdShowsEveryOtherCall() {
        val launcher = start()
        val ad = launcher.field<InterstitialAd>("interstitialAd")
        var runs = 0
        // The action runs on every call, but the ad shows only on every second call. The third
        // call finds the ad loaded again because the looper idled in between.
        launcher.showInterstitial { runs++ }
        assertEquals(1, runs)
        assertTrue(ad.isLoaded)
        launcher.showInterstitial { runs++ }
        assertEquals(2, runs)
        assertFalse(ad.isLoaded)
        Host.idle()
        launcher.showInterstitial { runs++ }
        assertEquals(3, runs)
        assertTrue(ad.isLoaded)
    }

    @Test
    fun removeAdsTurnsThemOffForGoodAndIsRestoredWhenOwned() {
        val launcher = start()
        Billing.create(launcher, "", launcher).completePurchase("remove_ads")
        assertFalse(Game.adsEnabled())
        assertEquals(1, launcher.layout().childCount)
        assertEquals(launcher.text(TextKey.PURCHASE_THANKS), ShadowToast.getTextOfLatestToast())

        // Setting the flag back by hand does not stick. On restart the owned purchase turns ads
        // off again, and the layout keeps one child, with no banner.
        Game.preferences().putBoolean("IS_AD_ENABLED", true).flush()
        val restored = restart()
        assertFalse(Game.adsEnabled())
        assertEquals(1, restored.layout().childCount)

        val adFree = restart()
        assertEquals(1, adFree.layout().childCount)
        assertNull(adFree.field<RewardedAd?>("secondRewardedAd"))
        assertNull(adFree.field<InterstitialAd?>("interstitialAd"))
    }

    @Test
    fun boughtIngotsAddAThousandAndAreConsumedOnce() {
        val launcher = start()
        launcher.onBuyIngots()
        Host.idle()
        // Asking to buy changes nothing until the purchase completes. Completing it adds 1000, and
        // a later callback with no purchase shows the failure toast.
        assertEquals(0, Game.context.coins())
        Billing.create(launcher, "", launcher).completePurchase("buy_ingots")
        assertEquals(1000, Game.context.coins())
        assertEquals(launcher.text(TextKey.PURCHASE_SUCCESS), ShadowToast.getTextOfLatestToast())
        launcher.onProductPurchased("buy_ingots", null)
        assertEquals(launcher.text(TextKey.PURCHASE_FAIL), ShadowToast.getTextOfLatestToast())
    }
}
