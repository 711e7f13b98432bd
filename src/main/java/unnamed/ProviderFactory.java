/*
 * Provider that builds a CurrentOrderViewModelFactory by asking AppModule2 for one, passing in the
 * current values of four injected providers. Each get() calls all four providers and the module
 * again. Any caching has to come from a wrapper, as the DoubleCheck around it in the app component
 * provides.
 */
package unnamed;

import android.os.Handler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderFactory implements Provider<CurrentOrderViewModelFactory> {
  private final AppModule2 module;

  private final Provider<OptionsInteractor> optionsInteractorProvider;

  private final Provider<CalcPriceRepository> calcPriceRepositoryProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<ObserverHolder> viewModelBridgeProvider;

  public ProviderFactory(
      AppModule2 module,
      Provider<OptionsInteractor> optionsInteractorProvider,
      Provider<CalcPriceRepository> calcPriceRepositoryProvider,
      Provider<Handler> handlerProvider,
      Provider<ObserverHolder> viewModelBridgeProvider) {
    this.module = module;
    this.optionsInteractorProvider = optionsInteractorProvider;
    this.calcPriceRepositoryProvider = calcPriceRepositoryProvider;
    this.handlerProvider = handlerProvider;
    this.viewModelBridgeProvider = viewModelBridgeProvider;
  }

  @Override
  public CurrentOrderViewModelFactory get() {
    CurrentOrderViewModelFactory factory =
        module.provideCurrentOrderViewModelFactory(
            optionsInteractorProvider.get(),
            calcPriceRepositoryProvider.get(),
            handlerProvider.get(),
            viewModelBridgeProvider.get());
    // Rejects a null result from the module with a NullPointerException carrying this message.
    Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
    return factory;
  }
}
