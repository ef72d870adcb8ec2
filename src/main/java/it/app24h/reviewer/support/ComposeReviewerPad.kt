/*
 * Creates one reviewer view model for the whole process and shows its Compose screen inside a view
 * that Java code supplies. The init block builds the view model once, on first access, from the
 * application's reviewer service through the remote data source and the repository. Every later
 * call reuses that same view model.
 */
package it.app24h.reviewer.support

import androidx.compose.ui.platform.ComposeView

import com.evvevia.industries24h.MainApplication

import it.app24h.reviewer.data.ReviewerRepositoryImpl
import it.app24h.reviewer.data.source.remote.ReviewerRemoteDataSource
import it.app24h.reviewer.data.source.remote.ReviewerRemoteDataSourceImpl
import it.app24h.reviewer.domain.ReviewerRepository
import it.app24h.reviewer.presentation.ReviewerPadComposeView
import it.app24h.reviewer.presentation.ReviewerViewModel

object ComposeReviewerPad {

    private val reviewerViewModel: ReviewerViewModel

    init {
        val reviewerService = MainApplication.getApplication().reviewerService
        val remote: ReviewerRemoteDataSource = ReviewerRemoteDataSourceImpl(reviewerService)
        val repository: ReviewerRepository = ReviewerRepositoryImpl(remote)
        reviewerViewModel = ReviewerViewModel(repository)
    }

    fun setContentFromJavaActivity(composeView: ComposeView, pagerInfoInterface: PagerInfoInterface) {
        // Replaces any pager set by an earlier call, so the shared view model always talks to the
        // latest caller.
        reviewerViewModel.pagerInfoInterface = pagerInfoInterface
        composeView.setContent { ReviewerPadComposeView(reviewerViewModel) }
    }
}
