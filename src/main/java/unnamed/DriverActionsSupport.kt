package unnamed

import androidx.recyclerview.widget.DiffUtil
import io.reactivex.functions.Consumer

// The names that the driver and favourite handlers give to the presenters' views and to the
// server's answers.

/** The server's answer to adding or removing a favourite driver. */
typealias FavoriteResponse = SimpleResponse

typealias FavoriteEntry = SimpleResponse

typealias BooleanVector<T> = Consumer<T>

typealias DisposableErrorHandler<T> = Consumer<T>

/** A list of favourite drivers. */
typealias FavoriteList = ApiResponse<MutableList<DriverItem>>

fun ProblemListView.showFavorites(items: List<DriverItem>) = showProblems(items)

// A driver's screen (ViewCallbacks): setEnabled shows the favourite mark, setLoading the block.
fun ViewCallbacks.setFavorite(favorite: Boolean) = setEnabled(favorite)

fun ViewCallbacks.setAcceptEnabled(favorite: Boolean) = setEnabled(favorite)

fun ViewCallbacks.setResult(blocked: Boolean) = setLoading(blocked)

fun ViewCallbacks.showError2(message: String) = showMessage(message)

fun ViewCallbacks.showError(message: String) = showMessage(message)

fun ChooseServiceViewModel2.getResManager() = resManager

// The rating screen's driver actions (PromocodeView): setProgressVisible shows the block.
fun PromocodeView.showMessage(message: String) = showError2(message)

fun PromocodeView.setInBlackList(blocked: Boolean) = setProgressVisible(blocked)

val ConnectionPresenter.resourceManager: ResourceManager get() = resManager

/** The countries that match the search, before they become the shown options. */
val ChooseServiceViewModel.unusedStrings: ArrayList<String> get() = oldFilteredCountries

fun ChooseServiceViewModel.DiffCallback(oldList: List<String>, newList: List<String>): DiffUtil.Callback =
    StringListDiffCallback(oldList, newList)

/** A session request's answer, as SessionResultHolder caches it. */
class SessionResult

/** A listener that only keeps its source. */
interface Listener

typealias PagedAdapter<T> = androidx.paging.PagedListAdapter<T, *>

/** A route point as the local store keeps it. */
data class RoutePointEntity(
    var name: String? = null,
    var address: String? = null,
    var street: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var house: String? = null,
    var houseNumber: Double = 0.0,
    var comment: String? = null
)
