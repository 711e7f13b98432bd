package unnamed

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

/**
 * AddDriverByIdFragment's presenter: adds a driver to the black list (the fragment's own call) or
 * to the favorite list (sendRating) by call sign; the sheet is released once the server accepts.
 */
class RatingPresenter : BasePresenter<ProgressSink>() {
    val disposables = CompositeDisposable()
    val client: ApiService2 = TelsaNixApplication.get().getBaseComponent().provideClient()
    val manager: PrefManager = TelsaNixApplication.get().getBaseComponent().provideStore()

    fun sendRating(callSign: Int) {
        disposables.add(
            client.addToFavorites(manager.getString("token"), callSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddToBlackListSuccessConsumer(this), PrintStackTraceConsumer2)
        )
    }
}

class AddToBlackListSuccessConsumer(private val presenter: RatingPresenter) : Consumer<ApiResponse<Boolean>> {
    override fun accept(response: ApiResponse<Boolean>) {
        presenter.view.release()
    }
}

/** Opens the sheet fully while the keyboard shows, so the input and its button stay in view. */
class AddDriverKeyboardListener(private val fragment: AddDriverByIdFragment) : (Boolean) -> Unit {
    override fun invoke(opened: Boolean) {
        if (opened) (fragment.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
