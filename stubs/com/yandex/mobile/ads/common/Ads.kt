// Stand-in for the ad service's common part: requests, errors, and the rules that its full-screen
// ads share. A load answers on the main looper: loaded when an ad unit id is set, failed when it is
// blank. Showing a loaded ad runs its callbacks and leaves it unloaded.
package com.yandex.mobile.ads.common

import android.os.Handler
import android.os.Looper

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestError(val description: String)

class ImpressionData

object MobileAds {
    fun initialize(context: android.content.Context, listener: () -> Unit) = listener()
}

interface AdEventListener {
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdLoaded()
    fun onAdClicked()
    fun onAdDismissed()
    fun onAdShown()
    fun onImpression(data: ImpressionData?)
    fun onLeftApplication()
    fun onReturnedToApplication()
}

abstract class FullScreenAd<L : AdEventListener> {
    protected var listener: L? = null
    private var adUnitId = ""
    var isLoaded = false
        private set

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            // Success depends only on a non-blank id: no request is sent and the AdRequest is
            // ignored.
            isLoaded = adUnitId.isNotBlank()
            if (isLoaded) listener?.onAdLoaded() else listener?.onAdFailedToLoad(AdRequestError("no ad unit id"))
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        // All three steps run inside show before it returns, whereas a Yandex ad calls
        // onAdDismissed only when the user closes it.
        listener?.onAdShown()
        onShown()
        listener?.onAdDismissed()
    }

    protected open fun onShown() {}
}
