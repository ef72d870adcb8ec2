/*
 * Retrofit endpoints that read how many tabs remain to process and that disable, reset, refresh or
 * re-layout tabs. Every argument travels as a URL query parameter, even on the POST calls, which
 * send no body, and each path resolves against the Retrofit base URL.
 */
package it.app24h.reviewer.data.service

import it.app24h.reviewer.data.service.model.TabsToProcessRemoteModel
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ReviewerService {
    @GET("24h/getTabsToProcess.php")
    suspend fun getTabsToProcess(@Query("deviceId") deviceId: String, @Query("app") appTag: String): TabsToProcessRemoteModel

    @POST("24h/disableTab.php")
    suspend fun disableTabs(@Query("deviceId") deviceId: String, @Query("app") appTag : String, @Query("idTab") tabId: Int)

    @POST("24h/resetAllTabs.php")
    suspend fun resetAllTabs(@Query("deviceId") deviceId: String, @Query("app") appTag : String)

    @POST("apps/forceCacheRefresh.php")
    suspend fun forceAllUsersCacheRefresh(@Query("deviceId") deviceId: String, @Query("app") appTag : String)

    /**
     * The only call that sends no app parameter.
     */
    @POST("24h/switchtabimagelayout.php")
    suspend fun switchTabImageLayout(@Query("deviceId") deviceId: String, @Query("idTab") tabId: Int)
}
