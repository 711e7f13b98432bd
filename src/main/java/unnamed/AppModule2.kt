/*
 * Builds the app's repositories, interactors and ViewModel factories, each from dependencies
 * passed in as arguments, so the caller decides which instances are shared. Every method except
 * provideComponentBuilder calls a constructor directly, creating a new object on each call, and
 * the class keeps no state. Where the declared type is an interface, such as LiveBooleanHolder,
 * LastNearestAddressesHolder or OptionsInteractor, the concrete class stays hidden behind it.
 */
package unnamed

import android.content.Context
import android.os.Handler
import com.google.gson.Gson

class AppModule2 {

    /**
     * Unlike the other repositories here, this one takes an ApiService2 client rather than
     * ApiService.
     */
    fun provideUserDataRepository(
        client: ApiService2,
        manager: PrefManager,
    ) = UserDataRepository(
        client,
        manager
    )

    /**
     * Passes null for both trailing arguments of create.
     */
    fun provideComponentBuilder(
        context: Context,
    ): ComponentBuilder =
        ComponentBuilder.create(context, null, null)

    fun provideLiveBooleanHolder(
        context: Context,
    ): LiveBooleanHolder = ConnectivityMonitor(context)

    fun provideItemsRepository() = ItemsRepository()

    fun provideLastNearestAddressesHolder(): LastNearestAddressesHolder = RoutePointsStore()

    fun provideOrderListLoader() = OrderListLoader()

    fun provideYandexMapsApiSearcher() = YandexMapsApiSearcher()

    /**
     * Parameters arrive as manager, client but are passed on as client, manager; argument order
     * differs between these repository constructors, so check each one when editing.
     */
    fun provideFavoriteAddressesRepository(
        manager: PrefManager,
        client: ApiService,
    ) = FavoriteAddressesRepository(client, manager)

    fun provideAddressHistoryRepository(
        client: ApiService,
        manager: PrefManager,
    ) = AddressHistoryRepository(client, manager)

    /**
     * Returns a BonusesRepository, the type the TelsaNixInitializrViewModelFactory provider
     * expects as its first argument.
     */
    fun provideTariffRepository() = BonusesRepository()

    fun providePaymentAvailableRepository(
        manager: PrefManager,
        client: ApiService,
    ) = PaymentAvailableRepository(manager, client)

    fun provideOptionsRepository(
        manager: PrefManager,
        client: ApiService,
    ) = OptionsRepository(manager, client)

    fun provideEntranceRepository(
        client: ApiService,
        prefManager: PrefManager,
    ) = EntranceRepository(
        client,
        prefManager
    )

    /**
     * Returns a TariffOptionsManager typed as OptionsInteractor; the current order, location and
     * TelsaNix factories receive it only through that interface.
     */
    fun provideOptionsInteractor(
        manager: PrefManager,
        optionsRepository: OptionsRepository,
        carClassesInfoRepository: ItemsRepository,
    ): OptionsInteractor = TariffOptionsManager(
        manager,
        optionsRepository,
        carClassesInfoRepository
    )

    fun providePreferencesInteractor(
        client: PreferencesClient,
        prefManager: PrefManager,
    ) = PreferencesInteractor(client, prefManager)

    fun provideCalcPriceRepository(
        client: ApiService,
        m: PrefManager,
        g: Gson,
    ) = CalcPriceRepository(client, m, g)

    fun provideSocketClient(
        gson: Gson,
        prefManager: PrefManager,
    ) = SocketClient(gson, prefManager)

    /**
     * A new ObserverHolder is made on each call, so for the ViewModel factories below to share
     * one, the caller must pass the same instance to each.
     */
    fun provideObserverHolder() = ObserverHolder()


    fun provideCurrentOrderViewModelFactory(
        oi: OptionsInteractor,
        cpr: CalcPriceRepository,
        handler: Handler,
        vmb: ObserverHolder,
    ) = CurrentOrderViewModelFactory(
        oi,
        cpr,
        handler,
        vmb
    )

    fun provideLocationViewModelFactory(
        oi: OptionsInteractor,
        lnah: LastNearestAddressesHolder,
        ymas: YandexMapsApiSearcher,
        vmb: ObserverHolder,
        l: ComponentBuilder,
    ) = LocationViewModelFactory(
        oi,
        lnah,
        ymas,
        vmb,
        l
    )


    /**
     * All twelve dependencies are forwarded positionally in the declared order, so reordering
     * parameters here needs the matching change in the constructor call.
     */
    fun provideTelsaNixInitializrViewModelFactory(
        bonusesRepository: BonusesRepository,
        carClassesRepository: ItemsRepository,
        lastRidesRepository: OrderListLoader,
        paymentAvailableRepository: PaymentAvailableRepository,
        userDataRepository: UserDataRepository,
        getAvailableRepository: FirmGroupLoader,
        entranceRepository: EntranceRepository,
        optionsInteractor: OptionsInteractor,
        socketManager: SocketClient,
        addressHistoryRepository: AddressHistoryRepository,
        viewModelBridge: ObserverHolder,
        networkStateService: LiveBooleanHolder,
    ) = TelsaNixInitializrViewModelFactory(
        bonusesRepository,
        carClassesRepository,
        lastRidesRepository,
        paymentAvailableRepository,
        userDataRepository,
        getAvailableRepository,
        entranceRepository,
        optionsInteractor,
        socketManager,
        addressHistoryRepository,
        viewModelBridge,
        networkStateService
    )

    fun provideCreatedOrdersViewModelFactory(
        viewModelBridge: ObserverHolder,
    ) = CreatedOrdersViewModelFactory(viewModelBridge)

    fun provideSecondaryFeaturesViewModelFactory(
        preferencesInteractor: PreferencesInteractor,
    ) = SecondaryFeaturesViewModelFactory(
        preferencesInteractor
    )

    /**
     * ChatApi is a client type of its own, separate from ApiService.
     */
    fun provideChatViewModelFactory(
        chatClient: ChatApi,
        viewModelBridge: ObserverHolder,
    ) = ChatViewModelFactory(
        chatClient,
        viewModelBridge
    )

}
