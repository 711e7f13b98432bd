package unnamed

import telsanix.all.TelsaNixApplication
import telsanix.portland.BuildConfig

class OrderListViewModel : BasePresenter<ChooseServiceView>() {

    /**
     * The "allmy" flavor maps to an empty string; every other flavor name is kept unchanged.
     */
    private val flavor = if (BuildConfig.FLAVOR != "allmy") BuildConfig.FLAVOR else ""

    private var repository: PrefManager

    private var presenter: ChooseServiceRepository

    private var loaded = false
    private val history: ArrayList<FirmModel> = arrayListOf()
    private val pending: MutableList<FirmModel> = arrayListOf()
    private val completed: MutableList<FirmModel> = arrayListOf()

    init {
        // The cast throws unless the application's component is an AppComponent.
        val component = TelsaNixApplication.instance.appComponent as AppComponent
        repository = component.prefManager()
        presenter = component.chooseServiceRepositoryProvider.get()
    }

}
