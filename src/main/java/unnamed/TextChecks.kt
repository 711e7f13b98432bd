package unnamed

/**
 * True for text with at least one character.
 */
fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()
