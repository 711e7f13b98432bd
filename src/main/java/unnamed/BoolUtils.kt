package unnamed

/**
 * Null-safe checks and parsing the main screen calls as static helpers.
 */
object BoolUtils {

    fun isTrue(value: Boolean?): Boolean = value == true

    /** value as a number, or defaults' value when it is not one. */
    fun parseDouble(defaults: Defaults, value: String): Double = value.toDoubleOrNull() ?: defaults.number
}

/** The fallbacks used when a server value can't be read. */
object Defaults {
    const val number = 0.0
}
