package it.zenvetra.datamodel24h

/**
 * An action of the app's structure, run by ActionManager: which screen to open and its parameters.
 */
class DoAction(var type: ActionType = ActionType.OPENPAGER, var params: Params = Params()) {
    /**
     * OPENPAGER opens PagerActivity. Any other type opens DashboardActivity.
     */
    enum class ActionType { OPENPAGER, OPENDASHBOARD }

    /** tabId: the tab OPENPAGER shows (the first visible one when null). */
    class Params(var tabId: Int? = null, var forceNoProgress: Boolean = false)
}
