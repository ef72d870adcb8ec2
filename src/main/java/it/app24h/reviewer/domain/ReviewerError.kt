/*
 * Failure reasons carried by the Error data state, of which only a generic one exists.
 */
package it.app24h.reviewer.domain

internal enum class ReviewerError {
    GENERIC
}
