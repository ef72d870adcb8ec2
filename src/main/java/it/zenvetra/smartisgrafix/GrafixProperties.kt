package it.zenvetra.smartisgrafix

/**
 * The app's fonts (asset names) and colours (ARGB ints).
 */
class GrafixProperties(
    val fontNormalName: String? = null,
    val fontBoldName: String? = null,
    val titleTextColor: Int = 0xFF1A237E.toInt(),
    val slideMenuBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    val slideMenuSelectedBackgroundColor: Int = 0xFF1A237E.toInt(),
    val slideMenuTitleColor: Int = 0xFF212121.toInt(),
    val slideMenuSelectedTitleColor: Int = 0xFFFFFFFF.toInt(),
    val slideMenuSubtitleColor: Int = 0xFF757575.toInt(),
    val slideMenuSelectedSubtitleColor: Int = 0xFFC5CAE9.toInt()
)
