/*
 * Hosts the game as an Android activity and serves as its platform bridge: ads through the Yandex
 * Mobile Ads SDK, in-app billing, Firebase analytics, Play in-app review, exporting skin images
 * and turning text keys into string resources. onCreate builds the root layout around the game
 * view and adds a banner. initAds later builds the shared AdRequest and creates and loads two
 * rewarded ads, an interstitial and the banner. Most entry points post a companion helper to the
 * UI thread through runOnUiThread; the helpers read and write the activity's private fields
 * directly. Listener objects report load results and rewards back through those helpers.
 */
package com.veltetec.herobrineskinsmcpe

import com.badlogic.gdx.Gdx

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat

import backend.GameActivity
import backend.GameConfig

import com.anjlab.android.iab.v3.PurchaseInfo
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

import game.GameApp

import java.io.FileNotFoundException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import l6.TextKey

import platform.PlatformBridge

import o6.Game

import services.AppServices

import billing.Billing

class AndroidLauncher: GameActivity(), PlatformBridge, Billing.BillingListener {

    /**
     * Stays null until initAnalytics runs; event logging uses safe calls, so events logged before
     * then are dropped without an error.
     */
    private var analytics: FirebaseAnalytics? = null
    /**
     * Stays null until initBilling runs. The purchase helpers also require isBillingReady, so a
     * purchase tap before initialisation does nothing and shows no message.
     */
    private var billing: Billing? = null

    /**
     * There are two rewarded placements. The first pays 15 ingots and is only created when
     * Game.firstRewardEnabled() is true. The second pays 10 ingots and is reloaded each time it is
     * dismissed.
     */
    private var secondRewardedAd: RewardedAd? = null
    private var firstRewardedAd: RewardedAd? = null
    private var interstitialAd: InterstitialAd? = null
    private var bannerAd: BannerAdView? = null

    /**
     * Each flag is set after loadAd returns and cleared by the matching listener on load success
     * or failure. The show helpers check it, so repeated taps while a load is pending do not start
     * another load.
     */
    private var secondRewardLoading = false
    private var firstRewardLoading = false
    /**
     * When true, each ad factory uses the test ad unit id instead of the production string
     * resource.
     */
    private var testMode = false

    /**
     * This is the view returned by initialize in onCreate, added full size as the first child of
     * layout.
     */
    private var gameView: View? = null
    private var layout: RelativeLayout? = null
    private var bannerLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Built in initAds. Every loader dereferences it with !!, so a load attempted before initAds
     * throws, and that exception is caught and logged.
     */
    private var adRequest: AdRequest? = null

    /**
     * Starts true, so the first showInterstitial call skips the ad, runs the action and sets it to
     * false. The next call shows a ready ad, and onAdShown sets it back to true, so shows
     * alternate with skips. If no ad is ready, the flag stays false and the next call tries again.
     */
    private var interstitialSkipped = true

