/*
 * A TextWatcher that formats a phone number as it is typed, using libphonenumber's as-you-type
 * formatter for the given region. On each change, afterTextChanged clears the formatter and feeds
 * it every dialable character. It then replaces the whole text with the result and puts the cursor
 * where the formatter remembered. isSettingText stops the watcher from reacting to its own
 * replacement. hasEnteredDigits switches formatting off once the user types or deletes a
 * non-dialable character.
 */
package unnamed

import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberFormattingWatcher(countryCode: String) :
    TextWatcher {

    val formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode)
    var hasEnteredDigits = false
    var isSettingText = false

    /**
     * The cursor digit is fed with rememberPosition set, so the formatter can report where that
     * digit lands in the formatted output.
     */
    fun inputDigit(c: Char, rememberPosition: Boolean): String {
        return if (rememberPosition) {
            formatter.inputDigitAndRememberPosition(c)
        } else {
            formatter.inputDigit(c)
        }
    }

    /**
     * Synchronized, because the formatter and both flags are shared state that every pass
     * rewrites.
     */
    @Synchronized
    override fun afterTextChanged(editable: Editable) {
        if (hasEnteredDigits) {
            // Formatting stays off until the field is cleared.
            hasEnteredDigits = editable.isNotEmpty()
            return
        }
        // Skips the change event fired by this watcher's own replace below.
        if (isSettingText) return

        val cursorEndPosition = Selection.getSelectionEnd(editable)
        // Each digit is fed one step late, when the next one is found or the loop ends, so the
        // flag marks the last dialable character at or before the cursor. For "12 3" with the
        // cursor at 4, editPosition is 3 and '3' is fed with the position remembered. A cursor at
        // 0 gives -1, which never matches.
        val editPosition = cursorEndPosition - 1
        formatter.clear()
        var currentDigit = DIGIT_NONE
        var formattedNumber: String? = null
        var cursorIsAtEnd = false
        for (i in 0 until editable.length) {
            val c = editable[i]
            if (PhoneNumberUtils.isNonSeparator(c)) {
                if (currentDigit != DIGIT_NONE) {
                    formattedNumber = inputDigit(currentDigit, cursorIsAtEnd)
                    cursorIsAtEnd = false
                }
                currentDigit = c
            }
            if (i == editPosition) {
                cursorIsAtEnd = true
            }
        }
        if (currentDigit != DIGIT_NONE) {
            formattedNumber = inputDigit(currentDigit, cursorIsAtEnd)
        }

        // Null when the text holds no dialable character, and then the text is left untouched.
        if (formattedNumber != null) {
            val targetCursorPosition = formatter.rememberedPosition
            isSettingText = true
            editable.replace(0, editable.length, formattedNumber, 0, formattedNumber.length)
            // If the editable's filters altered the replacement, the cursor stays where replace
            // left it.
            if (formattedNumber == editable.toString()) {
                Selection.setSelection(editable, targetCursorPosition)
            }
            isSettingText = false
        }
    }

    /**
     * Here count is the number of characters about to be removed, so deleting a separator also
     * switches formatting off.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (!isSettingText &&
            !hasEnteredDigits &&
            count > 0 &&
            containsNonSeparator(s, start, count)
        ) {
            hasEnteredDigits = true
            formatter.clear()
        }
    }

    /**
     * Here count is the number of characters just inserted, so typing a non-dialable character
     * switches formatting off.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (!isSettingText &&
            !hasEnteredDigits &&
            count > 0 &&
            containsNonSeparator(s, start, count)
        ) {
            hasEnteredDigits = true
            formatter.clear()
        }
    }

    // True when the range holds a character that is not a dialable digit.
    fun containsNonSeparator(s: CharSequence, start: Int, count: Int): Boolean {
        val end = start + count
        for (i in start until end) {
            if (!PhoneNumberUtils.isNonSeparator(s[i])) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * The NUL character marks that no digit is waiting to be fed.
         */
        private const val DIGIT_NONE = 0.toChar()
    }
}
