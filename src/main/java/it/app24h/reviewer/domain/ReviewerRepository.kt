/*
 * Each operation mirrors a remote call but returns a flow of data states, so callers can observe
 * loading, success, the tab count or an error.
 */
package it.app24h.reviewer.domain

import kotlinx.coroutines.flow.Flow

internal interface ReviewerRepository {
    suspend fun getTabsToProcess(deviceId: String, appTag: String) : Flow<ReviewerDataState>
    suspend fun disableTabs(deviceId: String, appTag: String, tabId: Int) : Flow<ReviewerDataState>
    suspend fun resetAllTabs(deviceId: String, appTag: String) : Flow<ReviewerDataState>
    suspend fun forceAllUsersCacheRefresh(deviceId: String, appTag: String) : Flow<ReviewerDataState>
    suspend fun switchTabImageLayout(deviceId: String, tabId: Int) : Flow<ReviewerDataState>
}
