/*
 * Lists what a signed-in session's graph hands out. Each member is a javax.inject Provider, so a
 * caller gets the object only by calling get(), as StateDataSource does for its OrderListLoader.
 */
package unnamed

import javax.inject.Provider

/**
 * The sub-component of a signed-in session (AppModule2): the repositories, interactors and view-model
 * factories, each memoized for the life of the sub-component.
 */
interface UserComponent {
    /**
     * The parent graph, for the app-wide objects this one is built on.
     */
    val appComponent: ComponentContract
    val userDataRepositoryProvider: Provider<UserDataRepository>
    val bonusesRepositoryProvider: Provider<BonusesRepository>
    val favoriteAddressesRepositoryProvider: Provider<FavoriteAddressesRepository>
    val addressHistoryRepositoryProvider: Provider<AddressHistoryRepository>
    val lastNearestAddressesHolderProvider: Provider<LastNearestAddressesHolder>
    val entranceRepositoryProvider: Provider<EntranceRepository>
    /**
     * The name and the type differ: callers that want an OrderListLoader use this one.
     */
    val lastRidesRepositoryProvider: Provider<OrderListLoader>
    val optionsRepositoryProvider: Provider<OptionsRepository>
    /**
     * Hands out ItemsRepository under this name.
     */
    val carClassesInfoRepositoryProvider: Provider<ItemsRepository>
    val optionsInteractorProvider: Provider<OptionsInteractor>
    val calcPriceRepositoryProvider: Provider<CalcPriceRepository>
    /**
     * Hands out ObserverHolder under this name.
     */
    val viewModelBridgeProvider: Provider<ObserverHolder>
    val currentOrderViewModelFactoryProvider: Provider<CurrentOrderViewModelFactory>
    val locationViewModelFactoryProvider: Provider<LocationViewModelFactory>
    val paymentAvailableRepositoryProvider: Provider<PaymentAvailableRepository>
    /**
     * The SocketClient whose connection SocketFactory opens and whose events MainThreadSocket
     * posts to the main thread.
     */
    val socketClientProvider: Provider<SocketClient>
    /**
     * Hands out a LiveBooleanHolder under this name.
     */
    val networkStateServiceProvider: Provider<LiveBooleanHolder>
    val telsaNixInitializrViewModelFactoryProvider: Provider<TelsaNixInitializrViewModelFactory>
    val createdOrdersViewModelFactoryProvider: Provider<CreatedOrdersViewModelFactory>
    val preferencesInteractorProvider: Provider<PreferencesInteractor>
    val secondaryFeaturesViewModelFactoryProvider: Provider<SecondaryFeaturesViewModelFactory>
    val chatViewModelFactoryProvider: Provider<ChatViewModelFactory>
}
