/*
 * Holds a preference store taken from the application's base component, a repository and three
 * lists of firm models, with a loaded flag.
 */
package unnamed

import telsanix.all.TelsaNixApplication

class OrderListViewModel : BasePresenter<ChooseServiceView>() {

    val flavor = AppConfig.flavor

    var prefManager: PrefManager

    var repository: ChooseServiceRepository

    var loaded = false
    val history: ArrayList<FirmModel> = arrayListOf()
    val pending: MutableList<FirmModel> = arrayListOf()
    val completed: MutableList<FirmModel> = arrayListOf()

    init {
        // The cast throws ClassCastException if the base component is not an AppComponent.
        val component = TelsaNixApplication.get().getBaseComponent() as AppComponent
        prefManager = component.provideStore()
        repository = ChooseServiceRepository()
    }

}
