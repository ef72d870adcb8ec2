// Stand-in for the Google Mobile Ads SDK (not served here): a rewarded ad, loaded only.
package com.google.android.gms.ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.onMain

class RewardedAd private constructor(val adUnitId: String) {
    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            onMain {
                if (adUnitId.isBlank()) callback.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit id"))
                else callback.onAdLoaded(RewardedAd(adUnitId))
            }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
