/*
 * Declares the local store that startup reads and writes: a launch counter, cache timestamps,
 * cached structure, dashboard and overlays, and the last version code.
 */
package it.app24h.startup.data.source.local

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure

interface StartupLocalDataSource {
    val numAppStarted: Int
    fun incrementNumAppStarted()

    fun updateLastUpdateCacheTime()
    val lastUpdateCacheTime: Long

    val structure: Structure?
    fun setStructure(structure: Structure)
    val dashboard: Dashboard?
    fun setDashboard(dashboard: Dashboard)
    val advOverlays: AdvOverlays?
    fun setAdvOverlays(adsOverlays: AdvOverlays)

    /**
     * Reports whether the cached content is complete enough to count as built.
     */
    fun appCacheBuilt(): Boolean

    fun setCheckCache(time: Long)
    val checkCache: Long?

    fun setLastVersionCode(versionCode: Long)
    val lastVersionCode: Long?

    fun resetPreferences()
}
