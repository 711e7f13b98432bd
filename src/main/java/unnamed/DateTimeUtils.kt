package unnamed

import org.threeten.bp.LocalDateTime
import org.threeten.bp.Month
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.format.TextStyle
import java.util.Locale

/**
 * Date and time text of orders: the server writes dates as "yyyy-M-d HH:mm".
 */
object DateTimeUtils {

    fun isValidDate(text: String, pattern: String): Boolean = try {
        parseDate(text, pattern)
        true
    } catch (e: DateTimeParseException) {
        false
    }

    /** "HH" also takes an hour of one digit, as orders keep it: "2026-12-17 9:05" with "yyyy-M-d HH:mm". */
    fun parseDate(text: String, pattern: String): LocalDateTime =
        LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern.replace("HH", "H")))

    /** 5 → "05". */
    fun formatTwoDigits(value: Int): String = if (value < 10) "0$value" else value.toString()

    fun monthName(month: Month): String = month.getDisplayName(TextStyle.FULL, Locale.getDefault())

    /** A server date ("yyyy-M-d HH:mm:ss") written with the pattern; other text is shown as it is. */
    fun formatDate(text: String?, pattern: String): String = try {
        parseDate(text ?: "", "yyyy-M-d HH:mm:ss").format(DateTimeFormatter.ofPattern(pattern))
    } catch (e: DateTimeParseException) {
        text ?: ""
    }
}
