/*
 * Gives Compose previews one no-op event handler, so previewed UI can emit events that are
 * ignored.
 */
package it.app24h.reviewer.presentation

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import it.app24h.reviewer.presentation.state.ReviewerUiEvent

class PreviewReviewerUiEventProvider : PreviewParameterProvider<(ReviewerUiEvent) -> Unit> {
    override val values: Sequence<(ReviewerUiEvent) -> Unit> =
        sequenceOf({ })
}
