package unnamed

/**
 * The number in text, or 0.0 when text is not one.
 */
fun Double.Companion.parseOrDefault(text: String): Double = text.toDoubleOrNull() ?: 0.0

/**
 * A coordinate's text as a number, 0.0 when it is missing or not one.
 */
fun parseToDouble(text: String?): Double = text?.toDoubleOrNull() ?: 0.0
