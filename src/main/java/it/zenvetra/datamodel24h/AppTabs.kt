/*
 * Holds all tabs and returns just the ones marked visible, in their order.
 */
package it.zenvetra.datamodel24h

class AppTabs(val tabs: ArrayList<AppTab> = ArrayList()) {
    fun getVisibleTabs(): List<AppTab> = tabs.filter { it.visible }
}
