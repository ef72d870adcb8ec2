/*
 * Wraps a single ReviewerUiAction as the event that requests it.
 */
package it.app24h.reviewer.presentation.state

data class ReviewerUiEvent(val doAction: ReviewerUiAction)
