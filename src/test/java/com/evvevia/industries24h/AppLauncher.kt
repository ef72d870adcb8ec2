/*
 * Walks through a full start of the app against the StandInServer, then the pager it opens. Along
 * the way it prints the side menu, the players, the banner, the cached RSS tabs and the result of
 * each reviewer pad button. The output is printed, not asserted. The waits keep the steps in
 * order, because each screen fills in from background work. startWithoutServer runs the same start
 * with nothing listening and prints the dialog that appears.
 */
package com.evvevia.industries24h

import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.evvevia.industries24h.pager.PagerActivity
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.smartisutilities.StorageUtils
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start (README): StartupActivity under Robolectric against the stand-in server, following
 * the start action and printing what each screen shows. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    /**
     * This class is not an AppTest, so it drains the main looper itself after each test.
     */
    @After
    fun drain() = drainMainLooper()

    @Test
    fun start() {
        val server = startServer()
        // This class does not use serve, so the server is stopped in finally.
        try {
            val (startup, next) = startApp()
            println("== StartupActivity: finishing=${startup.isFinishing}, opened ${next?.component?.className}")
            val pager = open(next!!, PagerActivity::class.java)
            println("== ${pager.javaClass.simpleName}: title \"${pager.title}\", current tab ${pager.getCurrentTab()}")
            val menu = pager.findViewById<ListView>(R.id.side_menu)!!
            for (i in 0 until menu.adapter.count) println("side menu: " + texts(menu.adapter.getView(i, null, menu)))
            val players = pager.findViewById<FrameLayout>(R.id.players_container)!!
            // The players list is added only once its data arrives. It is then measured and laid
            // out by hand so that its rows exist.
            waitUntil { (players.getChildAt(0) as? RecyclerView)?.adapter != null }
            val list = players.getChildAt(0) as RecyclerView
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            for (i in 0 until list.childCount) println("player: " + texts(list.getChildAt(i)))
            val banner = pager.findViewById<FrameLayout>(R.id.banner_container)!!
            // The ads consent question comes up as a dialog, and pressing its positive button lets
            // the banner load.
            waitUntil { ShadowDialog.getLatestDialog() != null }
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            waitUntil { texts(banner).isNotEmpty() }
            println("banner: " + texts(banner))
            // Waits for the all-tabs RSS caching to finish before tabs 1 and 2 are read from the
            // cache.
            waitUntil { StorageUtils.getBooleanInAppPreferences(pager, "ALL_CACHE_EXECUTED") == true }
            for (tab in listOf(1, 2)) println("RSS cache of tab $tab: " + CacheLongTerm.get(pager).getCachedTabsItems(tab).map { it.title })
            println("ALL_CACHE_EXECUTED: " + StorageUtils.getBooleanInAppPreferences(pager, "ALL_CACHE_EXECUTED"))
            val pad = pager.findViewById<ComposeView>(R.id.reviewer_pad)!!
            // Presses every pad button except restart, reading each result and dismissing it with
            // Ok. Restart goes last because it starts another activity.
            for (label in composeTexts(pad).filter { it != "Restart Application" }) {
                clickCompose(pad, label)
                waitUntil { composeTexts(pad).contains("Ok") }
                println("reviewer pad \"$label\": " + composeTexts(pad).filter { it.startsWith("Tabs") || it == "Success" || it.contains("Error") })
                clickCompose(pad, "Ok")
            }
            clickCompose(pad, "Restart Application")
            // Consumes the intent that restart started, without opening that activity.
            println("reviewer pad \"Restart Application\": opened " + org.robolectric.Shadows.shadowOf(pager).nextStartedActivity?.component?.className)
        } finally {
            server.stop()
        }
    }

    @Test
    fun startWithoutServer() {
        // Nothing listens on the server port, so with an empty cache the start shows a dialog. The
        // cast fails the test if the latest dialog is not an AlertDialog.
        val (startup, next) = startApp()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        println("== StartupActivity without server and cache: opened ${next?.component?.className}")
        println("dialog: " + texts(dialog.window!!.decorView))
    }
}
