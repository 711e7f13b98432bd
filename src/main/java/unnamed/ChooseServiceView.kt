/*
 * Declares a ServiceView that can show a list of firms or an empty state.
 */
package unnamed

interface ChooseServiceView : ServiceView {
    fun showServices(services: List<FirmModel>)
    fun showEmptyState()
}
