package it.zenvetra.datamodel24h

/**
 * The dashboard: its items, each running its own action.
 */
class Dashboard(val items: ArrayList<Item> = ArrayList()) {
    /**
     * With every parameter defaulted there is a no-arg constructor, so fields missing from the
     * JSON keep these values.
     */
    class Item(val title: String = "", val doAction: DoAction = DoAction())
}
