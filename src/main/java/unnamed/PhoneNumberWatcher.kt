package unnamed

/** Formats a phone number as it is typed, for the country given by its code. */
typealias PhoneNumberWatcher = android.telephony.PhoneNumberFormattingTextWatcher
