/*
 * Exposes startup as a suspending call that returns a flow of startup states.
 */
package it.app24h.startup.domain

import kotlinx.coroutines.flow.Flow

interface StartupRepository {
    suspend fun start(): Flow<StartupDataState>
}
