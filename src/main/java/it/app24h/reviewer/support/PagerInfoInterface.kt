/*
 * Lets the reviewer restart the host pager and read its current tab.
 */
package it.app24h.reviewer.support

interface PagerInfoInterface {
    fun restart()
    fun getCurrentTab(): Int
}