    companion object {

        /**
         * Runs the caller's continuation only after the interstitial is dismissed, then queues a
         * new load so isInterstitialReady can be true by the next call.
         */
        private fun afterInterstitial(action: () -> Unit, launcher: AndroidLauncher) {
            action()
            launcher.scheduleInterstitialLoad()
        }

        /**
         * Called on both load success and load failure, so a later show request can start a new
         * load in either case.
         */
        private fun resetFirstLoadingFlag(launcher: AndroidLauncher) {
            launcher.firstRewardLoading = false
        }

        /**
         * The loading flag is cleared whatever happens; the status update runs only when
         * Game.canLoadRewards() allows it.
         */
        private fun notifySecondRewardLoad(launcher: AndroidLauncher, action: () -> Unit) {
            launcher.secondRewardLoading = false
            if (Game.canLoadRewards()) {
                action()
            }
        }

        /**
         * Reloads after dismissal so the second rewarded ad is ready for the next request without
         * waiting for a user tap.
         */
        private fun reloadSecondReward(launcher: AndroidLauncher) {
            launcher.scheduleSecondRewardLoad()
        }

        private fun grantIngots(launcher: AndroidLauncher, amount: Int) {
            launcher.addIngots(amount)
        }

        private fun setInterstitialSkipped(launcher: AndroidLauncher, value: Boolean) {
            launcher.interstitialSkipped = value
        }

        /**
         * Builds banner parameters (full width, content height, aligned to the top) and the root
         * RelativeLayout with the game view filling it. This must run before createBannerAd, which
         * dereferences both bannerLayoutParams and layout with !!. In onCreate it does, because
         * runOnUiThread on the UI thread runs the block immediately.
         */
        private fun addViewToLayout(launcher: AndroidLauncher) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            launcher.bannerLayoutParams = params
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            val layout = RelativeLayout(launcher)
            launcher.layout = layout
            layout.addView(
                launcher.gameView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        /**
         * Runs on the UI thread through scheduleFirstRewardedAd, so the nested
         * scheduleFirstRewardLoad runs inline and calls loadAd before the listener is attached on
         * the following line.
         */
        private fun createFirstRewardedAd(launcher: AndroidLauncher) {
            try {
                launcher.firstRewardedAd = RewardedAd(launcher)
                val adUnitId = if (launcher.testMode) {
                    launcher.getString(R.string.test_rewarded_ad_id)
                } else {
                    launcher.getString(R.string.first_rewarded_ad_id)
                }
                launcher.firstRewardedAd!!.setAdUnitId(adUnitId)
                launcher.scheduleFirstRewardLoad()
                launcher.firstRewardedAd!!.setRewardedAdEventListener(FirstRewardListener(launcher))
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * No listener is attached here. showInterstitialOrSkip attaches a new InterstitialListener
         * at show time, carrying the action to run on dismissal.
         */
        private fun createInterstitialAd(launcher: AndroidLauncher) {
            try {
                launcher.interstitialAd = InterstitialAd(launcher)
                val adUnitId = if (launcher.testMode) {
                    launcher.getString(R.string.test_interstitial_ad_id)
                } else {
                    launcher.getString(R.string.interstitial_ad_id)
                }
                launcher.interstitialAd!!.setAdUnitId(adUnitId)
                launcher.scheduleInterstitialLoad()
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * Follows the same steps as the first rewarded ad, but uses the rewarded_ad_id resource
         * and SecondRewardListener.
         */
        private fun createSecondRewardedAd(launcher: AndroidLauncher) {
            try {
                launcher.secondRewardedAd = RewardedAd(launcher)
                val adUnitId = if (launcher.testMode) {
                    launcher.getString(R.string.test_rewarded_ad_id)
                } else {
                    launcher.getString(R.string.rewarded_ad_id)
                }
                launcher.secondRewardedAd!!.setAdUnitId(adUnitId)
                launcher.scheduleSecondRewardLoad()
                launcher.secondRewardedAd!!.setRewardedAdEventListener(SecondRewardListener(launcher))
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * bannerAd is null when ads were disabled at onCreate; the resulting NullPointerException
         * from !! is caught here and only logged.
         */
        private fun loadBannerAd(launcher: AndroidLauncher) {
            try {
                launcher.bannerAd!!.loadAd(launcher.adRequest!!)
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * The flag is set only after loadAd returns. If loadAd throws, the flag stays false, so
         * the next request retries the load.
         */
        private fun loadFirstReward(launcher: AndroidLauncher) {
            try {
                launcher.firstRewardedAd!!.loadAd(launcher.adRequest!!)
                launcher.firstRewardLoading = true
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        private fun loadInterstitial(launcher: AndroidLauncher) {
            try {
                launcher.interstitialAd!!.loadAd(launcher.adRequest!!)
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * Besides starting the load, this shows the game's loading indicator when rewards may be
         * loaded; SecondRewardListener later updates or refreshes that status.
         */
        private fun loadSecondReward(launcher: AndroidLauncher) {
            try {
                launcher.secondRewardedAd!!.loadAd(launcher.adRequest!!)
                launcher.secondRewardLoading = true
                if (Game.canLoadRewards()) {
                    Game.context.ads().showLoading()
                }
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * Forces portrait. onConfigurationChanged posts this 2000 ms after a switch to landscape.
         */
        private fun restoreOrientation(launcher: AndroidLauncher) {
            launcher.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        /**
         * The product id "buy_ingots" must match the branch in onProductPurchased that credits
         * 1000 ingots.
         */
        private fun purchaseIngots(launcher: AndroidLauncher) {
            try {
                if (launcher.isBillingReady()) {
                    launcher.billing?.launchPurchase(launcher, "buy_ingots")
                }
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * The product id "remove_ads" must match both onProductPurchased and onPurchasesRestored,
         * which disable ads for it.
         */
        private fun purchaseRemoveAds(launcher: AndroidLauncher) {
            try {
                if (launcher.isBillingReady()) {
                    launcher.billing?.launchPurchase(launcher, "remove_ads")
                }
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * A failed review request ends here without calling onRateClicked.
         */
        private fun launchReviewFlow(manager: ReviewManager, launcher: AndroidLauncher, task: Task<ReviewInfo>) {
            if (!task.isSuccessful) return
            val reviewInfo = task.result
            // onReviewFlowFinished ignores the task it receives, so onRateClicked runs whenever
            // the flow completes, whatever its outcome.
            manager.launchReviewFlow(launcher, reviewInfo).addOnCompleteListener { onReviewFlowFinished(it) }
        }

        private fun onReviewFlowFinished(task: Task<Void>) {
            Game.context.ingots().onRateClicked()
        }

        /**
         * Passed as the MobileAds.initialize completion callback; nothing waits for initialisation
         * to finish before the loads are scheduled.
         */
        private fun noOp() {
            // No operation
        }

        /**
         * The scanned path and uri are ignored. showToast posts to the UI thread, so it does not
         * matter which thread the scan callback arrives on.
         */
        private fun onSkinScanned(launcher: AndroidLauncher, path: String?, uri: Uri?) {
            // Callback for scanning operation
            launcher.showToast(TextKey.SKIN_UPLOADED)
        }

        private fun showResultToast(launcher: AndroidLauncher, res: TextKey) {
            Toast.makeText(launcher, launcher.text(res), Toast.LENGTH_LONG).show()
        }

        /**
         * Does nothing when ads are disabled. If the ad is not loaded and no load is pending, it
         * only starts a load; the user has to request again to see the ad.
         */
        private fun showRewardedOrLoad(launcher: AndroidLauncher) {
            try {
                if (Game.adsEnabled()) {
                    if (launcher.isRewardedLoaded()) {
                        launcher.firstRewardedAd!!.show()
                    } else if (!launcher.firstRewardLoading) {
                        launcher.scheduleFirstRewardLoad()
                    }
                }
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * With ads disabled, or on a turn marked skipped, the action runs at once and the skip
         * flag is cleared. Otherwise a ready ad is shown and the action is deferred to
         * onAdDismissed. If no ad is ready, the action runs now and a load is queued.
         */
        private fun showInterstitialOrSkip(launcher: AndroidLauncher, action: () -> Unit) {
            try {
                if (Game.adsEnabled() && !launcher.interstitialSkipped) {
                    if (launcher.isInterstitialReady()) {
                        launcher.interstitialAd!!.setInterstitialAdEventListener(InterstitialListener(action, launcher))
                        launcher.interstitialAd!!.show()
                    } else {
                        action()
                        launcher.scheduleInterstitialLoad()
                    }
                } else {
                    launcher.interstitialSkipped = false
                    action()
                }
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

        /**
         * Mirrors showRewardedOrLoad for the second placement, using its own readiness check and
         * loading flag.
         */
        private fun showSecondReward(launcher: AndroidLauncher) {
            try {
                if (Game.adsEnabled()) {
                    if (launcher.isSecondRewardedReady()) {
                        launcher.secondRewardedAd!!.show()
                    } else if (!launcher.secondRewardLoading) {
                        launcher.scheduleSecondRewardLoad()
                    }
                }
            } catch (e: Exception) {
                launcher.logError(e)
            }
        }

    }

    /**
     * Listens to the first rewarded ad. Load results only clear the loading flag, and unlike the
     * second placement this ad is not reloaded on dismissal. A reward grants 15 ingots and
     * persists IS_FIRST_LAUNCH as false; flush writes it to storage before the ads status is
     * updated.
     */
    class FirstRewardListener(private val launcher: AndroidLauncher): RewardedAdEventListener {

        override fun onAdFailedToLoad(error: AdRequestError) {
            resetFirstLoadingFlag(launcher)
        }

        override fun onAdLoaded() {
            resetFirstLoadingFlag(launcher)
        }

        override fun onAdClicked() {}

        override fun onAdDismissed() {}

        override fun onAdShown() {}

        override fun onImpression(data: ImpressionData?) {}

        override fun onLeftApplication() {}

        override fun onReturnedToApplication() {}

        override fun onRewarded(reward: Reward) {
            grantIngots(launcher, 15)
            Game.preferences().putBoolean("IS_FIRST_LAUNCH", false)
            Game.preferences().flush()
            Game.context.ads().updateStatus()
        }

    }

    /**
     * Listens to the second rewarded ad. A failed load triggers refreshStatus and a successful one
     * triggers updateStatus, both gated by Game.canLoadRewards() in notifySecondRewardLoad.
     */
    class SecondRewardListener(private val launcher: AndroidLauncher): RewardedAdEventListener {

        companion object {
            /**
             * These are kept as shared lambdas in the companion so every listener instance passes
             * the same action objects.
             */
            private val RESET_ACTION: () -> Unit = {
                Game.context.ads().refreshStatus()
            }
            private val SHOW_ACTION: () -> Unit = {
                Game.context.ads().updateStatus()
            }
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            notifySecondRewardLoad(launcher, RESET_ACTION)
        }

        override fun onAdLoaded() {
            notifySecondRewardLoad(launcher, SHOW_ACTION)
        }

        override fun onAdDismissed() {
            reloadSecondReward(launcher)
        }

        override fun onAdClicked() {}

        override fun onAdShown() {}

        override fun onImpression(data: ImpressionData?) {}

        override fun onLeftApplication() {}

        override fun onReturnedToApplication() {}

        /**
         * The second reward pays 10 ingots. Only once the count has reached the price does the ads
         * screen switch to the skins.
         */
        override fun onRewarded(reward: Reward) {
            grantIngots(launcher, 10)
            if (Game.context.coins() >= Game.context.price()) {
                Game.context.ads().scheduleSwitch(Game.context.screens().skinScreen())
            }
        }

    }

    /**
     * A new instance is created for every show, so each one carries the continuation of the
     * showInterstitial call that displayed the ad.
     */
    class InterstitialListener(private val action: () -> Unit, private val launcher: AndroidLauncher): InterstitialAdEventListener {

        override fun onAdFailedToLoad(error: AdRequestError) {}

        override fun onAdLoaded() {}

        override fun onAdClicked() {}

        override fun onAdDismissed() {
            afterInterstitial(action, launcher)
        }

        /**
         * Marks the next showInterstitial call as a skip, which is what makes ad shows alternate
         * with skips.
         */
        override fun onAdShown() {
            setInterstitialSkipped(launcher, true)
        }

        override fun onImpression(data: ImpressionData?) {}

        override fun onLeftApplication() {}

        override fun onReturnedToApplication() {}

    }

    private fun addIngots(amount: Int) {
        Game.context.ingots().addCoins(amount)
    }

    /**
     * The event name carries the number. For skin 3 it is "skin_3", with skin_number = 3 in the
     * bundle.
     */
    private fun logSkinSelected(skinNumber: Int) {
        try {
            val bundle = Bundle()
            bundle.putInt("skin_number", skinNumber)
            analytics?.logEvent("skin_$skinNumber", bundle)
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Persists the choice, switches the game's flag off and removes the banner. layout must exist,
     * so this depends on onCreate having run.
     */
    private fun disableAds() {
        Game.preferences().putBoolean("IS_AD_ENABLED", false)
        Game.preferences().flush()
        Game.setAdsEnabled(false)
        layout!!.removeView(bannerAd)
    }

    /**
     * Both checks are needed: the static one for billing support on the device, and the instance
     * one for this Billing having finished initialising.
     */
    private fun isBillingReady(): Boolean {
        return Billing.isAvailable(this) && billing?.isInitialized() == true
    }

    private fun isInterstitialReady(): Boolean {
        return interstitialAd?.isLoaded == true
    }

    /**
     * Before Android Q it uses the older NetworkInfo check. From Q on it requires the active
     * network to use Wi-Fi, Ethernet or cellular transport. With no active network, the
     * capabilities are null and the result is false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val networkInfo = connectivityManager.activeNetworkInfo
            return (networkInfo != null && networkInfo.isConnectedOrConnecting)
        } else {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                    || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                    || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        }
    }

    private fun isSecondRewardedReady(): Boolean {
        return secondRewardedAd?.isLoaded == true
    }

    /**
     * Below Android M, permissions are granted at install time, so no request is ever needed
     * there.
     */
    private fun needsStoragePermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Uses request code 1 for the single WRITE_EXTERNAL_STORAGE permission.
     */
    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }

    /**
     * Each schedule method posts a companion helper to the UI thread, where the ad objects are
     * created, loaded and shown. When called from the UI thread, the helper runs inline.
     */
    private fun scheduleBannerLoad() {
        runOnUiThread { loadBannerAd(this) }
    }

    private fun scheduleFirstRewardedAd() {
        runOnUiThread { createFirstRewardedAd(this) }
    }

    private fun scheduleFirstRewardLoad() {
        runOnUiThread { loadFirstReward(this) }
    }

    private fun scheduleInterstitialAd() {
        runOnUiThread { createInterstitialAd(this) }
    }

    private fun scheduleInterstitialLoad() {
        runOnUiThread { loadInterstitial(this) }
    }

    private fun scheduleSecondRewardLoad() {
        runOnUiThread { loadSecondReward(this) }
    }

    private fun scheduleSecondRewardedAd() {
        runOnUiThread { createSecondRewardedAd(this) }
    }

    override fun showToast(res: TextKey) {
        runOnUiThread { showResultToast(this, res) }
    }

    /**
     * DIRECTORY_PICTURES is the relative name "Pictures". With skin index 3 the result is
     * "Pictures/Skins/herobrine_skin_3.png", resolved by Gdx.files.external.
     */
    private fun skinFilePath(): String {
        return Environment.DIRECTORY_PICTURES + "/Skins/herobrine_skin_" + Game.skinIndex() + ".png"
    }

    private fun setupLayout() {
        runOnUiThread { addViewToLayout(this) }
    }

    /**
     * Creates the banner and adds it to the layout, but does not load it. Loading waits for
     * initAds to call scheduleBannerLoad after the AdRequest exists. The banner width comes from
     * bannerLayoutParams, and its height is fixed at 50.
     */
    private fun createBannerAd() {
        try {
            if (Game.adsEnabled()) {
                bannerAd = BannerAdView(this)
                bannerAd!!.setAdSize(AdSize.flexibleSize(bannerLayoutParams!!.width, 50))
                val adUnitId = if (testMode) {
                    getString(R.string.test_banner_ad_id)
                } else {
                    getString(R.string.banner_ad_id)
                }
                bannerAd!!.setAdUnitId(adUnitId)
                layout!!.addView(bannerAd, bannerLayoutParams)
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Parsed as (both rewarded loaded) || offline. Offline gives true even with nothing loaded.
     * Online with only the second ad loaded gives false, as it also does when the first ad was
     * never created because firstRewardEnabled was false.
     */
    override fun canShowAds(): Boolean {
        return isRewardedLoaded() && isSecondRewardedReady() || !isNetworkAvailable()
    }

    /**
     * Checks the exported copy under the external Pictures path, not the bundled asset.
     */
    override fun hasSkinFile(): Boolean {
        return Gdx.files.external(skinFilePath()).exists()
    }

    /**
     * Order matters: adRequest must be built before the schedule calls, because each loader
     * dereferences it. Everything here is skipped while ads are disabled.
     */
    override fun initAds() {
        if (Game.adsEnabled()) {
            MobileAds.initialize(this) { noOp() }
            adRequest = AdRequest.Builder().build()
            if (Game.firstRewardEnabled()) {
                scheduleFirstRewardedAd()
            }
            scheduleInterstitialAd()
            scheduleSecondRewardedAd()
            scheduleBannerLoad()
        }
    }

    /**
     * Injects the services first, then obtains the analytics instance used by the log methods.
     */
    override fun initAnalytics() {
        AppServices.injectAll(context)
        analytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Passes the RSA key string resource and this activity as the BillingListener that receives
     * the purchase callbacks below.
     */
    override fun initBilling() {
        billing = Billing.create(this, getString(R.string.key_RSA), this)
        billing?.initialize()
    }

    override fun isRewardedLoaded(): Boolean {
        return firstRewardedAd?.isLoaded == true
    }

    /**
     * Logs only the exception's toString at debug level under the tag "EXCEPTION", without a stack
     * trace.
     */
    override fun logError(exception: Exception) {
        Log.d("EXCEPTION", exception.toString())
    }

    override fun logGooglePlay(app: Int) {
        try {
            val bundle = Bundle()
            bundle.putInt("app", app)
            analytics?.logEvent("google_play", bundle)
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Both steps are asynchronous: the request completes first, then launchReviewFlow starts the
     * flow only if the request succeeded.
     */
    override fun requestReview() {
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { launchReviewFlow(manager, this, it) }
    }

    /**
     * Each call creates a new scope on Dispatchers.Default that is not tied to the activity
     * lifecycle. The lambda runs off the UI thread, so UI work inside it has to be posted.
     */
    override fun runOnCoroutine(lambda: suspend () -> Unit) {
        CoroutineScope(Dispatchers.Default).launch { lambda() }
    }

    /**
     * The delay is in milliseconds, so a value of 2000 waits 2 s before the lambda runs.
     */
    override fun runOnCoroutineDelay(delay: Long, lambda: suspend () -> Unit) {
        CoroutineScope(Dispatchers.Default).launch { delay(delay); lambda() }
    }

    /**
     * If permission is still needed, it only requests it and returns without copying; the caller
     * has to call again. Otherwise it copies the bundled skins/skin_N.png to the external path and
     * scans it. A FileNotFoundException is treated as a denied permission: a toast is shown and
     * the request is retried.
     */
    override fun saveSkin() {
        if (needsStoragePermission()) {
            requestStoragePermission()
        } else {
            try {
                val source = Gdx.files.internal("skins/skin_" + Game.skinIndex() + ".png")
                val destination = Gdx.files.external(skinFilePath())
                source.copyTo(destination)
                scanSkinFile()
                logSkinSelected(Game.skinIndex())
            } catch (e: FileNotFoundException) {
                showToast(TextKey.PERMISSION_DENIED)
                onStoragePermissionRetry()
            } catch (e: Exception) {
                logError(e)
            }
        }
    }

    /**
     * Registers the exported file with the media scanner; the completion callback shows the "skin
     * uploaded" toast.
     */
    override fun scanSkinFile() {
        try {
            val file = Gdx.files.external(skinFilePath())
            MediaScannerConnection.scanFile(context, arrayOf(file.file().absolutePath), null) { path, uri ->
                onSkinScanned(this, path, uri)
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * The continuation is always handed to showInterstitialOrSkip on the UI thread, so onDone may
     * run later, after the ad is dismissed.
     */
    override fun showInterstitial(onDone: () -> Unit) {
        runOnUiThread { showInterstitialOrSkip(this, onDone) }
    }

    override fun showSecondRewarded() {
        runOnUiThread { showSecondReward(this) }
    }

    /**
     * Used as an expression, the when must cover every TextKey constant, so adding a new constant
     * to TextKey needs a new branch here or the code will not compile.
     */
    override fun text(res: TextKey): String {
        val id = when (res) {
            TextKey.FONT_SYMBOLS -> R.string.font_symbols
            TextKey.FONT_NUMBERS -> R.string.font_numbers
            TextKey.FONT_LETTERS -> R.string.font_letters
            TextKey.FONT -> R.string.font
            TextKey.TITLE -> R.string.title
            TextKey.SKINS -> R.string.skins
            TextKey.HELP -> R.string.help
            TextKey.SHOP -> R.string.shop
            TextKey.MORE -> R.string.more
            TextKey.BACK -> R.string.back
            TextKey.OK -> R.string.ok
            TextKey.YES -> R.string.yes
            TextKey.NO -> R.string.no
            TextKey.INSTALL -> R.string.install
            TextKey.INSPECT -> R.string.inspect
            TextKey.RECEIVE -> R.string.receive
            TextKey.REFRESH -> R.string.refresh
            TextKey.BUY -> R.string.buy
            TextKey.SHOW_REWARD -> R.string.show_reward
            TextKey.CHEST_OPENS -> R.string.chest_opens
            TextKey.CLAIM_REWARD -> R.string.claim_reward
            TextKey.TRIPLE_REWARD -> R.string.triple_reward
            TextKey.NOT_ENOUGH -> R.string.not_enough
            TextKey.ADS_LOADING -> R.string.ads_loading
            TextKey.ADS_FAILED -> R.string.ads_failed
            TextKey.TO_UNLOCK -> R.string.to_unlock
            TextKey.PURCHASE_INGOTS -> R.string.purchase_ingots
            TextKey.PURCHASE_DISABLE -> R.string.purchase_disable
            TextKey.PURCHASE_THANKS -> R.string.purchase_thanks
            TextKey.MORE_APP -> R.string.more_app
            TextKey.SHAKE_SCREEN -> R.string.shake_screen
            TextKey.PURCHASE_SUCCESS -> R.string.purchase_success
            TextKey.PURCHASE_FAIL -> R.string.purchase_fail
            TextKey.SKIN_UPLOADED -> R.string.skin_uploaded
            TextKey.PERMISSION_DENIED -> R.string.permission_denied
            TextKey.TRYING_RECONNECT -> R.string.trying_reconnect
            TextKey.HELP_1 -> R.string.help_1
            TextKey.HELP_2 -> R.string.help_2
            TextKey.HELP_3 -> R.string.help_3
            TextKey.HELP_4 -> R.string.help_4
            TextKey.HELP_5 -> R.string.help_5
            TextKey.HELP_6 -> R.string.help_6
            TextKey.HELP_7 -> R.string.help_7
            TextKey.HELP_8 -> R.string.help_8
            TextKey.HELP_9 -> R.string.help_9
            TextKey.HELP_10 -> R.string.help_10
            TextKey.HELP_11 -> R.string.help_11
        }
        return getString(id)
    }

    /**
     * Posts the purchase to the UI thread because the billing flow launches from this activity.
     */
    override fun onBuyIngots() {
        runOnUiThread { purchaseIngots(this) }
    }

    override fun onBuyRemoveAds() {
        runOnUiThread { purchaseRemoveAds(this) }
    }


    // Billing callbacks

    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
        if (productId == "remove_ads") {
            disableAds()
            showToast(TextKey.PURCHASE_THANKS)
        } else if (productId == "buy_ingots") {
            addIngots(1000)
            billing?.purchase("buy_ingots", object : Billing.PurchaseHandler {

                override fun onPurchaseFailed() {
                    showToast(TextKey.PURCHASE_FAIL)
                }

                override fun onPurchaseSuccess() {
                    showToast(TextKey.PURCHASE_SUCCESS)
                }

            })
        }
    }

    /**
     * Only "remove_ads" is checked on restore; restored "buy_ingots" purchases add nothing.
     */
    override fun onPurchasesRestored() {
        if (billing?.isPurchased("remove_ads") == true) {
            disableAds()
        }
    }

    override fun onBillingInitialized() {}

    override fun onPurchaseError(errorCode: Int, error: Throwable?) {}


    // GameActivity

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On a switch to landscape, it shows a hint toast at once and forces portrait again 2000
        // ms later through the main-thread handler.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Handler(Looper.getMainLooper()).postDelayed({ restoreOrientation(this) }, 2000)
            showToast(TextKey.SHAKE_SCREEN)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off sensors and the wake lock the game does not use, and requests immersive mode.
        val config = GameConfig()
        config.useAccelerometer = false
        config.useCompass = false
        config.useWakeLock = false
        config.useGyroscope = false
        config.immersiveMode = true
        config.clearBackground = true
        gameView = initialize(GameApp(this), config)
        // Because onCreate runs on the UI thread, runOnUiThread runs addViewToLayout inline, so
        // layout and bannerLayoutParams exist before createBannerAd and setContentView.
        setupLayout()
        createBannerAd()
        setContentView(layout)
    }

    override fun onDestroy() {
        // Billing is released before super.onDestroy so its connection ends while the activity is
        // still valid.
        billing?.release()
        super.onDestroy()
    }


    /**
     * Posted to the UI thread and re-checked there, so if permission was granted in the meantime
     * no dialog is shown.
     */
    override fun onStoragePermissionRetry() {
        runOnUiThread {
            if (needsStoragePermission()) {
                requestStoragePermission()
            }
        }
    }

    /**
     * Posts the first-rewarded show-or-load helper to the UI thread; with ads disabled it has no
     * effect.
     */
    override fun onRewardedRequested() {
        runOnUiThread { showRewardedOrLoad(this) }
    }

}
