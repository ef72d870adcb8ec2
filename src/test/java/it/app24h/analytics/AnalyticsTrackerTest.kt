package it.app24h.analytics

import android.util.Log
import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.cacheStubApp
import com.evvevia.industries24h.openPager
import com.evvevia.industries24h.pager.PagerActivity
import com.evvevia.industries24h.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Firebase Analytics lives once per process and follows the first Application's activities, so this
 * test gets a sandbox of its own (its own instrumented package), as a fresh app start would.
 */
@Config(instrumentedPackages = ["it.app24h.analytics"])
class AnalyticsTrackerTest : AppTest() {

    @Test
    fun openingAScreenLogsItsScreenViewWithFirebase() {
        // FA logs below VERBOSE are dropped, and the screen-view line shows only at this level.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        cacheStubApp()
        openPager(3)
        val line = "Logging screen view with name, class: Team, ${PagerActivity::class.java.name}"
        // Analytics logs from a background thread, so the test waits for the line.
        assertTrue(waitUntil { ShadowLog.getLogsForTag("FA").any { it.msg.contains(line) } })
    }
}
