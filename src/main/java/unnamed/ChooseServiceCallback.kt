package unnamed

/**
 * What ChooseServiceViewModel asks of the screen that hosts the firm chooser.
 */
interface ChooseServiceCallback {
    fun finishActivity()
    fun onFirmChanged()
    fun showError(error: String)
    fun showEnterFragment(enterPhoneFlag: Boolean)
}
