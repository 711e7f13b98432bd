package unnamed

/**
 * dt and com may be null. dvig and balance are always present.
 */
data class BonusHistoryItem(
    @g81
    @i81("dt")
    var dt: String?,

    @g81
    @i81("com")
    var com: String?,

    @g81
    @i81("dvig")
    var dvig: Double,

    @g81
    @i81("balance")
    var balance: Double,
)
