/*
 * Presenter for a PaymentCardsView that gets its API client and preference store from the
 * application's base component, which must be an AppComponent or the cast throws. Its two filters
 * each return a new list and leave the input list and the addresses fields untouched.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable
import telsanix.all.TelsaNixApplication

class AddressFilterViewModel : BasePresenter<PaymentCardsView>() {
    var telsaNixClient: ApiService2
    var manager: PrefManager
    var addresses: List<ProblemItem>? = null
    var visibleAddresses: ArrayList<ProblemItem>? = null
    val disposables: CompositeDisposable

    init {
        val component = (TelsaNixApplication.get().getBaseComponent() as AppComponent)
        telsaNixClient = component.provideClient()
        disposables = CompositeDisposable()
        manager = component.provideStore()
    }

    /**
     * Keeps only items whose parentId is null, in input order.
     */
    fun filterUnassigned(addresses: List<ProblemItem>): ArrayList<ProblemItem> {
        val filtered = arrayListOf<ProblemItem>()
        for (address in addresses) {
            if (address.parentId == null) filtered.add(address)

        }
        return filtered
    }

    /**
     * Only the nullness of myAddress matters. Null keeps items with no type; any other value keeps
     * items typed "devs". For example, types [null, "devs", "x"] give the first item or the
     * second.
     */
    fun filterByType(myAddress: String?, addresses: List<ProblemItem>): ArrayList<ProblemItem> {
        val filtered = arrayListOf<ProblemItem>()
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
