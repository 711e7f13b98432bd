/*
 * View contract that adds calls to show and hide a loading state.
 */
package unnamed

interface HistoryView : BaseView {
    fun showLoading3()

    fun hideLoading3()
}
