/*
 * Wires an application-wide object graph from an AppModule supplied through the Builder. The
 * constructor's initialize step builds every provider and helper once, in dependency order, and
 * keeps them in fields. Providers wrapped by DoubleCheck each hand out one lazily created instance
 * for the life of the component. The provide methods instead ask the module again on every call
 * and check each result for null. createSubComponent builds an inner SubComponent that reuses this
 * component's helpers and providers and adds its own, so the outer objects are shared by all
 * subcomponents.
 */
package unnamed;

import android.os.Handler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import telsanix.all.TelsaNixApplication;

public final class AppComponent implements ComponentContract {
  /**
   * Wrapped by DoubleCheck in initialize, so every get() after the first returns the same
   * AppOptions; it is public, so code outside the class can read it directly.
   */
  public Provider<AppOptions> settingsProvider;

  private Provider<Store> storageProvider;

  private Provider<HttpLoggingInterceptor> networkProvider;

  /**
   * Copied from the builder in initialize and read by getModule and by every provide method.
   */
  AppModule module;

  private Provider<Handler> handlerProvider;

  private Provider<HandlerExecutor> threadProvider;

  /**
   * These helpers are plain instances built directly in initialize rather than DoubleCheck
   * providers; the same instance of each is passed to both outer and SubComponent providers.
   */
  private PrefsHelper prefsHelper;

  private Provider<ExecutorService> executorProvider;

  /**
   * Public and DoubleCheck-wrapped, so one FirmGroupLoader is shared by this component and every
   * SubComponent that receives it.
   */
  public Provider<FirmGroupLoader> userProvider;

  private NavigationHelper navigationHelper;

  private CacheHelper cacheHelper;

  private QueueHelper queueHelper;

  private RouterHelper routerHelper;

  private DispatchHelper dispatchHelper;

  private SyncHelper syncHelper;

  private AuthHelper authHelper;

  /**
   * Expects builder.module to be set. There is no null check here, so a missing module surfaces
   * only later, for example as a NullPointerException on the first provide method call.
   */
  public AppComponent(Builder builder) {
    initialize(builder);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.module = builder.module;
    // DoubleCheck makes each of these lazy: the module-backed provider runs on the first get(),
    // and its result is cached for this component's lifetime.
    this.userProvider = DoubleCheck.provider(new FirmGroupLoaderProvider(builder.module));
    this.settingsProvider = DoubleCheck.provider(new AppOptionsProvider(builder.module));
    this.storageProvider = DoubleCheck.provider(new StorageClientProvider(builder.module));
    this.networkProvider = DoubleCheck.provider(new NetworkClientProvider(builder.module));
    this.handlerProvider = DoubleCheck.provider(new HandlerProvider(builder.module));
    // handlerProvider must already be assigned here; building the executor provider first would
    // capture a null field value instead of the Handler provider.
    this.threadProvider =
        DoubleCheck.provider(new HandlerExecutorProvider(builder.module, handlerProvider));
    // Built in dependency order: prefsHelper needs networkProvider, queueHelper needs cacheHelper,
    // and the router, dispatch, sync and auth helpers need both prefsHelper and queueHelper, so
    // reordering these lines would pass nulls.
    this.prefsHelper = new PrefsHelper(builder.module, networkProvider);
    this.cacheHelper = new CacheHelper(builder.module);
    this.queueHelper = new QueueHelper(builder.module, cacheHelper);
    this.routerHelper = new RouterHelper(builder.module, prefsHelper, queueHelper);
    this.dispatchHelper = new DispatchHelper(builder.module, prefsHelper, queueHelper);
    this.executorProvider = DoubleCheck.provider(new ExecutorServiceProvider(builder.module));
    this.navigationHelper = new NavigationHelper(builder.module);
    this.syncHelper = new SyncHelper(builder.module, prefsHelper, queueHelper);
    this.authHelper = new AuthHelper(builder.module, prefsHelper, queueHelper);
  }

  @Override
  public void handleEvent(TelsaNixApplication event) {
  }

  /**
   * Each call returns a new SubComponent with its own cached providers. As an inner class it reads
   * this component's helpers and providers, which initialize has already filled in.
   */
  @Override
  @SuppressWarnings("unchecked")
  public UserComponent createSubComponent(AppModule2 module) {
    return new SubComponent(module);
  }

