package unnamed

/**
 * View contract of phone entry: the firm's settings loading, the phone mask, the code requests and
 * their errors.
 */
interface ChooseServiceView2 : BaseView {

    fun showLoading()
    fun hideLoading()
    fun showMessage(phoneMask: String)
    fun showServiceCount(count: Int)
    fun showError(error: Int)
    fun showProgress(progress: Int)
}
