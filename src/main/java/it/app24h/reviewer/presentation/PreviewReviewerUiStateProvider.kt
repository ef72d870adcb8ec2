package it.app24h.reviewer.presentation

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import it.app24h.reviewer.presentation.state.ReviewerUiState

/**
 * Single preview case: message box shown, not loading, with a placeholder message.
 */
class PreviewReviewerUiStateProvider : PreviewParameterProvider<ReviewerUiState> {
    override val values: Sequence<ReviewerUiState> = sequenceOf(
        ReviewerUiState(showDialog = true, message = "Default Message", loading = false),
    )
}
