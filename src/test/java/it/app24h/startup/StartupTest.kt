/*
 * Checks the start-up flow from the launched screen down to the stored state. startApp gives back
 * the start-up activity and the intent it launched next, which is null when it launched none. Each
 * test changes only what start-up finds: a served backend through serve(), a prepared cache
 * through cacheStubApp, or neither. It then reads the chosen screen, the cache in CacheLongTerm,
 * and the values kept in StorageUtils and shared preferences. One test builds StartupViewModel
 * alone, with a fake StartupRepository, to follow an error from the repository to the screen
 * state.
 */
package it.app24h.startup

import android.content.pm.ActivityInfo
import androidx.appcompat.app.AlertDialog
import com.evvevia.industries24h.AppTest
import com.evvevia.industries24h.R
import com.evvevia.industries24h.app
import com.evvevia.industries24h.cacheStubApp
import com.evvevia.industries24h.dashboard.DashboardActivity
import com.evvevia.industries24h.pager.PagerActivity
import com.evvevia.industries24h.startApp
import com.evvevia.industries24h.texts
import com.evvevia.industries24h.waitUntil
import it.app24h.startup.domain.StartupDataState
import it.app24h.startup.domain.StartupError
import it.app24h.startup.domain.StartupRepository
import it.app24h.startup.ui.StartupViewModel
import it.app24h.startup.ui.state.StartupState
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.memory.CachePrimary
import it.zenvetra.smartisutilities.StorageUtils
import java.io.File
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartupTest : AppTest() {

    @Test
    fun startActionOfTheStructureOpensItsScreenAndEndsStartup() {
        serve()
        val (startup, next) = startApp()
        assertEquals(PagerActivity::class.java.name, next!!.component!!.className)
        // Tab 3 is the one the served structure's start action asks for; -1 is the fallback, so it
        // would show that the extra is missing.
        assertEquals(3, next.getIntExtra(PagerActivity.EXTRA_TAB_ID, -1))
        assertTrue(startup.isFinishing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, startup.requestedOrientation)
        val cache = CacheLongTerm.get(app())
        assertEquals("industries24h", cache.structure.tag)
        assertEquals(2, cache.dashboard.items.size)
        assertEquals(1, cache.advOverlays.items.size)
        // One counted start for the single startApp call in this test.
        assertEquals(1, CachePrimary.getNumAppStarted(app()))
        assertTrue(app().getSharedPreferences(app().getString(R.string.app_name), 0).getLong("LAST_OPEN_APP", -1) > 0)
        // The two files in the share folder are polled with waitUntil instead of being read once.
        assertTrue(waitUntil { File(app().filesDir, "share").list()?.size == 2 })
    }

    @Test
    fun withoutStartActionTheDashboardDecides() {
        // no server: start-up goes on with the cache
        cacheStubApp { it.remove("onStart") }
        val one = CacheLongTerm.get(app()).dashboard.items.take(1)
        // The cached dashboard is cut to its first item, so start-up meets a dashboard of one
        // entry.
        CacheLongTerm.get(app()).dashboard = Dashboard(ArrayList(one))
        // With no start action and a single dashboard item, the pager opens at tab 1.
        assertEquals(1, startApp().second!!.getIntExtra(PagerActivity.EXTRA_TAB_ID, -1))

        cacheStubApp { it.remove("onStart") }
        // This second cacheStubApp call is not followed by the cut to one item, and the dashboard
        // screen opens instead of the pager.
        assertEquals(DashboardActivity::class.java.name, startApp().second!!.component!!.className)
    }

    @Test
    fun noCacheAndNoServerShowsTheErrorDialog() {
        val (startup, next) = startApp()
        // With nothing to start from, no activity is launched and the start-up screen stays open
        // under the dialog.
        assertNull(next)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog's texts are also the failure message, so a miss prints what the dialog did
        // show instead of the support address.
        assertTrue(texts(dialog.window!!.decorView).toString(), texts(dialog.window!!.decorView).any { it.contains("support@vendor.example") })
        assertTrue(!startup.isFinishing)
    }

    @Test
    fun theRepositorysErrorReachesTheScreenAsItIs() {
        val model = StartupViewModel(object : StartupRepository {
            override suspend fun start() = flowOf(StartupDataState.Error(StartupError.OFFLINE))
        })
        model.start()
        // The state is compared by equality, so it must carry the same StartupError the repository
        // sent, not a mapped one.
        assertTrue(waitUntil { model.startupState.value == StartupState.Error(StartupError.OFFLINE) })
    }

    @Test
    fun cacheIsResetWhenTheServerIsNewerOrTheVersionChanged() {
        serve()
        // a new version code: saved, and the cache downloaded
        startApp()
        assertEquals(1L, StorageUtils.getLong(app(), "KEY_LAST_VERSION_CODE", 0))
        // The server's date is kept so that the stored date can be set equal to it, or one below
        // it.
        val serverDate = app().retrofitService.lastUpdate

        // an older server date keeps the cache
        cacheStubApp { it.addProperty("tag", "cached") }
        // The stored date equals the server's, so the cache is kept and the tag edited into the
        // stub cache survives.
        StorageUtils.saveLong(app(), "KEY_LAST_UPDATE", serverDate)
        startApp()
        assertEquals("cached", CacheLongTerm.get(app()).structure.tag)

        // a newer one resets it and downloads again
        StorageUtils.saveLong(app(), "KEY_LAST_UPDATE", serverDate - 1)
        startApp()
        // One below the server's date counts as outdated: the structure is downloaded again and
        // the stored date becomes the server's.
        assertEquals("industries24h", CacheLongTerm.get(app()).structure.tag)
        assertEquals(serverDate, StorageUtils.getLong(app(), "KEY_LAST_UPDATE", 0))
        assertEquals(DoAction.ActionType.OPENPAGER, CacheLongTerm.get(app()).structure.onStart!!.type)
    }
}
