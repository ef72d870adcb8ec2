/*
 * Fetches startup data from the network by passing each call to the application's retrofitService.
 * The structure comes from appInit, the dashboard and overlays come from URLs the caller supplies,
 * and cache checks use the server's last-update time. Overlays may come back null.
 */
package it.app24h.startup.data.source.remote

import com.evvevia.industries24h.MainApplication
import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.service24h.retrofit.service.ServiceException
import javax.inject.Inject

class StartupRemoteDataSourceImpl @Inject constructor(private val application: MainApplication): StartupRemoteDataSource {

    override suspend fun getStructure(): Structure = application.retrofitService.appInit()

    override suspend fun getDashboard(url: String): Dashboard = application.retrofitService.getDashboard(url)

    override suspend fun getAdvOverlays(url: String): AdvOverlays? = application.retrofitService.getAdvOverlays(url)

    @Throws(ServiceException::class)
    override suspend fun checkCache(): Long = application.retrofitService.lastUpdate
}
