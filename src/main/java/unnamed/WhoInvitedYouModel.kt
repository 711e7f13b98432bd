/*
 * Immutable values for a who-invited-you input: title, input type, enabled flag and text.
 */
package unnamed

data class WhoInvitedYouModel(
    val title: String,
    val inputType: Int,
    val enabled: Boolean,
    val whoInvited: String
)
