/*
 * Checks how ads behave in the pager with cached stub data. With ADS_CONSENT saved, the banner and
 * the interstitial load at once. Without it, the consent dialog must be accepted first. A disabled
 * session comes back only after more than two minutes with the activity stopped. An empty banner
 * id leaves the banner container empty. A loaded ad shows in these views as the single visible
 * text "Ad".
 */
package com.evvevia.industries24h.ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.R
import com.evvevia.industries24h.app
import com.evvevia.industries24h.cacheStubApp
import com.evvevia.industries24h.openPager
import com.evvevia.industries24h.texts
import com.evvevia.industries24h.waitUntil
import it.zenvetra.smartisutilities.StorageUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class Advertising24hTest : AppTest() {

    /**
     * Saved as a boolean in the shared preferences file, the same way the consent dialog stores
     * its answer in withoutConsentLoadingWaitsForTheAnswer.
     */
    private fun consent() = StorageUtils.saveInAppPreferences(app(), Boolean::class.java, true, "ADS_CONSENT")

    /**
     * Advances the main looper's clock, so delayed posts fire without waiting in real time.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun withConsentBannerAndInterstitialLoad() {
        cacheStubApp()
        consent()
        val pager = openPager(1)
        val banner = pager.findViewById<FrameLayout>(R.id.banner_container)!!
        assertTrue(waitUntil { texts(banner) == listOf("Ad") })
        val menu = pager.findViewById<ListView>(R.id.side_menu)!!
        // Tapping the first side-menu row must show the interstitial, which appears as the latest
        // dialog.
        menu.performItemClick(null, 0, 0)
        assertEquals(listOf("Ad"), texts(ShadowDialog.getLatestDialog().window!!.decorView))
    }

    @Test
    fun withoutConsentLoadingWaitsForTheAnswer() {
        cacheStubApp()
        val banner = openPager(1).findViewById<FrameLayout>(R.id.banner_container)!!
        // After a second of looper time the banner must still be empty, with the consent question
        // as the only dialog shown.
        idle()
        assertEquals(emptyList<String>(), texts(banner))
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // Accepting stores ADS_CONSENT as true and lets the banner load.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { texts(banner) == listOf("Ad") })
        assertEquals(true, StorageUtils.getBooleanInAppPreferences(app(), "ADS_CONSENT"))
    }

    @Test
    fun disabledSessionComesBackAfterTwoMinutesInBackground() {
        val structure = cacheStubApp()
        consent()
        val pager = openPager(1)
        val container = FrameLayout(pager)
        // Built directly on a fresh container, apart from the pager's own ads, so that its session
        // can be driven step by step.
        val ads = Advertising24h(pager, structure, true, pager)
        ads.init(container)
        idle()
        // Disabling hides the container, and interstitials must then show nothing until the
        // session comes back.
        ads.disableAdsSession()
        assertEquals(View.GONE, container.visibility)
        val shown = ShadowDialog.getShownDialogs().size
        ads.showInterstitial()
        // The stop starts the background clock. At 119 s interstitials are still off, and at 121 s
        // in total one more dialog shows, so the limit lies between the two.
        ads.onStop()
        idle(119)
        ads.showInterstitial()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        idle(2)
        ads.showInterstitial()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun blankBannerIdEndsWithoutBanner() {
        // With an empty adMobBannerID, no view at all is added to the banner container after one
        // second.
        cacheStubApp { it.addProperty("adMobBannerID", "") }
        consent()
        val banner = openPager(1).findViewById<FrameLayout>(R.id.banner_container)!!
        idle()
        assertEquals(0, banner.childCount)
    }
}
