/*
 * Opens the pager on tab 3 with cached stub data and the StandInServer running, then checks the
 * players list the adapter builds: the row texts, the jersey number shown in the title colour from
 * the structure's GrafixProperties, the placeholder image and the row count.
 */
package com.evvevia.industries24h.players

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.MainApplication
import com.evvevia.industries24h.R
import com.evvevia.industries24h.cacheStubApp
import com.evvevia.industries24h.openPager
import com.evvevia.industries24h.texts
import com.evvevia.industries24h.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PlayerViewAdapterTest : AppTest() {

    @Test
    fun playersTabListsTheServerPlayers() {
        cacheStubApp()
        serve()
        val container = openPager(3).findViewById<FrameLayout>(R.id.players_container)!!
        // The RecyclerView is added only once the players arrive, so the test waits for its
        // adapter.
        assertTrue(waitUntil { (container.getChildAt(0) as? RecyclerView)?.adapter != null })
        val list = container.getChildAt(0) as RecyclerView
        // Nothing lays out the list on its own here, so measure and a 1000 by 2000 layout are
        // forced to create its rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        // The first row's texts in view order: number, name, role, date, country and year of the
        // first player.
        assertEquals(listOf("1", "Marco Rossi", "Goalkeeper", "1996-04-12", "Italy", "2028"), texts(row))
        val color = MainApplication.getService().data.structure.grafixProperties.titleTextColor
        assertEquals(color, row.findViewById<TextView>(R.id.jerseyNumber)!!.currentTextColor)
        val image = row.findViewById<ImageView>(R.id.image)!!.drawable
        // The row's image is the drawable built from player_placeholder.
        assertEquals(R.drawable.player_placeholder, shadowOf(image).createdFromResId)
        assertEquals(3, list.adapter!!.itemCount)
    }
}
