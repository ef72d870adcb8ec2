/*
 * Wraps remote reviewer calls in cold Flows of ReviewerDataState that callers collect to follow
 * each request. Every method emits Loading, runs its remote data source calls in order, then emits
 * a success state. An exception from those steps is printed and turned into one Error with the
 * GENERIC code. A collector therefore sees Loading then a success state, or Loading then Error.
 * Nothing runs until the flow is collected, and each new collection repeats the remote calls.
 */
package it.app24h.reviewer.data

import it.app24h.reviewer.data.source.remote.ReviewerRemoteDataSource
import it.app24h.reviewer.domain.ReviewerDataState
import it.app24h.reviewer.domain.ReviewerError
import it.app24h.reviewer.domain.ReviewerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal class ReviewerRepositoryImpl @Inject constructor(
    private val reviewerRemoteDataSource: ReviewerRemoteDataSource
) : ReviewerRepository {
    override suspend fun resetAllTabs(deviceId: String, appTag: String): Flow<ReviewerDataState> {
        return flow {
                emit(ReviewerDataState.Loading)
                reviewerRemoteDataSource.resetAllTabs(deviceId, appTag)
                // Runs only after the reset returns normally; if the reset throws, this call is
                // skipped and the flow ends with Error.
                reviewerRemoteDataSource.assignParser(deviceId)
                emit(ReviewerDataState.Success)
        }.catch { e ->
                e.printStackTrace()
                // catch handles only failures raised inside the flow block above, not exceptions
                // thrown by the collector while it handles an emitted state.
                emit(ReviewerDataState.Error(ReviewerError.GENERIC))
        }
    }

    override suspend fun disableTabs(
        deviceId: String,
        appTag: String,
        tabId: Int
    ): Flow<ReviewerDataState> {
        return flow {
                emit(ReviewerDataState.Loading)
                reviewerRemoteDataSource.disableTabs(deviceId, appTag, tabId)
                emit(ReviewerDataState.Success)
        }.catch { e ->
                e.printStackTrace()
                emit(ReviewerDataState.Error(ReviewerError.GENERIC))
        }

    }

    override suspend fun forceAllUsersCacheRefresh(deviceId: String, appTag: String): Flow<ReviewerDataState> {
        return flow {
                emit(ReviewerDataState.Loading)
                reviewerRemoteDataSource.forceAllUsersCacheRefresh(deviceId, appTag)
                emit(ReviewerDataState.Success)
        }.catch { e ->
                e.printStackTrace()
                emit(ReviewerDataState.Error(ReviewerError.GENERIC))
        }

    }

    override suspend fun getTabsToProcess(deviceId: String, appTag: String): Flow<ReviewerDataState> {
        return flow {
                emit(ReviewerDataState.Loading)
                val tabs = reviewerRemoteDataSource.getTabsToProcess(deviceId, appTag)
                // Only the tabsToProcess part of the remote response reaches the collector.
                emit(ReviewerDataState.SuccessTabsToProcess(tabs.tabsToProcess))
        }.catch { e ->
                e.printStackTrace()
                emit(ReviewerDataState.Error(ReviewerError.GENERIC))
        }
    }

    override suspend fun switchTabImageLayout(deviceId: String, tabId: Int): Flow<ReviewerDataState> {
        return flow {
                emit(ReviewerDataState.Loading)
                reviewerRemoteDataSource.switchTabImageLayout(deviceId, tabId)
                emit(ReviewerDataState.Success)
        }.catch { e ->
                e.printStackTrace()
                emit(ReviewerDataState.Error(ReviewerError.GENERIC))
        }
    }
}
