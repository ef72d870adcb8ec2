package com.evvevia.industries24h.ads

import android.widget.FrameLayout
import it.zenvetra.smartisutilities.LogUtils

/**
 * The ads of a screen: its banner container and interstitials, following the screen's lifecycle.
 */
interface Advertising24hI {
    fun init(bannerContainer: FrameLayout)
    fun onResume()
    fun onPause()
    fun onStart()
    fun onStop()
    fun onDestroy()
    fun showInterstitial()
    fun loadBanner()
    fun showBanner()
    fun hideBanner()
    fun hideBannerContainer()

    /** No ads for the rest of this session. */
    fun disableAdsSession() {
        LogUtils.log("Advertising24h", "Ads session disabled")
    }
}
