package it.zenvetra.datamodel24h

/**
 * A row of the side menu and the action a tap on it runs.
 */
class SideMenuItem(
    val title: String = "",
    val subtitle: String? = null,
    val urlIcon: String? = null,
    val doAction: DoAction = DoAction()
) {
    /**
     * Null and empty both count as no subtitle. The same rule holds for the icon.
     */
    fun hasSubtitle(): Boolean = !subtitle.isNullOrEmpty()
    fun hasIcon(): Boolean = !urlIcon.isNullOrEmpty()
}
