package unnamed

/**
 * Both fields default to null, so an instance can be built with no arguments.
 */
data class BonusHistory(
    @i81("current")
    @g81
    var current: String? = null,
    @i81("history")
    @g81
    var bonuses: List<BonusHistoryItem>? = null
)
