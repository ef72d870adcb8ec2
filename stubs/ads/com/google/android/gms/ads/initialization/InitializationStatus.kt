// Stand-in for the Google Mobile Ads SDK (not served here): initialization status.
package com.google.android.gms.ads.initialization

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

/**
 * State only; the SDK also reports description and latency.
 */
class AdapterStatus(val initializationState: State) {
    enum class State { NOT_READY, READY }
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
