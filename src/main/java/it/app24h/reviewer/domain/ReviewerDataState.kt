/*
 * States the repository flows emit: loading, failure with a reason, success, or a tab count.
 */
package it.app24h.reviewer.domain

internal sealed class ReviewerDataState {
    object Loading : ReviewerDataState()
    data class Error(val reviewerError: ReviewerError) : ReviewerDataState()
    object Success : ReviewerDataState()
    data class SuccessTabsToProcess(var tabToProcess: Int) : ReviewerDataState()
}
