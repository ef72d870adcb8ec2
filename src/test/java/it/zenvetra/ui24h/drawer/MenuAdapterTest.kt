/*
 * Checks how MenuAdapter turns SideMenuItem entries into drawer rows coloured from a default
 * GrafixProperties. One item has a title, subtitle and icon address, the other a title only, and
 * both go through getView. The test then reads the row's text views and icon, their text sizes,
 * and the colour lists and background drawable that change with the selected state.
 */
package it.zenvetra.ui24h.drawer

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.R
import com.evvevia.industries24h.app
import android.graphics.drawable.ColorDrawable
import it.zenvetra.datamodel24h.SideMenuItem
import it.zenvetra.smartisgrafix.GrafixProperties
import org.junit.Assert.assertEquals
import org.junit.Test

class MenuAdapterTest : AppTest() {

    @Test
    fun rowsShowWhatTheItemHasInTheStateColours() {
        val gp = GrafixProperties()
        val items = arrayListOf(SideMenuItem("News", "Latest", "http://localhost/icon.png"), SideMenuItem("Economy"))
        val adapter = MenuAdapter(app(), items, gp, 20f)
        val full = adapter.getView(0, null, FrameLayout(app()))
        val plain = adapter.getView(1, null, FrameLayout(app()))
        fun View.text(id: Int) = findViewById<TextView>(id)!!

        assertEquals("News", full.text(R.id.drawer_title).text)
        assertEquals("Latest", full.text(R.id.drawer_subtitle).text)
        assertEquals(View.VISIBLE, full.text(R.id.drawer_subtitle).visibility)
        assertEquals(17f, full.text(R.id.drawer_subtitle).textSize)
        assertEquals(20f, full.text(R.id.drawer_title).textSize)
        assertEquals(View.VISIBLE, full.findViewById<View>(R.id.drawer_ico)!!.visibility)
        // An item built from a title only hides the subtitle and icon views instead of leaving
        // them empty.
        assertEquals(View.GONE, plain.text(R.id.drawer_subtitle).visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.drawer_ico)!!.visibility)

        // A selected row and a plain enabled row; the 0 given to getColorForState is only the
        // fallback when no entry of the list matches.
        val selected = intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled)
        val normal = intArrayOf(android.R.attr.state_enabled)
        val title = full.text(R.id.drawer_title).textColors
        assertEquals(gp.slideMenuSelectedTitleColor, title.getColorForState(selected, 0))
        assertEquals(gp.slideMenuTitleColor, title.getColorForState(normal, 0))
        assertEquals(gp.slideMenuSelectedSubtitleColor, full.text(R.id.drawer_subtitle).textColors.getColorForState(selected, 0))
        val background = full.findViewById<View>(R.id.background_container)!!.background
        // The background is a state list: setting its state picks the current drawable, which is a
        // ColorDrawable for both states here.
        background.state = selected
        assertEquals(gp.slideMenuSelectedBackgroundColor, (background.current as ColorDrawable).color)
        background.state = normal
        assertEquals(gp.slideMenuBackgroundColor, (background.current as ColorDrawable).color)
    }
}
