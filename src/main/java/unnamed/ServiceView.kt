package unnamed

/**
 * Base view contract for showing or hiding loading, and showing a nullable error message.
 */
interface ServiceView : BaseView {

    fun showLoading()

    fun showError(message: String?)

    fun hideLoading()

}
