/*
 * Draws a control pad for a reviewer screen and routes every tap back to a ReviewerViewModel.
 * ReviewerPadComposeView collects the view model's reviewerUiState and wraps its onEvent in a
 * lambda that it passes to both children. ReviewerButtons turns each tap into a ReviewerUiEvent
 * carrying one ReviewerUiAction. DialogMessage renders an inline message box from the current
 * state, and its Ok button sends CLOSE_DIALOG back through the same path.
 */
package it.app24h.reviewer.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import it.app24h.reviewer.presentation.state.ReviewerUiAction
import it.app24h.reviewer.presentation.state.ReviewerUiEvent
import it.app24h.reviewer.presentation.state.ReviewerUiState

@Composable
fun ReviewerPadComposeView(reviewerViewModel: ReviewerViewModel) {
    // collectAsState subscribes this composable to the state stream, so each new ReviewerUiState
    // recomposes the dialog below with fresh values.
    val state = reviewerViewModel.reviewerUiState.collectAsState()
    // A single forwarding lambda lets the child composables emit events without holding a
    // reference to the view model, which keeps them previewable on their own.
    val onEvent: (ReviewerUiEvent) -> Unit = { event ->
        reviewerViewModel.onEvent(event)
    }
    // The buttons are emitted before the dialog, so in the caller's layout the message box appears
    // after the button column.
    ReviewerButtons(onEvent)
    DialogMessage(state.value, onEvent)
}

@Composable
fun ReviewerButtons(@PreviewParameter(PreviewReviewerUiEventProvider::class) onEvent: (ReviewerUiEvent) -> Unit) {
    Column(
        modifier = Modifier
            .padding(5.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each button builds a new ReviewerUiEvent with only doAction set and sends it on click;
        // what the action does is left to the receiver of onEvent.
        Button(
            onClick = { onEvent(ReviewerUiEvent(doAction = ReviewerUiAction.DISABLE_TAB)) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Yellow)
        ) {
            Text("Close current Active Tab")
        }
        Button(
            onClick = { onEvent(ReviewerUiEvent(doAction = ReviewerUiAction.GET_TABS_TO_PROCESS)) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Gray)
        ) {
            Text("Get Next Images to Review")
        }
        Button(
            onClick = { onEvent(ReviewerUiEvent(doAction = ReviewerUiAction.RESET_ALL_TABS)) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Yellow)
        ) {
            Text("Reset all Tabs to Unexamined")
        }
        Button(
            onClick = { onEvent(ReviewerUiEvent(doAction = ReviewerUiAction.SWITCH_TAB_IMAGE_LAYOUT)) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Yellow)
        ) {
            Text("Switch Mode Layout")
        }
        Button(
            onClick = { onEvent(ReviewerUiEvent(doAction = ReviewerUiAction.RESTART_APP)) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Gray)
        ) {
            Text("Restart Application")
        }
        Button(
            onClick = { onEvent(ReviewerUiEvent(doAction = ReviewerUiAction.FORCE_CACHE_REFRESH)) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Red)
        ) {
            Text("Force refresh cache")
        }
    }
}

@Composable
fun DialogMessage(reviewerUiState: ReviewerUiState, onEvent: (ReviewerUiEvent) -> Unit) {
    // When showDialog is false nothing is emitted, so the box takes no space in the layout.
    if (reviewerUiState.showDialog) {
        // Modifier order matters: the first padding becomes an outer margin outside the rounded
        // white background, and the second padding, applied after the background, becomes inner
        // spacing around the text.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 32.dp)
                .clip(RoundedCornerShape(10.dp, 10.dp, 10.dp, 10.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 32.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(reviewerUiState.message)
                // Tapping Ok only sends CLOSE_DIALOG; the box stays on screen until a new state
                // arrives with showDialog set to false.
                Button(
                    onClick = { onEvent(ReviewerUiEvent(doAction = ReviewerUiAction.CLOSE_DIALOG)) },
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.Gray)
                ) {
                    Text("Ok")
                }
            }
        }
    }
}
