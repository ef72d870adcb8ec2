// Stand-in for the Google Mobile Ads SDK (not served here): an interstitial, shown as a plain dialog.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.loadAdUnit

class InterstitialAd private constructor(val adUnitId: String) {
    fun show(activity: Activity) {
        // Shows a plain dialog with the word "Ad", where the real SDK opens a full-screen ad.
        Dialog(activity).apply { setContentView(TextView(activity).apply { text = "Ad" }) }.show()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String?, request: AdRequest, callback: InterstitialAdLoadCallback) {
            loadAdUnit(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(InterstitialAd(it)) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
