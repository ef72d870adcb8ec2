/*
 * Bridges the repository's startup flow to LiveData for the activity. start collects each
 * StartupDataState emitted by the repository and maps it one-to-one to the matching StartupState,
 * which the activity observes through startupState.
 */
package it.app24h.startup.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import it.app24h.startup.domain.StartupDataState
import it.app24h.startup.domain.StartupRepository
import it.app24h.startup.ui.state.StartupState
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class StartupViewModel(private val repository: StartupRepository) : ViewModel() {
    /**
     * Mutable backing field, written only inside start; outside code sees the read-only
     * startupState.
     */
    private val _startupState = MutableLiveData<StartupState>()
    val startupState: LiveData<StartupState> = _startupState

    fun start() {
        viewModelScope.launch {
            // launchIn starts the collection in viewModelScope, so it is cancelled when the view
            // model is cleared. Each call to start adds another collector.
            repository.start().onEach {
                when (it) {
                    is StartupDataState.Success -> _startupState.value =
                        StartupState.Success(it.doAction, it.endCurrent, it.orientation)

                    is StartupDataState.Loading -> _startupState.value = StartupState.Loading
                    is StartupDataState.Error -> _startupState.value =
                        StartupState.Error(it.startupError)
                }
            }.launchIn(viewModelScope)
        }
    }
}
