/*
 * Turns each binding of AppModule and AppModule2 into a Provider whose get() calls the module
 * anew. Before doing so, get() calls get() on every dependency provider it holds, so these classes
 * cache nothing; whether two calls share an object rests on the module and on the providers passed
 * in. Bindings build on each other: the context gives the PrefManager, the interceptor gives the
 * OkHttpClient, both feed the API clients, and those feed the repositories, interactors and view
 * model factories.
 */
package unnamed

import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import java.util.concurrent.ExecutorService
import javax.inject.Provider
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

// The factories that AppComponent wires: each asks its module for one binding, with the
// bindings it depends on taken from the providers it was given.

/**
 * The application context of AppModule.
 */
class CacheHelper(private val module: AppModule) : Provider<Context> {
    /**
     * Goes through the static provideContext, so instance callers and static callers read the same
     * module.context.
     */
    override fun get(): Context = provideContext(module)

    companion object {
        // JvmStatic lets Java code call CacheHelper.provideContext(module) without going through
        // the companion instance.
        @JvmStatic
        fun provideContext(module: AppModule): Context = module.context
    }
}

class FirmGroupLoaderProvider(private val module: AppModule) : Provider<FirmGroupLoader> {
    override fun get(): FirmGroupLoader = module.provideHelper()
}

class AppOptionsProvider(private val module: AppModule) : Provider<AppOptions> {
    /**
     * Builds a new AppOptions over module.context on every get() rather than asking the module, so
     * each caller gets its own instance.
     */
    override fun get(): AppOptions = AppOptions(module.context)
}

class StorageClientProvider(private val module: AppModule) : Provider<Store> {
    override fun get(): Store = module.provideStore()
}

/**
 * Provides only the HttpLoggingInterceptor that PrefsHelper builds the OkHttpClient from.
 */
class NetworkClientProvider(private val module: AppModule) : Provider<HttpLoggingInterceptor> {
    override fun get(): HttpLoggingInterceptor = module.provideLoggingInterceptor()
}

class HandlerProvider(private val module: AppModule) : Provider<Handler> {
    override fun get(): Handler = module.provideMainHandler()
}

/**
 * The Handler is taken from the given provider at each get() and passed to provideDispatcher. When
 * this is wired with HandlerProvider, that Handler is module.provideMainHandler().
 */
class HandlerExecutorProvider(private val module: AppModule, private val handler: Provider<Handler>) : Provider<HandlerExecutor> {
    override fun get(): HandlerExecutor = module.provideDispatcher(handler.get())
}

/**
 * Each get() calls provideExecutor again, so one shared pool exists only if the module hands back
 * the same one.
 */
class ExecutorServiceProvider(private val module: AppModule) : Provider<ExecutorService> {
    override fun get(): ExecutorService = module.provideExecutor()
}

/**
 * The OkHttpClient is made from the interceptor's provider, and this client in turn is the one
 * every API client provider below takes.
 */
class PrefsHelper(private val module: AppModule, private val interceptor: Provider<HttpLoggingInterceptor>) : Provider<OkHttpClient> {
    override fun get(): OkHttpClient = module.provideHttpClient(interceptor.get())
}

/**
 * The PrefManager comes from provideChatPrefManager over the context provider; the API clients and
 * most repositories read this manager.
 */
class QueueHelper(private val module: AppModule, private val context: Provider<Context>) : Provider<PrefManager> {
    override fun get(): PrefManager = module.provideChatPrefManager(context.get())
}

/**
 * Yields the ApiService2 that UserDataRepositoryProvider uses.
 */
class RouterHelper(private val module: AppModule, private val client: Provider<OkHttpClient>, private val manager: Provider<PrefManager>) : Provider<ApiService2> {
    override fun get(): ApiService2 = module.provideTelsaNixClient(client.get(), manager.get())
}

/**
 * Takes the same inputs as RouterHelper but goes through provideApiClient, giving the ApiService
 * that most repositories below read.
 */
class DispatchHelper(private val module: AppModule, private val client: Provider<OkHttpClient>, private val manager: Provider<PrefManager>) : Provider<ApiService> {
    override fun get(): ApiService = module.provideApiClient(client.get(), manager.get())
}

class NavigationHelper(private val module: AppModule) : Provider<Gson> {
    override fun get(): Gson = module.provideGson()
}

/**
 * PreferencesInteractorProvider is the only reader of this PreferencesClient in this file.
 */
class SyncHelper(private val module: AppModule, private val client: Provider<OkHttpClient>, private val manager: Provider<PrefManager>) : Provider<PreferencesClient> {
    override fun get(): PreferencesClient = module.provideReferencesClient(client.get(), manager.get())
}

