/*
 * Remote calls that mirror the service endpoints and take the device id and app tag as plain
 * strings.
 */
package it.app24h.reviewer.data.source.remote

import it.app24h.reviewer.data.service.model.TabsToProcessRemoteModel

interface ReviewerRemoteDataSource {
    suspend fun getTabsToProcess(deviceId: String, appTag: String) : TabsToProcessRemoteModel
    suspend fun disableTabs(deviceId: String, appTag: String, tabId: Int)
    /**
     * This has no matching service endpoint and is the only member that is not suspending.
     */
    fun assignParser(deviceId: String)
    suspend fun resetAllTabs(deviceId: String, appTag: String)
    suspend fun forceAllUsersCacheRefresh(deviceId: String, appTag: String)
    suspend fun switchTabImageLayout(deviceId: String, tabId: Int)
}
