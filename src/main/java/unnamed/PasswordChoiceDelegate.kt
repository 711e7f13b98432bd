package unnamed

/**
 * The screen that PasswordChoiceDialog reports the chosen way of getting a password to.
 */
interface PasswordChoiceDelegate
