package it.app24h.reviewer.data.source.remote

import it.app24h.reviewer.data.service.ReviewerService
import it.app24h.reviewer.data.service.model.TabsToProcessRemoteModel
import it.zenvetra.smartisutilities.LogUtils

/**
 * Each call is passed to ReviewerService unchanged. Failures are not caught here and reach the
 * caller.
 */
internal class ReviewerRemoteDataSourceImpl(private val reviewerService: ReviewerService) : ReviewerRemoteDataSource {
    override suspend fun getTabsToProcess(deviceId: String, appTag: String): TabsToProcessRemoteModel =
        reviewerService.getTabsToProcess(deviceId, appTag)

    override suspend fun disableTabs(deviceId: String, appTag: String, tabId: Int) =
        reviewerService.disableTabs(deviceId, appTag, tabId)

    /**
     * The server has no call for it: resetAllTabs already sends this deviceId, and the server takes the
     * device that reset the tabs as the one that reviews them. Only logged here.
     */
    override fun assignParser(deviceId: String) {
        LogUtils.log("Reviewer", "Tabs to review assigned to $deviceId")
    }

    override suspend fun resetAllTabs(deviceId: String, appTag: String) =
        reviewerService.resetAllTabs(deviceId, appTag)

    override suspend fun forceAllUsersCacheRefresh(deviceId: String, appTag: String) =
        reviewerService.forceAllUsersCacheRefresh(deviceId, appTag)

    override suspend fun switchTabImageLayout(deviceId: String, tabId: Int) =
        reviewerService.switchTabImageLayout(deviceId, tabId)
}
