/*
 * Limits and starting value for a pre-order time picker, plus whether acceptance is allowed.
 */
package unnamed

import java.time.LocalDateTime as DateTimeValue

data class PreOrderViewData(
    val allowedAccept: Boolean,
    val minDateTime: DateTimeValue,
    val maxDateTime: DateTimeValue,
    val initialDateTime: DateTimeValue?
)
