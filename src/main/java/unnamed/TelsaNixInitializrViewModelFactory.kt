/*
 * Supplies ViewModelProvider with the app initializer view model. It passes the twelve
 * dependencies given to its own constructor straight into that view model's constructor, and holds
 * no other state. Each create call builds a new instance, and any reuse of instances is left to
 * the provider. Asking for an unrelated class fails with IllegalArgumentException.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TelsaNixInitializrViewModelFactory(
    private val bonusesRepository: BonusesRepository,
    private val carClassesRepository: ItemsRepository,
    private val lastRidesRepository: OrderListLoader,
    private val paymentAvailableRepository: PaymentAvailableRepository,
    private val userDataRepository: UserDataRepository,
    private val getAvailableRepository: FirmGroupLoader,
    private val entranceRepository: EntranceRepository,
    private val optionsInteractor: OptionsInteractor,
    private val socketManager: SocketClient,
    private val addressHistoryRepository: AddressHistoryRepository,
    private val viewModelBridge: ObserverHolder,
    private val networkStateService: LiveBooleanHolder
) : ViewModelProvider.Factory {

    /**
     * Keeps no cache, so calling this directly twice yields two distinct view models that share
     * the same repositories.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself gets
        // TelsaNixAppInitializrViewModel. The unchecked cast to T relies on this check.
        return if (modelClass.isAssignableFrom(TelsaNixAppInitializrViewModel::class.java)) {
            // Because the arguments are named, their order here need not match the constructor.
            // The address history repository goes in under the name addressHistoryRepo.
            TelsaNixAppInitializrViewModel(
                bonusesRepository = bonusesRepository,
                carClassesRepository = carClassesRepository,
                lastRidesRepository = lastRidesRepository,
                paymentAvailableRepository = paymentAvailableRepository,
                userDataRepository = userDataRepository,
                getAvailableRepository = getAvailableRepository,
                entranceRepository = entranceRepository,
                optionsInteractor = optionsInteractor,
                socketManager = socketManager,
                networkStateService = networkStateService,
                addressHistoryRepo = addressHistoryRepository,
                viewModelBridge = viewModelBridge
            ) as T
        } else {
            // This throws for any class that neither is nor is a supertype of
            // TelsaNixAppInitializrViewModel.
            throw IllegalArgumentException("TelsaNixInitializrViewModelFactory can instantiate only TelsaNixAppInitializrViewModel::class")
        }
    }

}
