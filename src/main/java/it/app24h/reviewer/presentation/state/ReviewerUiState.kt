/*
 * Holds the dialog's visibility, its message and a loading flag, all hidden or off by default.
 */
package it.app24h.reviewer.presentation.state

data class ReviewerUiState(val showDialog: Boolean = false, val message: String = "Default Message", val loading: Boolean = false)
