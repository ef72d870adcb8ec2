/*
 * Runs ads for one activity through the Google Mobile Ads SDK. It builds an ordered queue of ad
 * SDKs that have finished initializing, then loads banner and interstitial ads from that queue;
 * rewarded ads are loaded when initialization or consent completes. init must be called first: it
 * stores the banner container, fills the set of SDKs still to initialize and, when banners are
 * enabled, starts initializing from structure.adsBanner. Each load or show goes through a
 * BannerListener callback, and an error moves on to the next queue position. The lifecycle hooks
 * pass calls to the banner view and use a delayed main-thread runnable to set adsSessionEnabled
 * back to true.
 */
package com.evvevia.industries24h.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.smartisutilities.LogUtils

class Advertising24h(
    val activity: Activity,
    val structure: Structure,
    private val bannerEnabled: Boolean,
    val adMobRequester: AdMobRequester
): Advertising24hI {

    private val TAG = "Advertising24h"
    private var adMobBanner: AdView? = null
    private var adMobInterstitial: InterstitialAd? = null

    private var bannerLayoutContainer: FrameLayout? = null
    private var rewardedAd: RewardedAd? = null

    private var handler: Handler = Handler(Looper.getMainLooper())
    // Re-enables ads once the app has stayed in background long enough
    val runnable = Runnable {
        adsSessionEnabled = true
    }

    /**
     * Shared callback for banner, interstitial load and interstitial show attempts; complete
     * reports which SDK succeeded, and error lets the caller try the next queue position.
     */
    interface BannerListener{
        fun complete(adsSdk: Structure.AdsSdk)
        fun error()
    }

    /**
     * SDKs in the order they finished initializing; position 0 is always tried first, and later
     * positions are only fallbacks after an error.
     */
    private var sdksQueue = ArrayList<Structure.AdsSdk>()

    /**
     * SDKs not yet handled by initAddSdkToQueue; initializeRemainingSdks removes them one at a
     * time until the set is empty.
     */
    private var availableSdks = mutableSetOf<Structure.AdsSdk>()

    /**
     * Gates showInterstitial and showBanner. disableAdsSession clears it, and only the delayed
     * runnable sets it back to true.
     */
    private var adsSessionEnabled: Boolean = true


    override fun init(bannerContainer: FrameLayout){

        this.bannerLayoutContainer = bannerContainer

        // Reset to every enum value on each init, so every SDK is considered again.
        availableSdks = Structure.AdsSdk.values().toMutableSet()

        // With banners disabled, nothing is initialized and the queue stays empty, so later load
        // and show calls do nothing.
        if(bannerEnabled)
            initAddSdkToQueue(structure.adsBanner)

    }

    override fun onResume() {
        adMobBanner?.resume()
    }

    override fun onPause() {
        adMobBanner?.pause()
    }

    override fun onStart() {
        handler.removeCallbacks(runnable)
    }
    override fun onStop() {
        // 1000*60*2 = 120000 ms, two minutes; onStart removes the pending runnable, so a return
        // before then leaves the session flag unchanged.
        handler.postDelayed(runnable,1000*60*2)
    }
    override fun onDestroy() {
        adMobBanner?.destroy()
    }

    override fun showInterstitial() {
        if(adsSessionEnabled && sdksQueue.isNotEmpty())
            showInterstitialQueuePosition(0)
    }

    override fun loadBanner() {
        if(sdksQueue.isNotEmpty())
            loadBannerQueuePosition(0)
    }

    override fun showBanner() {
        if(adsSessionEnabled)
            bannerLayoutContainer?.visibility = View.VISIBLE
    }

    override fun hideBanner() {
        bannerLayoutContainer?.visibility = View.INVISIBLE
    }

    override fun hideBannerContainer() {
        bannerLayoutContainer?.visibility = View.GONE
    }

    /**
     * Recursion driver: each SDK step calls back here, and only once the set is empty are the
     * first interstitial and banner requested.
     */
    private fun initializeRemainingSdks(){
        if(availableSdks.isNotEmpty())
            initAddSdkToQueue(availableSdks.first())
        else{
                loadInterstitial()
                loadBanner()
        }
    }

    private fun initAddSdkToQueue(sdk: Structure.AdsSdk){

         // Only admob has handling; for any other value the chain ends here without queuing that
         // SDK or triggering the initial loads.
         when(sdk){
             Structure.AdsSdk.admob -> {
                 if(structure.adMobBannerID!=null){
                     try{
                         // If any adapter already reports READY, the SDK counts as initialized and
                         // MobileAds.initialize is skipped; on this path no rewarded ad is loaded.
                         MobileAds.getInitializationStatus()
                             ?.adapterStatusMap
                             ?.values
                             ?.forEach {
                                 if( it.initializationState == AdapterStatus.State.READY){
                                     availableSdks.remove(sdk)
                                     sdksQueue.add(sdk)
                                     initializeRemainingSdks()
                                     // forEach is inline, so this return leaves initAddSdkToQueue
                                     // itself and the initialize call below is not reached.
                                     return
                                 }
                             }
                     }catch (ex: Exception){
                         // Any exception while reading the status falls through to a full
                         // initialize.
                         ex.printStackTrace()
                     }

                     // The completion callback queues the SDK whatever the status; a rewarded ad
                     // is requested only when consent is already given.
                     MobileAds.initialize(activity) { status->
                         if(structure.adMobRewardID!=null && adMobRequester.hasConsents())
                             loadAdMobRewardedItem(structure.adMobRewardID!!)
                         availableSdks.remove(sdk)
                         sdksQueue.add(sdk)
                         initializeRemainingSdks()
                     }

                 }else{
                     // Without a banner ID, admob is dropped from the set but never queued, so
                     // with no other SDK queued the later load calls do nothing.
                     availableSdks.remove(sdk)
                     initializeRemainingSdks()
                 }
             }
             else -> {

             }
         }

    }

    override fun disableAdsSession() {
        super.disableAdsSession()
        adsSessionEnabled = false
        hideBannerContainer()
    }

    private fun loadInterstitial() {
        if(sdksQueue.isNotEmpty())
            loadInterstitialQueuePosition(0)
    }

    /**
     * Tries queue positions in turn; with a queue of [admob], a failure at 0 calls position 1,
     * which fails the size check and stops without further callbacks.
     */
    private fun loadInterstitialQueuePosition(sdkQueuePosition: Int){
        if(sdkQueuePosition<sdksQueue.size)
            loadSdkInterstitial(sdksQueue[sdkQueuePosition], object : BannerListener{
            override fun complete(adsSdk: Structure.AdsSdk) {
                LogUtils.log(TAG,"Interstitial Loaded: ${adsSdk.name}")
            }

            override fun error() {
                LogUtils.log(TAG,"Interstitial Load error: ${sdksQueue[sdkQueuePosition].name}")
               loadInterstitialQueuePosition(sdkQueuePosition+1)
            }
        })
    }

    private fun showInterstitialQueuePosition(sdkQueuePosition: Int){
        if(sdkQueuePosition<sdksQueue.size)
            showSdkInterstitial(sdksQueue[sdkQueuePosition], object : BannerListener {
                override fun complete(adsSdk: Structure.AdsSdk) {
                    LogUtils.log(TAG,"Interstitial Shown: ${adsSdk.name}")
                    // Requests a fresh interstitial right after a show, so the next
                    // showInterstitial can find one.
                    loadInterstitial()
                }

                override fun error() {
                    LogUtils.log(TAG,"Interstitial Shown error: ${sdksQueue[sdkQueuePosition].name}")
                    showInterstitialQueuePosition(sdkQueuePosition+1)
                }
            })
    }

    private fun showSdkInterstitial(adsSdk: Structure.AdsSdk, bannerListener: BannerListener){
         when(adsSdk){
             Structure.AdsSdk.admob ->{
                 // Null when no load has finished yet, the last load failed, or the ad was already
                 // shown.
                 if(adMobInterstitial!=null){
                     adMobInterstitial?.show(activity)
                     // Shown once only: a later show falls through until the reload has finished.
                     adMobInterstitial = null
                     bannerListener.complete(adsSdk)
                 }else{
                     bannerListener.error()
                 }
             }
             else -> {

             }
         }
    }

    private fun loadSdkInterstitial(adsSdk: Structure.AdsSdk, bannerListener: BannerListener) {

        when(adsSdk){
            Structure.AdsSdk.admob ->{
                if(structure.adMobInterstitialID!=null){
                    // Without consent the load is deferred until askForConsents runs its callback.
                    if (adMobRequester.hasConsents()){
                        loadAdMobInterstitial(bannerListener, adsSdk)
                    }else{
                        adMobRequester.askForConsents {
                            loadAdMobInterstitial(bannerListener, adsSdk)
                        }
                    }
                }else{
                    bannerListener.error()
                }
            }
            else -> {

            }
        }
    }

    private fun loadAdMobInterstitial(bannerListener: BannerListener, adsSdk: Structure.AdsSdk) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            activity,
            structure.adMobInterstitialID,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Cleared so a failed reload cannot leave an older ad to be shown.
                    adMobInterstitial = null
                    bannerListener.error()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    adMobInterstitial = interstitialAd
                    bannerListener.complete(adsSdk)
                }
            }
        )
    }

    /**
     * Same fallback walk as loadInterstitialQueuePosition, but for banners.
     */
    private fun loadBannerQueuePosition(sdkQueuePosition: Int){
        if(sdkQueuePosition<sdksQueue.size)
            loadSdkBanner(sdksQueue[sdkQueuePosition], object : BannerListener{
            override fun complete(adsSdk: Structure.AdsSdk) {
                LogUtils.log(TAG,"Banner Loaded: ${adsSdk.name}")
            }

            override fun error() {
                LogUtils.log(TAG,"Banner Load error: ${sdksQueue[sdkQueuePosition].name}")
                loadBannerQueuePosition(sdkQueuePosition+1)
            }
        })
    }

    private fun loadSdkBanner(adsSdk: Structure.AdsSdk, bannerListener: BannerListener){
        // Cleared before each attempt, so a fallback SDK replaces the previous banner view instead
        // of stacking under it.
        bannerLayoutContainer?.removeAllViews()

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        when(adsSdk){
            Structure.AdsSdk.admob -> {

                // With no container, nothing is added and neither callback fires, so the fallback
                // chain stops.
                if (bannerLayoutContainer!=null){

                    if(!structure.adMobBannerID.isNullOrBlank()){
                        // Adaptive anchored size for the current orientation, spanning the full
                        // width of the container's context.
                        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(bannerLayoutContainer!!.context, AdSize.FULL_WIDTH)

                        // The previous AdView is destroyed before being replaced so it does not
                        // keep loading.
                        adMobBanner?.destroy()
                        adMobBanner = AdView(activity)
                        adMobBanner?.setAdSize(adSize)
                        adMobBanner?.adUnitId = structure.adMobBannerID

                        bannerLayoutContainer?.addView(adMobBanner, 0, params)

                        val adRequestBuilder = AdRequest.Builder()

                        // Listener is attached before loadAd so the result of this request reaches
                        // the queue callback.
                        adMobBanner?.adListener = object : AdListener() {
                            override fun onAdLoaded() {
                                bannerListener.complete(adsSdk)
                            }

                            override fun onAdFailedToLoad(error: LoadAdError) {
                                bannerListener.error()
                            }
                        }

                        if(adMobRequester.hasConsents()) {
                            adMobBanner?.loadAd(adRequestBuilder.build())
                        }else {
                            adMobRequester.askForConsents {
                                // On the consent-granted path the rewarded ad is also loaded here,
                                // while the path above with consent already given does not load it
                                // in this method.
                                adMobBanner?.loadAd(adRequestBuilder.build())
                                structure.adMobRewardID?.let { loadAdMobRewardedItem(it) }
                            }
                        }
                    }else{
                        bannerListener.error()
                    }

                }

            }
            else -> {

            }
        }
    }

    /**
     * A loaded ad is stored and passed to adMobRequester.onAdLoaded; a failure is only logged and
     * clears the stored ad, with no retry.
     */
    private fun loadAdMobRewardedItem(adMobRewardID: String) {
        var adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            activity,
            adMobRewardID,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.toString())
                    rewardedAd = null
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    adMobRequester.onAdLoaded(ad)
                    Log.d(TAG, "Ad was loaded.")
                }
            }
        )
    }

}
