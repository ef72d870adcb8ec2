/*
 * Backs the startup local store with several stores: CachePrimary holds the launch counter, and
 * CacheLongTerm holds the structure, dashboard and overlays. Shared preferences named after the
 * app hold the last open time, and StorageUtils holds the check time and the version code. Each
 * getter goes back to its store on every access, and no value is kept in fields apart from the
 * context. StartupBroadcastReceiver writes the last open time, and this class reads it straight
 * from preferences.
 */
package it.app24h.startup.data.source.local

import android.content.Context
import com.evvevia.industries24h.MainApplication
import com.evvevia.industries24h.R
import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.memory.CachePrimary
import it.zenvetra.smartisutilities.StorageUtils
import it.zenvetra.startup.StartupBroadcastReceiver
import javax.inject.Inject

class StartupLocalDataSourceImpl @Inject constructor(private val context: Context) :
    StartupLocalDataSource {
    companion object {
        private const val KEY_LAST_UPDATE = "KEY_LAST_UPDATE"
        private const val KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE"
    }

    override val numAppStarted: Int
        get() = CachePrimary.getNumAppStarted(context)

    /**
     * Reads the current count through the getter and stores that value plus one, so 4 becomes 5.
     */
    override fun incrementNumAppStarted() {
        CachePrimary.setNumAppStarted(context, numAppStarted + 1)
    }

    override fun updateLastUpdateCacheTime() {
        StartupBroadcastReceiver.updateLastOpenApp(context)
    }

    override val lastUpdateCacheTime: Long
        get() {
            val sp = context.getSharedPreferences(
                context.getString(R.string.app_name),
                Context.MODE_PRIVATE
            )

            // Returns -1 when no open time has been recorded yet.
            return sp.getLong("LAST_OPEN_APP", -1)
        }

    override val structure: Structure?
        get() = CacheLongTerm.get(context)
            .structure

    override fun setStructure(structure: Structure) {
        CacheLongTerm.get(context)
            .structure = structure
    }

    override val dashboard: Dashboard?
        get() = CacheLongTerm.get(context)
            .dashboard

    override fun setDashboard(dashboard: Dashboard) {
        CacheLongTerm.get(context)
            .dashboard = dashboard
    }

    override val advOverlays: AdvOverlays?
        get() = CacheLongTerm.get(context)
            .advOverlays

    override fun setAdvOverlays(adsOverlays: AdvOverlays) {
        CacheLongTerm.get(context)
            .advOverlays = adsOverlays
    }

    /**
     * Needs both a structure and a dashboard with at least one item, so an empty item list counts
     * as not built. Each property access fetches from CacheLongTerm again.
     */
    override fun appCacheBuilt(): Boolean {
        return structure != null && dashboard != null && dashboard?.items != null &&
                dashboard?.items?.size!! > 0
    }

    override fun setCheckCache(time: Long) {
        StorageUtils.saveLong(context, KEY_LAST_UPDATE, time)
    }

    /**
     * Falls back to 0 when no check time has been saved.
     */
    override val checkCache: Long?
        get() = StorageUtils.getLong(context, KEY_LAST_UPDATE, 0)

    override fun setLastVersionCode(versionCode: Long) {
        StorageUtils.saveLong(context, KEY_LAST_VERSION_CODE, versionCode)
    }

    override val lastVersionCode: Long?
        get() = StorageUtils.getLong(context, KEY_LAST_VERSION_CODE, 0)

    override fun resetPreferences() {
        StorageUtils.clearApplicationData(MainApplication.application)
    }
}
