package unnamed

/**
 * Only initialDateTime may be null; the min and max bounds are always given.
 */
data class PreOrderViewData(
    val allowedAccept: Boolean,
    val minDateTime: DateTimeValue,
    val maxDateTime: DateTimeValue,
    val initialDateTime: DateTimeValue?
)
