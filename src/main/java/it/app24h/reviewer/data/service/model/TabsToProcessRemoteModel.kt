/*
 * Response body holding the tab count, which is zero unless set.
 */
package it.app24h.reviewer.data.service.model

data class TabsToProcessRemoteModel(
    val tabsToProcess: Int = 0
)