  @Override
  public AppModule getModule() {
    return module;
  }

  /**
   * Builds a fresh PrefManager from the module on each call, using the context from
   * CacheHelper.provideContext; checkNotNull throws NullPointerException with the given message if
   * the module returns null.
   */
  @Override
  public PrefManager provideStore() {
    PrefManager store = module.provideChatPrefManager(CacheHelper.provideContext(module));
    Preconditions.checkNotNull(store, "Cannot return null from a non-@Nullable @Provides method");
    return store;
  }

  /**
   * Builds its inputs anew through provideClock and provideStore, so two calls ask the module for
   * two clients and two stores before creating each ApiService.
   */
  public ApiService provideRepository() {
    ApiService repository = module.provideApiClient(provideClock(), provideStore());
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }

  /**
   * Takes the same inputs as provideRepository but passes them to the module's TelsaNix client
   * method; nothing is cached between calls.
   */
  public ApiService2 provideClient() {
    ApiService2 client = module.provideTelsaNixClient(provideClock(), provideStore());
    Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  /**
   * Combines a PrefManager and a ResourceManager, both fetched fresh from the module through
   * provideStore and provideConfig.
   */
  public ServiceNameLocalizer provideSession() {
    ServiceNameLocalizer session = module.provideRepository(provideStore(), provideConfig());
    Preconditions.checkNotNull(session, "Cannot return null from a non-@Nullable @Provides method");
    return session;
  }

  /**
   * The logging interceptor comes from networkProvider, which is DoubleCheck-wrapped, so every
   * OkHttpClient built here shares one interceptor instance.
   */
  public OkHttpClient provideClock() {
    OkHttpClient clock = module.provideHttpClient(networkProvider.get());
    Preconditions.checkNotNull(clock, "Cannot return null from a non-@Nullable @Provides method");
    return clock;
  }

  /**
   * Uses the same CacheHelper.provideContext lookup as provideStore before asking the module for
   * the resources manager.
   */
  public ResourceManager provideConfig() {
    ResourceManager config = module.provideResourcesManager(CacheHelper.provideContext(module));
    Preconditions.checkNotNull(config, "Cannot return null from a non-@Nullable @Provides method");
    return config;
  }

  /**
   * Returns the cached provider itself rather than its value, so callers receive the single
   * HandlerExecutor on their first get().
   */
  public Provider<HandlerExecutor> getMainThreadExecutorProvider() {
    return threadProvider;
  }

  /**
   * Set module before passing the builder to the AppComponent constructor, since initialize copies
   * it straight into every provider.
   */
  public static final class Builder {
    public AppModule module;

    public Builder() {
    }
  }

  /**
   * Per-user graph built on top of the outer component; within one SubComponent each
   * DoubleCheck-wrapped object is created once on first use, while outer providers such as
   * handlerProvider and userProvider stay shared.
   */
  private final class SubComponent implements UserComponent {
    private Provider<UserDataRepository> userDataRepository;

    private Provider<BonusesRepository> bonusesRepository;

    private Provider<FavoriteAddressesRepository> favoriteAddressesRepository;

    private Provider<AddressHistoryRepository> addressHistoryRepository;

    private Provider<LastNearestAddressesHolder> lastNearestAddressesHolder;

    private Provider<EntranceRepository> entranceRepository;

    private Provider<OrderListLoader> lastRidesRepository;

    private Provider<OptionsRepository> optionsRepository;

    private Provider<ItemsRepository> carClassesRepository;

    private Provider<OptionsInteractor> optionsInteractor;

    private Provider<CalcPriceRepository> calcPriceRepository;

    private AppModule2 module2;

    private Provider<ObserverHolder> viewModelBridge;

    private Provider<CurrentOrderViewModelFactory> currentOrderViewModelFactory;

    private Provider<YandexMapsApiSearcher> yandexMapsApiSearcher;

    private Provider<ComponentBuilder> componentBuilder;

    private Provider<LocationViewModelFactory> locationViewModelFactory;

    private Provider<PaymentAvailableRepository> paymentAvailableRepository;

    private Provider<SocketClient> socketClient;

    private Provider<LiveBooleanHolder> networkStateService;

    private Provider<TelsaNixInitializrViewModelFactory> telsaNixInitializrViewModelFactory;

    private Provider<CreatedOrdersViewModelFactory> createdOrdersViewModelFactory;

    private Provider<PreferencesInteractor> preferencesInteractor;

    private Provider<SecondaryFeaturesViewModelFactory> secondaryFeaturesViewModelFactory;

    private Provider<ChatViewModelFactory> chatViewModelFactory;

    /**
     * Returns the enclosing AppComponent instance, giving users of the subcomponent access to its
     * provide methods.
     */
    @Override
    public ComponentContract getAppComponent() {
      return AppComponent.this;
    }

    @Override
    public Provider<UserDataRepository> getUserDataRepositoryProvider() {
      return userDataRepository;
    }

    @Override
    public Provider<BonusesRepository> getBonusesRepositoryProvider() {
      return bonusesRepository;
    }

    @Override
    public Provider<FavoriteAddressesRepository> getFavoriteAddressesRepositoryProvider() {
      return favoriteAddressesRepository;
    }

    @Override
    public Provider<AddressHistoryRepository> getAddressHistoryRepositoryProvider() {
      return addressHistoryRepository;
    }

    @Override
    public Provider<LastNearestAddressesHolder> getLastNearestAddressesHolderProvider() {
      return lastNearestAddressesHolder;
    }

    @Override
    public Provider<EntranceRepository> getEntranceRepositoryProvider() {
      return entranceRepository;
    }

    @Override
    public Provider<OrderListLoader> getLastRidesRepositoryProvider() {
      return lastRidesRepository;
    }

    @Override
    public Provider<OptionsRepository> getOptionsRepositoryProvider() {
      return optionsRepository;
    }

    @Override
    public Provider<ItemsRepository> getCarClassesInfoRepositoryProvider() {
      return carClassesRepository;
    }

    @Override
    public Provider<OptionsInteractor> getOptionsInteractorProvider() {
      return optionsInteractor;
    }

    @Override
    public Provider<CalcPriceRepository> getCalcPriceRepositoryProvider() {
      return calcPriceRepository;
    }

    @Override
    public Provider<ObserverHolder> getViewModelBridgeProvider() {
      return viewModelBridge;
    }

    @Override
    public Provider<CurrentOrderViewModelFactory> getCurrentOrderViewModelFactoryProvider() {
      return currentOrderViewModelFactory;
    }

    @Override
    public Provider<LocationViewModelFactory> getLocationViewModelFactoryProvider() {
      return locationViewModelFactory;
    }

    @Override
    public Provider<PaymentAvailableRepository> getPaymentAvailableRepositoryProvider() {
      return paymentAvailableRepository;
    }

    @Override
    public Provider<SocketClient> getSocketClientProvider() {
      return socketClient;
    }

    @Override
    public Provider<LiveBooleanHolder> getNetworkStateServiceProvider() {
      return networkStateService;
    }

    @Override
    public Provider<TelsaNixInitializrViewModelFactory> getTelsaNixInitializrViewModelFactoryProvider() {
      return telsaNixInitializrViewModelFactory;
    }

    @Override
    public Provider<CreatedOrdersViewModelFactory> getCreatedOrdersViewModelFactoryProvider() {
      return createdOrdersViewModelFactory;
    }

    @Override
    public Provider<PreferencesInteractor> getPreferencesInteractorProvider() {
      return preferencesInteractor;
    }

    @Override
    public Provider<SecondaryFeaturesViewModelFactory> getSecondaryFeaturesViewModelFactoryProvider() {
      return secondaryFeaturesViewModelFactory;
    }

    @Override
    public Provider<ChatViewModelFactory> getChatViewModelFactoryProvider() {
      return chatViewModelFactory;
    }

    /**
     * Private, so SubComponent instances are made only through createSubComponent.
     */
    private SubComponent(AppModule2 module) {
      initialize(module);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppModule2 module) {
      // Rejects a null module at once, so a bad call fails here rather than inside a later
      // provider.
      if (module == null) throw new NullPointerException();
      this.module2 = module;
      // Each provider is assigned before anything takes it as an argument, for example
      // optionsRepository and carClassesRepository before optionsInteractor, and viewModelBridge
      // before the view model factories; passing a field before assigning it would capture null.
      this.userDataRepository =
          DoubleCheck.provider(
              new UserDataRepositoryProvider(
                  module, routerHelper, queueHelper));
      this.bonusesRepository = DoubleCheck.provider(new BonusesRepositoryProvider(module));
      this.favoriteAddressesRepository =
          DoubleCheck.provider(
              new FavoriteAddressesRepositoryProvider(
                  module, queueHelper, dispatchHelper));
      this.addressHistoryRepository =
          DoubleCheck.provider(
              new AddressHistoryRepositoryProvider(
                  module, dispatchHelper, queueHelper));
      this.lastNearestAddressesHolder =
          DoubleCheck.provider(new LastNearestAddressesHolderProvider(module));
      this.entranceRepository =
          DoubleCheck.provider(
              new EntranceRepositoryProvider(
                  module, dispatchHelper, queueHelper));
      this.lastRidesRepository = DoubleCheck.provider(new LastRidesRepositoryProvider(module));
      this.optionsRepository =
          DoubleCheck.provider(
              new OptionsRepositoryProvider(module, queueHelper, dispatchHelper));
      this.carClassesRepository = DoubleCheck.provider(new CarClassesRepositoryProvider(module));
      this.optionsInteractor =
          DoubleCheck.provider(
              new OptionsInteractorProvider(
                  module, queueHelper, optionsRepository, carClassesRepository));
      this.calcPriceRepository =
          DoubleCheck.provider(
              new CalcPriceRepositoryProvider(
                  module,
                  dispatchHelper,
                  queueHelper,
                  navigationHelper));
      this.viewModelBridge = DoubleCheck.provider(new ViewModelBridgeProvider(module));
      // Mixes subcomponent providers with the outer handlerProvider, so this factory gets the
      // single Handler held by the app component.
      this.currentOrderViewModelFactory =
          DoubleCheck.provider(
              new ProviderFactory(
                  module,
                  optionsInteractor,
                  calcPriceRepository,
                  handlerProvider,
                  viewModelBridge));
      this.yandexMapsApiSearcher = DoubleCheck.provider(new YandexMapsApiSearcherProvider(module));
      this.componentBuilder =
          DoubleCheck.provider(new ComponentBuilderProvider(module, cacheHelper));
      this.locationViewModelFactory =
          DoubleCheck.provider(
              new LocationViewModelFactoryProvider(
                  module,
                  optionsInteractor,
                  lastNearestAddressesHolder,
                  yandexMapsApiSearcher,
                  viewModelBridge,
                  componentBuilder));
      this.paymentAvailableRepository =
          DoubleCheck.provider(
              new PaymentAvailableRepositoryProvider(
                  module, queueHelper, dispatchHelper));
      this.socketClient =
          DoubleCheck.provider(
              new SocketClientProvider(
                  module, navigationHelper, queueHelper));
      this.networkStateService =
          DoubleCheck.provider(
              new NetworkStateServiceProvider(
                  module, cacheHelper));
      // Takes twelve providers besides the module, one of them the outer userProvider, so they
      // must all be assigned above this point.
      this.telsaNixInitializrViewModelFactory =
          DoubleCheck.provider(
              new TelsaNixInitializrViewModelFactoryProvider(
                  module,
                  bonusesRepository,
                  carClassesRepository,
                  lastRidesRepository,
                  paymentAvailableRepository,
                  userDataRepository,
                  userProvider,
                  entranceRepository,
                  optionsInteractor,
                  socketClient,
                  addressHistoryRepository,
                  viewModelBridge,
                  networkStateService));
      this.createdOrdersViewModelFactory =
          DoubleCheck.provider(new CreatedOrdersViewModelFactoryProvider(module, viewModelBridge));
      this.preferencesInteractor =
          DoubleCheck.provider(
              new PreferencesInteractorProvider(
                  module, syncHelper, queueHelper));
      this.secondaryFeaturesViewModelFactory =
          DoubleCheck.provider(
              new SecondaryFeaturesViewModelFactoryProvider(module, preferencesInteractor));
      this.chatViewModelFactory =
          DoubleCheck.provider(new ChatViewModelFactoryProvider(module, authHelper, viewModelBridge));
    }
  }
}
