/*
 * Screen state for preferences: a nullable disableCall setting plus progress and error flags.
 */
package unnamed

data class PreferencesData(val disableCall: Boolean?, val progress: Boolean, val error: Boolean)
