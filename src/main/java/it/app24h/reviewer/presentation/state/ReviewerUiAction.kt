/*
 * Lists the actions that a reviewer UI event can request.
 */
package it.app24h.reviewer.presentation.state

enum class ReviewerUiAction {
    GET_TABS_TO_PROCESS,
    FORCE_CACHE_REFRESH,
    DISABLE_TAB,
    RESET_ALL_TABS,
    RESTART_APP,
    SWITCH_TAB_IMAGE_LAYOUT,
    CLOSE_DIALOG
}
