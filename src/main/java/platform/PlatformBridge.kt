/*
 * Lets the shared game code reach the Android side: ads, billing, analytics, reviews, skin saving,
 * toasts, coroutines and localized text by key. Game reads its font and texts through text, and
 * GameApp calls the three init methods once in create.
 */
package platform

import l6.TextKey

/**
 * The calls that the game makes into the platform that hosts it.
 */
interface PlatformBridge {
    fun canShowAds(): Boolean
    fun hasSkinFile(): Boolean
    fun initAds()
    fun initAnalytics()
    fun initBilling()
    fun isRewardedLoaded(): Boolean
    fun logError(exception: Exception)
    fun logGooglePlay(app: Int)
    fun onBuyIngots()
    fun onBuyRemoveAds()
    fun onRewardedRequested()
    fun onStoragePermissionRetry()
    fun requestReview()
    fun runOnCoroutine(lambda: suspend () -> Unit)
    fun runOnCoroutineDelay(delay: Long, lambda: suspend () -> Unit)
    fun saveSkin()
    fun scanSkinFile()
    fun showInterstitial(onDone: () -> Unit)
    fun showSecondRewarded()
    fun showToast(res: TextKey)
    fun text(res: TextKey): String
}
