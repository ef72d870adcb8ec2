package it.app24h.reviewer.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evvevia.industries24h.MainApplication
import it.app24h.reviewer.domain.ReviewerDataState
import it.app24h.reviewer.domain.ReviewerRepository
import it.app24h.reviewer.presentation.state.ReviewerUiAction
import it.app24h.reviewer.presentation.state.ReviewerUiEvent
import it.app24h.reviewer.presentation.state.ReviewerUiState
import it.app24h.reviewer.support.PagerInfoInterface
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.smartisutilities.EvveviaUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 *  viewModel that process intents (actions) coming from UI 'onEvent' method.
 *  when viewModel receive the UI event, it process it executing the relative operation through the Repository.
 *  The result ist translated through the method : handleReviewerDataState method to catch and set the changes on the exposed attributes
 * */
class ReviewerViewModel internal constructor(private val repository: ReviewerRepository ) : ViewModel() {

    lateinit var pagerInfoInterface: PagerInfoInterface
    /**
     * Both values are read once when the ViewModel is built, from the application instance, so
     * later changes to the cached structure tag are not seen.
     */
    private val deviceId: String = EvveviaUtils.getDeviceId(MainApplication.getApplication())
    private val appTag: String = CacheLongTerm.get(MainApplication.getApplication()).structure.tag

    private val _reviewerUiState = MutableStateFlow(ReviewerUiState())
    /**
     * represent a flow of all the UI states
     */
    val reviewerUiState: StateFlow<ReviewerUiState> get() = _reviewerUiState

    /**
     * this method catch the intent and process it doing the relative operation
     *  @param event represent the type of event to process
     */
    fun onEvent(event: ReviewerUiEvent) {
        when(event.doAction){
            ReviewerUiAction.GET_TABS_TO_PROCESS -> getTabsToProcess()
            ReviewerUiAction.FORCE_CACHE_REFRESH -> forceAllUsersCacheRefresh()
            ReviewerUiAction.DISABLE_TAB -> disableTabs()
            ReviewerUiAction.RESET_ALL_TABS -> resetAllTabs()
            ReviewerUiAction.RESTART_APP -> restartApp()
            ReviewerUiAction.SWITCH_TAB_IMAGE_LAYOUT -> switchTabImageLayout()
            // Closing resets to a new state with show false, dropping any message and loading
            // flag.
            ReviewerUiAction.CLOSE_DIALOG -> _reviewerUiState.value = ReviewerUiState(showDialog = false)
            else -> { }
        }
    }

    private fun disableTabs(){
        viewModelScope.launch {
            // Reads the current tab at call time, so pagerInfoInterface must be assigned before
            // DISABLE_TAB is sent, or the lateinit access throws.
            repository.disableTabs(deviceId,appTag,pagerInfoInterface.getCurrentTab())
                .onEach { state ->
                    handleReviewerDataState(state)
                }
                .launchIn(viewModelScope)
        }
    }

    private fun getTabsToProcess(){
        // Each call starts a new collection in viewModelScope; repeated events run in parallel and
        // the last state emitted by any of them wins.
        viewModelScope.launch {
            repository.getTabsToProcess(deviceId,appTag)
                .onEach { state ->
                   handleReviewerDataState(state)
                }
                .launchIn(viewModelScope)
        }
    }

    private fun forceAllUsersCacheRefresh(){
        viewModelScope.launch {
            repository.forceAllUsersCacheRefresh(deviceId,appTag).onEach { state ->
                handleReviewerDataState(state)
            }.launchIn(viewModelScope)
        }
    }

    private fun resetAllTabs(){
        viewModelScope.launch {
            repository.resetAllTabs(deviceId,appTag).onEach { state ->
                handleReviewerDataState(state)
            }.launchIn(viewModelScope)
        }
    }

    private fun switchTabImageLayout(){
        viewModelScope.launch {
            // Only the device id and current tab are passed here, not appTag; pagerInfoInterface
            // must already be set.
            repository.switchTabImageLayout(deviceId,pagerInfoInterface.getCurrentTab()).onEach { state ->
                handleReviewerDataState(state)
            }.launchIn(viewModelScope)
        }
    }

    /**
     * process passed [reviewerDataState] to catch and set the changes on the exposed attributes
     * @param reviewerDataState is a results of a repository operation.
     */
    internal fun handleReviewerDataState(reviewerDataState: ReviewerDataState){
        // Each data state replaces the whole UI state with a fresh object, so flags from the
        // previous state (loading, showDialog, message) are never carried over; a Success after Loading
        // clears loading.
        if(reviewerDataState is ReviewerDataState.Error){
            _reviewerUiState.value = ReviewerUiState(showDialog = true, message = "Generic Error")
        }else if(reviewerDataState == ReviewerDataState.Loading){
            _reviewerUiState.value = ReviewerUiState(loading = true)
        }else if(reviewerDataState == ReviewerDataState.Success){
            _reviewerUiState.value = ReviewerUiState(showDialog = true, message = "Success")
        }else if(reviewerDataState is ReviewerDataState.SuccessTabsToProcess){
            // The tab count or list is shown through its string form inside the message text.
            _reviewerUiState.value = ReviewerUiState(showDialog = true, message = "Tabs to process ${reviewerDataState.tabToProcess}")
        }
    }

    private fun restartApp(){
        // Delegates the restart to the pager host; requires pagerInfoInterface to be set.
        this.pagerInfoInterface.restart()
    }

}
