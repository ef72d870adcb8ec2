// Stand-in for the Google Mobile Ads SDK (not served here): a rewarded ad, loaded only.
package com.google.android.gms.ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.loadAdUnit

/**
 * Load only; the SDK also has show().
 */
class RewardedAd private constructor(val adUnitId: String) {
    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            loadAdUnit(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(RewardedAd(it)) }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
