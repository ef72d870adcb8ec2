/*
 * Carries everything the app is built from, from the tabs and side menu to the urls of further
 * documents and the ad settings. Every field has a default value.
 */
package it.zenvetra.datamodel24h

import it.zenvetra.smartisgrafix.GrafixProperties

/**
 * The app's structure, as the server's app init sends it and CacheLongTerm keeps it.
 */
class Structure(
    val tag: String = "",
    val onStart: DoAction? = null,
    val orientation: Orientation = Orientation.ALL,
    val deviceSupport: DeviceSupport = DeviceSupport.ALL,
    val grafixProperties: GrafixProperties = GrafixProperties(),
    val tabs: AppTabs = AppTabs(),
    val sideMenu: ArrayList<SideMenuItem> = ArrayList(),
    val dashboardUrl: String? = null,
    val advOverlaysUrl: String? = null,
    val shareBanner24h: Int? = null,
    val bannerPictureUrl: String? = null,
    val bannerPictureFacebookUrl: String? = null,
    val adMobEnabled: Int = 0,
    val nativeAdmobBannerID: String? = null,
    val admobNativeFrequency: Int? = null,
    val adsBanner: AdsSdk = AdsSdk.admob,
    val adMobBannerID: String? = null,
    val adMobInterstitialID: String? = null,
    val adMobRewardID: String? = null
) {
    enum class Orientation { PORTRAIT, LANDSCAPE, ALL }
    enum class DeviceSupport { SMARTPHONE, TABLET, ALL }
    /**
     * The constant is lowercase, so its serialized name is admob as well.
     */
    enum class AdsSdk { admob }
}