class AuthHelper(private val module: AppModule, private val client: Provider<OkHttpClient>, private val manager: Provider<PrefManager>) : Provider<ChatApi> {
    override fun get(): ChatApi = module.provideChatClient(client.get(), manager.get())
}

/**
 * The only repository here that is built on ApiService2 rather than ApiService.
 */
class UserDataRepositoryProvider(private val module: AppModule2, private val client: Provider<ApiService2>, private val manager: Provider<PrefManager>) : Provider<UserDataRepository> {
    override fun get(): UserDataRepository = module.provideUserDataRepository(client.get(), manager.get())
}

class BonusesRepositoryProvider(private val module: AppModule2) : Provider<BonusesRepository> {
    override fun get(): BonusesRepository = module.provideTariffRepository()
}

/**
 * Takes the manager before the client, the reverse of AddressHistoryRepositoryProvider, to match
 * each module method's parameters. Swapping them where the providers are wired will not compile,
 * because the two provider types differ.
 */
class FavoriteAddressesRepositoryProvider(private val module: AppModule2, private val manager: Provider<PrefManager>, private val client: Provider<ApiService>) : Provider<FavoriteAddressesRepository> {
    override fun get(): FavoriteAddressesRepository = module.provideFavoriteAddressesRepository(manager.get(), client.get())
}

class AddressHistoryRepositoryProvider(private val module: AppModule2, private val client: Provider<ApiService>, private val manager: Provider<PrefManager>) : Provider<AddressHistoryRepository> {
    override fun get(): AddressHistoryRepository = module.provideAddressHistoryRepository(client.get(), manager.get())
}

class LastNearestAddressesHolderProvider(private val module: AppModule2) : Provider<LastNearestAddressesHolder> {
    override fun get(): LastNearestAddressesHolder = module.provideLastNearestAddressesHolder()
}

class EntranceRepositoryProvider(private val module: AppModule2, private val client: Provider<ApiService>, private val manager: Provider<PrefManager>) : Provider<EntranceRepository> {
    override fun get(): EntranceRepository = module.provideEntranceRepository(client.get(), manager.get())
}

/**
 * Provides the OrderListLoader that the initializr factory takes as lastRides.
 */
class LastRidesRepositoryProvider(private val module: AppModule2) : Provider<OrderListLoader> {
    override fun get(): OrderListLoader = module.provideOrderListLoader()
}

class OptionsRepositoryProvider(private val module: AppModule2, private val manager: Provider<PrefManager>, private val client: Provider<ApiService>) : Provider<OptionsRepository> {
    override fun get(): OptionsRepository = module.provideOptionsRepository(manager.get(), client.get())
}

class CarClassesRepositoryProvider(private val module: AppModule2) : Provider<ItemsRepository> {
    override fun get(): ItemsRepository = module.provideItemsRepository()
}

/**
 * Resolves the manager and both repositories on every get(). One OptionsInteractor therefore pulls
 * in an OptionsRepository, itself needing a PrefManager and an ApiService, plus an
 * ItemsRepository.
 */
class OptionsInteractorProvider(private val module: AppModule2, private val manager: Provider<PrefManager>, private val optionsRepository: Provider<OptionsRepository>, private val carClassesRepository: Provider<ItemsRepository>) : Provider<OptionsInteractor> {
    override fun get(): OptionsInteractor = module.provideOptionsInteractor(manager.get(), optionsRepository.get(), carClassesRepository.get())
}

/**
 * The only repository here that needs the Gson binding besides the client and manager.
 */
class CalcPriceRepositoryProvider(private val module: AppModule2, private val client: Provider<ApiService>, private val manager: Provider<PrefManager>, private val gson: Provider<Gson>) : Provider<CalcPriceRepository> {
    override fun get(): CalcPriceRepository = module.provideCalcPriceRepository(client.get(), manager.get(), gson.get())
}

class ViewModelBridgeProvider(private val module: AppModule2) : Provider<ObserverHolder> {
    override fun get(): ObserverHolder = module.provideObserverHolder()
}

class YandexMapsApiSearcherProvider(private val module: AppModule2) : Provider<YandexMapsApiSearcher> {
    override fun get(): YandexMapsApiSearcher = module.provideYandexMapsApiSearcher()
}

class ComponentBuilderProvider(private val module: AppModule2, private val context: Provider<Context>) : Provider<ComponentBuilder> {
    override fun get(): ComponentBuilder = module.provideComponentBuilder(context.get())
}

