package it.app24h.startup.ui.state

import it.app24h.startup.domain.StartupError
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure

/**
 * What the start-up screen shows: progress, an error, or the action to run.
 */
sealed class StartupState {
    /**
     * Loading carries no data, so it is a single object, unlike Error and Success.
     */
    object Loading : StartupState()

    data class Error(val error: StartupError) : StartupState()

    data class Success(
        val doAction: DoAction,
        val endCurrent: Boolean,
        val orientation: Structure.Orientation
    ) : StartupState()
}
