package unnamed

import telsanix.all.TelsaNixApplication

/**
 * The app's main-thread executor (the one TariffInfoFragment keeps as orderRepository), which
 * GradientAlphaTask posts the gradient alpha to.
 */
val TariffInfoFragment.mainThreadExecutor: HandlerExecutor
    get() = (TelsaNixApplication.get().getBaseComponent() as AppComponent).mainThreadExecutorProvider.get()
