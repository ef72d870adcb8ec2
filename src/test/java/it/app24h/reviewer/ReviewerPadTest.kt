/*
 * Tests the reviewer pad, a Compose view in the pager opened on tab 2, by clicking its buttons by
 * their labels. press clicks a button, waits for the result with its Ok button, returns the
 * message and dismisses it. With the server, the tab count falls by one after a tab is closed and
 * returns to 4 after a reset, and a forced cache refresh moves lastUpdate forward. Without a
 * server, a request shows Generic Error.
 */
package it.app24h.reviewer

import android.content.Intent
import androidx.compose.ui.platform.ComposeView
import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.R
import com.evvevia.industries24h.app
import com.evvevia.industries24h.cacheStubApp
import com.evvevia.industries24h.clickCompose
import com.evvevia.industries24h.composeTexts
import com.evvevia.industries24h.openPager
import com.evvevia.industries24h.waitUntil
import it.app24h.startup.ui.StartupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The pad in its real host, the pager, against the stand-in server. */
class ReviewerPadTest : AppTest() {

    private fun pad(): ComposeView {
        cacheStubApp()
        return openPager(2).findViewById(R.id.reviewer_pad)!!
    }

    private fun press(pad: ComposeView, label: String): String {
        clickCompose(pad, label)
        assertTrue(waitUntil { composeTexts(pad).contains("Ok") })
        // The result is the first text that is a tab count, Success or an error.
        val message = composeTexts(pad).first { it.startsWith("Tabs") || it == "Success" || it.contains("Error") }
        clickCompose(pad, "Ok")
        // Ok must be gone afterwards, so the next press starts with the result closed.
        assertFalse(composeTexts(pad).contains("Ok"))
        return message
    }

    @Test
    fun buttonsRunAgainstTheServer() {
        serve()
        val pad = pad()
        assertEquals("Tabs to process 4", press(pad, "Get Next Images to Review"))
        assertEquals("Success", press(pad, "Close current Active Tab"))
        assertEquals("Tabs to process 3", press(pad, "Get Next Images to Review"))
        assertEquals("Success", press(pad, "Reset all Tabs to Unexamined"))
        assertEquals("Tabs to process 4", press(pad, "Get Next Images to Review"))
        assertEquals("Success", press(pad, "Switch Mode Layout"))
        val before = app().retrofitService.lastUpdate
        // A short pause so that the refreshed lastUpdate is strictly greater even if it counts in
        // milliseconds.
        Thread.sleep(5)
        assertEquals("Success", press(pad, "Force refresh cache"))
        assertTrue(app().retrofitService.lastUpdate > before)
    }

    @Test
    fun serverErrorShowsGenericError() {
        // No serve call here: nothing listens on the base_url port, and the pad reports Generic
        // Error.
        assertEquals("Generic Error", press(pad(), "Get Next Images to Review"))
    }

    @Test
    fun restartStartsTheAppAgainInANewTask() {
        clickCompose(pad(), "Restart Application")
        val intent = shadowOf(app()).nextStartedActivity
        assertEquals(StartupActivity::class.java.name, intent.component!!.className)
        // The two flags together start StartupActivity in a fresh task and clear the current one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
    }
}
