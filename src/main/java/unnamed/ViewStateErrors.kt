package unnamed

/**
 * Shows a failed request on a ServiceView: the loader goes and the error's message is shown.
 */
class ViewStateErrors(private val view: ServiceView, private val error: Throwable) {
    fun show() {
        view.hideLoading()
        view.showError(ErrorMessageFormatter().format(error))
    }
}
