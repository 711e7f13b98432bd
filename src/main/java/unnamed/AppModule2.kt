package unnamed

import android.content.Context
import android.os.Handler
import com.google.gson.Gson

/**
 * Every provide method builds a new object per call. Nothing here caches, so any sharing depends
 * on the caller reusing results.
 */
class AppModule2 {

    /**
     * This one takes ApiService2, not the ApiService used by the other repositories.
     */
    fun provideUserDataRepository(
        client: ApiService2,
        manager: PrefManager,
    ) = UserDataRepository(
        client,
        manager
    )

    /**
     * The last two arguments of create are always null here.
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
     * Parameters arrive as (manager, client) but the constructor receives (client, manager). Keep
     * the swap if either side changes.
     */
    fun provideFavoriteAddressesRepository(
        manager: PrefManager,
        client: ApiService,
    ) = FavoriteAddressesRepository(client, manager)

    fun provideAddressHistoryRepository(
        client: ApiService,
        manager: PrefManager,
    ) = AddressHistoryRepository(client, manager)

    fun provideTariffRepository() = BonusesRepository()

    /**
     * Here the constructor order (manager, client) matches the parameter order.
     */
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
     * OptionsInteractor is served by TariffOptionsManager. ItemsRepository doubles as the
     * car-class source.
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

    fun provideObserverHolder() = ObserverHolder()


}
