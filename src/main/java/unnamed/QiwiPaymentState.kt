package unnamed

/**
 * What the bonuses menu shows: the bonus account, whether a QIWI account is set for top-ups
 * (phnqwi), and the QIWI form's URL.
 */
data class QiwiPaymentState(val bonuses: ServerState, val hasPhone: Boolean, val url: String)
