package unnamed

/**
 * View contract for choosing a service: size, progress state and current selection.
 */
interface ChooseServiceView2 : BaseView {

    fun setWidth(width: Int)
    fun showProgress()
    fun hideProgress()
    fun setHeight(height: Int)
    fun setCurrentService(currentService: String)
    fun selectPosition(position: Int)
}
