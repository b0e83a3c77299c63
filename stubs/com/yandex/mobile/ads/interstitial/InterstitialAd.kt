// Stand-in for the ad service's interstitial ad (rules in common/Ads.kt).
package com.yandex.mobile.ads.interstitial

import android.content.Context
import com.yandex.mobile.ads.common.AdEventListener
import com.yandex.mobile.ads.common.FullScreenAd

interface InterstitialAdEventListener : AdEventListener

/**
 * show here never calls onImpression, which a Yandex ad reports once the ad is seen.
 */
class InterstitialAd(context: Context) : FullScreenAd<InterstitialAdEventListener>() {
    fun setInterstitialAdEventListener(listener: InterstitialAdEventListener) {
        this.listener = listener
    }
}