/**
 * One get() builds an OptionsInteractor, the holder, the searcher, the ObserverHolder and a
 * ComponentBuilder from the context, then hands all five to the module.
 */
class LocationViewModelFactoryProvider(private val module: AppModule2, private val optionsInteractor: Provider<OptionsInteractor>, private val holder: Provider<LastNearestAddressesHolder>, private val searcher: Provider<YandexMapsApiSearcher>, private val bridge: Provider<ObserverHolder>, private val componentBuilder: Provider<ComponentBuilder>) : Provider<LocationViewModelFactory> {
    override fun get(): LocationViewModelFactory = module.provideLocationViewModelFactory(optionsInteractor.get(), holder.get(), searcher.get(), bridge.get(), componentBuilder.get())
}

class PaymentAvailableRepositoryProvider(private val module: AppModule2, private val manager: Provider<PrefManager>, private val client: Provider<ApiService>) : Provider<PaymentAvailableRepository> {
    override fun get(): PaymentAvailableRepository = module.providePaymentAvailableRepository(manager.get(), client.get())
}

class SocketClientProvider(private val module: AppModule2, private val gson: Provider<Gson>, private val manager: Provider<PrefManager>) : Provider<SocketClient> {
    override fun get(): SocketClient = module.provideSocketClient(gson.get(), manager.get())
}

/**
 * The LiveBooleanHolder is made from the context; the initializr factory takes it as networkState.
 */
class NetworkStateServiceProvider(private val module: AppModule2, private val context: Provider<Context>) : Provider<LiveBooleanHolder> {
    override fun get(): LiveBooleanHolder = module.provideLiveBooleanHolder(context.get())
}

/**
 * Twelve providers are resolved in the order they are passed to the module. Since nothing here
 * caches, each get() builds all of them again unless the providers handed in cache. For example,
 * optionsInteractor alone resolves a PrefManager, an OptionsRepository and an ItemsRepository.
 */
class TelsaNixInitializrViewModelFactoryProvider(private val module: AppModule2, private val bonuses: Provider<BonusesRepository>, private val carClasses: Provider<ItemsRepository>, private val lastRides: Provider<OrderListLoader>, private val paymentAvailable: Provider<PaymentAvailableRepository>, private val userData: Provider<UserDataRepository>, private val firms: Provider<FirmGroupLoader>, private val entrance: Provider<EntranceRepository>, private val optionsInteractor: Provider<OptionsInteractor>, private val socket: Provider<SocketClient>, private val addressHistory: Provider<AddressHistoryRepository>, private val bridge: Provider<ObserverHolder>, private val networkState: Provider<LiveBooleanHolder>) : Provider<TelsaNixInitializrViewModelFactory> {
    override fun get(): TelsaNixInitializrViewModelFactory = module.provideTelsaNixInitializrViewModelFactory(bonuses.get(), carClasses.get(), lastRides.get(), paymentAvailable.get(), userData.get(), firms.get(), entrance.get(), optionsInteractor.get(), socket.get(), addressHistory.get(), bridge.get(), networkState.get())
}

/**
 * Needs only the ObserverHolder.
 */
class CreatedOrdersViewModelFactoryProvider(private val module: AppModule2, private val bridge: Provider<ObserverHolder>) : Provider<CreatedOrdersViewModelFactory> {
    override fun get(): CreatedOrdersViewModelFactory = module.provideCreatedOrdersViewModelFactory(bridge.get())
}

/**
 * The PreferencesInteractor made here is the only input of the secondary features factory.
 */
class PreferencesInteractorProvider(private val module: AppModule2, private val client: Provider<PreferencesClient>, private val manager: Provider<PrefManager>) : Provider<PreferencesInteractor> {
    override fun get(): PreferencesInteractor = module.providePreferencesInteractor(client.get(), manager.get())
}

class SecondaryFeaturesViewModelFactoryProvider(private val module: AppModule2, private val preferencesInteractor: Provider<PreferencesInteractor>) : Provider<SecondaryFeaturesViewModelFactory> {
    override fun get(): SecondaryFeaturesViewModelFactory = module.provideSecondaryFeaturesViewModelFactory(preferencesInteractor.get())
}

/**
 * The chat factory gets the ChatApi and an ObserverHolder. Whether that holder is the same object
 * the other factories get depends on the module behind ViewModelBridgeProvider.
 */
class ChatViewModelFactoryProvider(private val module: AppModule2, private val chatClient: Provider<ChatApi>, private val bridge: Provider<ObserverHolder>) : Provider<ChatViewModelFactory> {
    override fun get(): ChatViewModelFactory = module.provideChatViewModelFactory(chatClient.get(), bridge.get())
}
