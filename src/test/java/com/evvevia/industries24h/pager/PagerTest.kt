/*
 * Checks navigation from the pager and the dashboard. The start action from the server opens tab
 * 3, side-menu rows open another tab or the dashboard, and dashboard rows run their item actions.
 * Each navigation is read from the next activity Robolectric recorded as started, without opening
 * that activity.
 */
package com.evvevia.industries24h.pager

import android.content.Intent
import android.widget.ListView
import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.R
import com.evvevia.industries24h.app
import com.evvevia.industries24h.cacheStubApp
import com.evvevia.industries24h.dashboard.DashboardActivity
import com.evvevia.industries24h.open
import com.evvevia.industries24h.openPager
import com.evvevia.industries24h.startApp
import com.evvevia.industries24h.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PagerTest : AppTest() {

    /**
     * Reads and consumes the next started intent. -1 means the intent had no tab id extra.
     */
    private fun nextTab(): Int = shadowOf(app()).nextStartedActivity.getIntExtra(PagerActivity.EXTRA_TAB_ID, -1)

    @Test
    fun startActionOpensThePagerOnItsTab() {
        serve()
        val pager = open(startApp().second!!, PagerActivity::class.java)
        // Tab 3 is the tab titled Team.
        assertEquals(3, pager.getCurrentTab())
        assertEquals("Team", pager.title)
    }

    @Test
    fun sideMenuTapRunsItsAction() {
        cacheStubApp()
        val pager = openPager(1)
        assertEquals("News", pager.title)
        val menu = pager.findViewById<ListView>(R.id.side_menu)!!
        assertEquals(listOf("News", "Latest from the industry"), texts(menu.adapter.getView(0, null, menu)))
        // Row 0 is the current News tab, so row 1 must open tab 2 and row 2 the dashboard.
        menu.performItemClick(null, 1, 1)
        assertEquals(2, nextTab())
        menu.performItemClick(null, 2, 2)
        assertEquals(DashboardActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)
    }

    @Test
    fun dashboardListsItsItemsAndATapRunsTheItemAction() {
        cacheStubApp()
        val dashboard = open(Intent(app(), DashboardActivity::class.java), DashboardActivity::class.java)
        // The dashboard's list has no id of its own, so it is read as the first child of the
        // content frame.
        val list = dashboard.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
        assertEquals(listOf("News", "Team"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 1, 1)
        // The Team row's action opens tab 3.
        assertEquals(3, nextTab())
    }
}
