package unnamed

import io.reactivex.disposables.CompositeDisposable
import telsanix.all.TelsaNixApplication

/**
 * Holds what the start screen reads to route: the stored settings, and the listener it reports the
 * route to.
 */
class StartAppPresenter(val selectionListener: SelectionListener) {
    val disposables = CompositeDisposable()
    val sharedPrefManager: PrefManager = TelsaNixApplication.get().getBaseComponent().provideStore()
}
