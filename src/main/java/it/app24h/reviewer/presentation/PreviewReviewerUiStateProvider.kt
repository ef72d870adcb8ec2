package it.app24h.reviewer.presentation

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import it.app24h.reviewer.presentation.state.ReviewerUiState

/**
 * Single preview case: list shown, pad hidden, with a placeholder message.
 */
class PreviewReviewerUiStateProvider : PreviewParameterProvider<ReviewerUiState> {
    override val values: Sequence<ReviewerUiState> = sequenceOf(
        ReviewerUiState(showList = true, message = "Default Message", showPad = false),
    )
}
