package it.zenvetra.datamodel24h

/**
 * A tab of the pager: what it shows (type) and where its content is (url).
 */
class AppTab(
    val id: Int = 0,
    val title: String = "",
    val url: String = "",
    val type: TabType = TabType.LIST,
    val visible: Boolean = true
) {
    /**
     * PLAYERS is the type whose url PlayersFragment lists.
     */
    enum class TabType { LIST, VIDEO, GALLERY, PLAYERS }
}
