/*
 * Checks the launcher as an Android activity: its layout and services at start, texts by key,
 * label and font scaling, orientation handling, coroutines, ad readiness, analytics logging and
 * saving a skin to shared storage. Each test starts the launcher through AppTest and reads
 * Robolectric shadows for toasts, logs, permissions and the media scanner.
 */
package com.veltetec.herobrineskinsmcpe

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import app.ui.text.GeneratedFont
import app.ui.text.ScaledLabel
import billing.Billing
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.rewarded.RewardedAd
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import l6.TextKey
import n6.FontParams
import o6.Game
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast

class LauncherTest : AppTest() {

    @Test
    fun startLaysOutTheGameUnderTheBannerAndStartsTheServices() {
        val launcher = start()
        // Two children: the game view, then the banner at index 1. The screen list gives the
        // picture group first and then the texts, with 0 coins on a fresh start.
        assertEquals(2, launcher.layout().childCount)
        assertTrue(launcher.layout().getChildAt(1) is BannerAdView)
        assertEquals(
            listOf("RewardScreen", "star", "ingot", "MenuScreen", "button", "button", "button",
                "0", "Herobrine Skins", "Skins", "Help", "Shop"),
            Host.screen()
        )
        assertNotNull(launcher.field<FirebaseAnalytics?>("analytics"))
        assertTrue(launcher.field<Billing>("billing").isInitialized())
        assertTrue(launcher.field<RewardedAd>("secondRewardedAd").isLoaded)
    }

    @Test
    fun textsComeFromTheStringOfEachKey() {
        val launcher = start()
        for (key in TextKey.values()) {
            // Each key's string resource is its name in lower case, so every TextKey needs a
            // string of that name.
            val id = launcher.resources.getIdentifier(key.name.lowercase(), "string", launcher.packageName)
            assertEquals(key.name, launcher.getString(id), launcher.text(key))
        }
    }

    @Test
    fun labelsScaleByFourAndFontsTakeTheirSize() {
        start()
        val label = ScaledLabel(10f, 2f, 5f, 3f, "x", Game.context.labelParams())
        // Scaled labels multiply x, y, width and height by four, so 10, 2, 5 and 3 become 40, 8,
        // 20 and 12. A font scale of 0.5 is expected to read back as 2.
        assertEquals(listOf(40f, 8f, 20f, 12f), listOf(label.x, label.y, label.width, label.height))
        label.setFontScale(0.5f)
        assertEquals(2f, label.fontScaleX)
        val params = FontParams(FreeTypeFontGenerator(Gdx.files.internal("font.ttf")))
        val small = GeneratedFont(params, 20).getFont().capHeight
        val large = GeneratedFont(params, 40).getFont().capHeight
        // Doubling the generated size from 20 to 40 should about double the cap height, within
        // 0.2.
        assertEquals(2f, large / small, 0.2f)
    }

    @Test
    fun landscapeAsksToTurnBackAndRestoresPortraitAfterTwoSeconds() {
        val controller = controller()
        val launcher = controller.get()
        launcher.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val landscape = Configuration(launcher.resources.configuration)
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE
        controller.configurationChange(landscape)
        assertEquals(launcher.text(TextKey.SHAKE_SCREEN), ShadowToast.getTextOfLatestToast())
        // At 1900 ms the landscape request still holds; only 100 ms later, two seconds in all, is
        // portrait requested again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.requestedOrientation)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.requestedOrientation)
    }

    @Test
    fun coroutinesRunOffTheMainThreadAndAfterTheirDelay() {
        val launcher = start()
        val thread = CompletableFuture<Thread>()
        launcher.runOnCoroutine { thread.complete(Thread.currentThread()) }
        // The block must run on a thread other than the test's; get waits at most five seconds for
        // it.
        assertNotSame(Thread.currentThread(), thread.get(5, TimeUnit.SECONDS))
        val started = System.nanoTime()
        val ran = CompletableFuture<Long>()
        launcher.runOnCoroutineDelay(300) { ran.complete(System.nanoTime()) }
        // 300 ms is 300,000,000 ns, the least gap allowed between the call and the block running.
        assertTrue(ran.get(5, TimeUnit.SECONDS) - started >= 300_000_000)
    }

    @Test
    fun adsCanShowWhenBothRewardedAdsAreLoadedOrThereIsNoNetwork() {
        val launcher = start()
        assertTrue(launcher.canShowAds())
        // Showing the second rewarded ad leaves it unloaded, so ads cannot show until the looper
        // runs the reload. A reward request does the same. With no active network, ads count as
        // showable anyway.
        launcher.showSecondRewarded()
        assertFalse(launcher.canShowAds())
        Host.idle()
        assertTrue(launcher.canShowAds())
        launcher.onRewardedRequested()
        assertFalse(launcher.canShowAds())
        shadowOf(launcher.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertTrue(launcher.canShowAds())
    }

    @Test
    fun googlePlayIsLoggedWithTheAppNumber() {
        start().logGooglePlay(3)
        // The app number goes into the event bundle under app, as the logged line shows.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "google_play Bundle[{app=3}]" })
    }

    @Test
    fun skinIsSavedToPicturesOnlyWithTheStoragePermission() {
        val launcher = start()
        launcher.saveSkin()
        // Without the permission, saving only requests write storage and creates no file.
        val request = shadowOf(launcher).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertFalse(launcher.hasSkinFile())

        shadowOf(launcher.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        launcher.saveSkin()
        val file = File(Environment.getExternalStorageDirectory(), "Pictures/Skins/herobrine_skin_1.png")
        assertTrue(launcher.hasSkinFile())
        // Once the permission is granted, the saved bytes equal the bundled skin 1 and the path is
        // handed to the media scanner. An analytics event beginning with skin_1 is also logged.
        assertArrayEquals(javaClass.getResource("/skins/skin_1.png")!!.readBytes(), file.readBytes())
        assertEquals(setOf(file.absolutePath), ShadowMediaScannerConnection.getSavedPaths())
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("skin_1 ") })
        file.delete()
        assertFalse(launcher.hasSkinFile())
    }
}
