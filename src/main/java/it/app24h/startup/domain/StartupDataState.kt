/*
 * Models the startup outcome as three states: loading, an error carrying its StartupError, or
 * success carrying the action, an endCurrent flag and an orientation.
 */
package it.app24h.startup.domain

import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure

sealed class StartupDataState {
    object Loading : StartupDataState()

    data class Error(val startupError: StartupError) : StartupDataState()

    data class Success(
        val doAction: DoAction,
        val endCurrent: Boolean,
        val orientation: Structure.Orientation
    ) : StartupDataState()
}
