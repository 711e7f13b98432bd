package unnamed

/**
 * The promo code edit dialog (PromocodeDialogFragment), as AppServicesViewModel drives it.
 */
interface PromocodeDialogView : BaseView {
    fun showError(message: String)
    fun onDismissPromocodes()
    fun onPresenterReady()
}
