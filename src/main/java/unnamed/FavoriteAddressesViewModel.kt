/*
 * Loads favorite addresses through the repository, sorts them into home, work and other entries,
 * and publishes a FavoriteAddressesMenuModel in uiState. The select methods then push the chosen
 * pair into selectedAddress. injectDependencies must run before any load, since the repository is
 * lateinit. loadingState is true while a load runs and false once it succeeds or fails.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import telsanix.all.TelsaNixApplication

class FavoriteAddressesViewModel : BaseViewModel() {

    val uiState = MutableLiveData<FavoriteAddressesMenuModel>()
    val selectedAddress = MutableLiveData<Pair<Int, RoutePoint>>()

    lateinit var favoriteAddressesRepository: FavoriteAddressesRepository

    private var homeAddress: Pair<Int, RoutePoint>? = null
    private var workAddress: Pair<Int, RoutePoint>? = null

    private val currentOtherAddressesList: ArrayList<Pair<Int, RoutePoint>> = ArrayList()


    /**
     * Position indexes the list rebuilt by the last successful load. A position outside it throws.
     */
    fun selectOtherAddress(position: Int) {
        selectedAddress.setValue(currentOtherAddressesList[position])
    }

    /**
     * homeAddress is null until a load finds a "home" entry. A later load without one does not
     * reset it, so the earlier pair stays selectable.
     */
    fun selectHomeAddress() {
        selectedAddress.setValue(homeAddress)
    }

    fun selectWorkAddress() {
        selectedAddress.setValue(workAddress)
    }

    fun loadFavoriteAddresses() {
        loadingState.setValue(true)

        favoriteAddressesRepository.loadData(
            { data ->
                val menuState = FavoriteAddressesMenuModel()

                currentOtherAddressesList.clear()

                // "home" and "work" entries get their own slots, everything else is listed
                for (address in data) {
                    // Names match exactly and case-sensitively. If two entries are named "home",
                    // the later one wins the slot.
                    when (address.second.name) {
                        "home" -> {
                            menuState.isHomePresent = true
                            menuState.homeInfo = address.second
                            homeAddress = address
                        }
                        "work" -> {
                            menuState.workInfo = address.second
                            menuState.isWorkPresent = true
                            workAddress = address
                        }
                        else -> {
                            currentOtherAddressesList.add(address)
                        }
                    }
                }

                menuState.otherAddresses.addAll(currentOtherAddressesList)

                // loadingState turns false before uiState receives the new menu.
                loadingState.setValue(false)
                uiState.setValue(menuState)
            },
            {
                // On failure, uiState, homeAddress, workAddress and the other-address list keep
                // their previous values.
                it.printStackTrace()
                loadingState.setValue(false)
            }
        )
    }

    fun injectDependencies() {
        val subComponent = TelsaNixApplication.get().getUserComponent()

        prefManager = subComponent.appComponent.provideStore()

        client = subComponent.appComponent.provideRepository()

        resManager = subComponent.appComponent.provideConfig()

        gson = GsonProvider.provideGson(subComponent.appComponent.getModule())

        favoriteAddressesRepository = subComponent.favoriteAddressesRepositoryProvider.get()
    }

    /** Drops the cached list and loads it again, so a form that saved or deleted an address shows. */
    fun clearSession() {
        favoriteAddressesRepository.cachedData = null
        loadFavoriteAddresses()
    }
}
