// Stand-in for the Google Mobile Ads SDK (not served here): the members the app calls, answering on the
// main looper. An ad unit id loads a plain placeholder ad; a blank one fails. No ad network is reached.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    private var initializationStatus: InitializationStatus? = null

    @JvmStatic
    fun getInitializationStatus(): InitializationStatus? = initializationStatus

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        onMain {
            val status = InitializationStatus(mapOf("stand-in" to AdapterStatus(AdapterStatus.State.READY)))
            initializationStatus = status
            listener.onInitializationComplete(status)
        }
    }
}

internal fun onMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/** The stand-in's one rule, answered on the main looper: an ad unit id loads, a blank one fails. */
internal fun loadAdUnit(adUnitId: String?, onFailed: (LoadAdError) -> Unit, onLoaded: (String) -> Unit) = onMain {
    if (adUnitId.isNullOrBlank()) onFailed(LoadAdError(1, "Invalid ad unit id")) else onLoaded(adUnitId)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String) {
    override fun toString() = "LoadAdError($code, $message)"
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        const val FULL_WIDTH = -1

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/** A banner: once loaded, a coloured strip with the word "Ad". */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var adSize: AdSize? = null
        private set

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        loadAdUnit(adUnitId, { adListener?.onAdFailedToLoad(it) }) {
            removeAllViews()
            addView(TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32))
            }, LayoutParams(LayoutParams.MATCH_PARENT, 50))
            adListener?.onAdLoaded()
        }
    }

    /**
     * No-ops here; the SDK pauses and resumes banner refresh.
     */
    fun resume() {}
    fun pause() {}
    fun destroy() = removeAllViews()
}
