// Stand-in for the ad service's rewarded ad (rules in common/Ads.kt): a shown ad rewards before it
// is dismissed.
package com.yandex.mobile.ads.rewarded

import android.content.Context
import com.yandex.mobile.ads.common.AdEventListener
import com.yandex.mobile.ads.common.FullScreenAd

class Reward

interface RewardedAdEventListener : AdEventListener {
    fun onRewarded(reward: Reward)
}

class RewardedAd(context: Context) : FullScreenAd<RewardedAdEventListener>() {
    fun setRewardedAdEventListener(listener: RewardedAdEventListener) {
        this.listener = listener
    }

    override fun onShown() {
        // Every show rewards, with a Reward that has no amount or type, unlike the Yandex one.
        listener?.onRewarded(Reward())
    }
}
