package unnamed

import telsanix.all.TelsaNixApplication

class AddressFilterViewModel : BasePresenter<PaymentCardsView>() {
    private var addressRepository: HttpClient
    private var prefManager: PrefManager
    private var addresses: List<Address>? = null
    private var visibleAddresses: List<Address>? = null
    private val disposables: CompositeDisposable

    /**
     * Dependencies come from the application's component, so it must exist before this is built.
     */
    init {
        val component = (TelsaNixApplication.getInstance().baseComponent as AppComponent)
        addressRepository = component.provideClient()
        disposables = CompositeDisposable()
        prefManager = component.provideStore()
    }

    /**
     * Keeps addresses with no owner in their original order, in a new list.
     */
    fun filterUnassigned(addresses: List<Address>): ArrayList<Address> {
        val filtered = arrayListOf<Address>()
        for (address in addresses) {
            if (address.owner == null) filtered.add(address)

        }
        return filtered
    }

    /**
     * A null myAddress keeps untyped addresses; any non-null value, whatever its content, keeps
     * only type "devs".
     */
    fun filterByType(myAddress: String?, addresses: List<Address>): ArrayList<Address> {
        val filtered = arrayListOf<Address>()
        if (myAddress == null) {
            for (address in addresses) {
                if (address.type == null) filtered.add(address)
            }
        } else {
            for (address in addresses) {
                if (address.type != null && address.type == "devs") filtered.add(address)
            }
        }
        return filtered
    }
}
