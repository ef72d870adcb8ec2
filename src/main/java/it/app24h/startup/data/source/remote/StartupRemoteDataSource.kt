/*
 * Declares the start-up's suspending remote calls: the structure, the dashboard and overlays at
 * given urls, and a cache check.
 */
package it.app24h.startup.data.source.remote

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure

interface StartupRemoteDataSource {
    suspend fun getStructure(): Structure
    suspend fun getDashboard(url: String): Dashboard
    suspend fun getAdvOverlays(url: String): AdvOverlays?
    suspend fun checkCache(): Long
}
