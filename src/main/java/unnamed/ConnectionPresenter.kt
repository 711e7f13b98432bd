package unnamed

import android.content.Context
import android.content.res.Resources
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * RateMyRideFragment's presenter: the firm's bad-rating reasons (bad_rating_reason, split on ';')
 * with their check marks, the client and stores its requests use, and their result handlers.
 */
class ConnectionPresenter(view: PromocodeView) : BasePresenter<PromocodeView>() {
    val disposables = CompositeDisposable()
    val client: ApiService2 = TelsaNixApplication.get().getBaseComponent().provideClient()
    val prefManager: PrefManager = TelsaNixApplication.get().getBaseComponent().provideStore()
    val manager: PrefManager get() = prefManager
    val resManager: ResourceManager = TelsaNixApplication.get().getBaseComponent().provideConfig()
    val context: Context get() = TelsaNixApplication.get()
    val resources: Resources get() = context.resources
    val lastRidesRepository: OrderListLoader = TelsaNixApplication.get().getUserComponent().lastRidesRepositoryProvider.get()
    val reasons: List<RateMyRideBadReason> = prefManager.getString("bad_rating_reason").split(";")
        .filter { it.isNotBlank() }.map { RateMyRideBadReason(it, false) }
    val loader: PromocodeView get() = view

    init {
        attachView(view)
    }
}

/** The rating's answer. */
typealias StarRating = SimpleResponse

typealias ValueConsumer<T> = Consumer<T>

// The rating view's steps under the names the handlers call.
fun PromocodeView.onFiveStars() = dismissView()
fun PromocodeView.onFewerStars() = clearInput()
fun PromocodeView.onRatingDone() = hideLoading()
fun PromocodeView.hideProgress() = hideLoading()
fun PromocodeView.showError(resId: Int) = setDialogTheme(resId)

/** Blocked: the row offers unblocking. */
class DriverBlockedHandler(private val presenter: ConnectionPresenter) : Consumer<SimpleResponse> {
    override fun accept(t: SimpleResponse) = presenter.view.setProgressVisible(true)
}

class DriverUnblockedHandler(private val presenter: ConnectionPresenter) : Consumer<SimpleResponse> {
    override fun accept(t: SimpleResponse) = presenter.view.setProgressVisible(false)
}

class FavoriteAddedHandler(private val presenter: ConnectionPresenter) : Consumer<SimpleResponse> {
    override fun accept(t: SimpleResponse) = presenter.view.setAcceptEnabled(true)
}

class FavoriteRemovedHandler(private val presenter: ConnectionPresenter) : Consumer<SimpleResponse> {
    override fun accept(t: SimpleResponse) = presenter.view.setAcceptEnabled(false)
}

/** A failed block, unblock or favourite call: the state stays, the user is told. */
open class DriverActionErrorHandler(private val presenter: ConnectionPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        presenter.view.showError(R.string.error_could_not_connect_internet)
    }
}

class DriverBlockErrorHandler(presenter: ConnectionPresenter) : DriverActionErrorHandler(presenter)
class DriverUnblockErrorHandler(presenter: ConnectionPresenter) : DriverActionErrorHandler(presenter)
class FavoriteAddErrorHandler(presenter: ConnectionPresenter) : DriverActionErrorHandler(presenter)
class FavoriteRemoveErrorHandler(presenter: ConnectionPresenter) : DriverActionErrorHandler(presenter)

/** Opens the rating sheet fully while the keyboard shows, so the comment stays in view. */
class RateMyRideKeyboardListener(private val fragment: androidx.fragment.app.DialogFragment) : (Boolean) -> Unit {
    override fun invoke(opened: Boolean) {
        if (opened) (fragment.dialog as? com.google.android.material.bottomsheet.BottomSheetDialog)?.behavior?.state =
            com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
    }
}
