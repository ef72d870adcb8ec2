/*
 * The reasons the start-up can fail, carried by StartupState's Error state.
 */
package it.app24h.startup.domain

enum class StartupError {
    GENERIC, OFFLINE, ONLY_FOR_SMARTPHONE, ONLY_FOR_TABLET
}
