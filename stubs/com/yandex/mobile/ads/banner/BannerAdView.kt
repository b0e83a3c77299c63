// Stand-in for the ad service's banner: a plain view that takes its size and ad unit id and shows
// no ad.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.view.View
import com.yandex.mobile.ads.common.AdRequest

class AdSize private constructor() {
    companion object {
        fun flexibleSize(width: Int, height: Int) = AdSize()
    }
}

/**
 * The method bodies are empty, so nothing is stored or loaded, whereas the Yandex banner fetches
 * and shows an ad.
 */
class BannerAdView(context: Context) : View(context) {
    fun setAdSize(size: AdSize) {}
    fun setAdUnitId(adUnitId: String) {}
    fun loadAd(request: AdRequest) {}
}
