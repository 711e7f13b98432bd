package unnamed

import android.location.Location
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import java.util.concurrent.ExecutorService
import javax.inject.Provider

/**
 * The address screen's (VoiceAddressFragment, AddressSearchViewModel) names for classes and members
 * that exist under other names, and the small helpers its pieces call.
 */

/** The search view model as its coroutines and observers name it. */
typealias TypeAddressViewModel = AddressSearchViewModel
typealias OptionsScreen = AddressSearchViewModel

/** The list the search screen shows: the points, the header kind (-18 found, -9 history) and the font size. */
typealias AddressResults = TypeAddressBaseModel

/** A map/get/address_history entry. */
typealias AddressItem = AddressHistoryItem
typealias FavoriteMenuItemModel = AddressHistoryItem

/** The user's component, whose providers the search view model reads. */
typealias FragmentComponent = UserComponent

/** The activity that hosts the address screen. */
typealias Activity2 = FragmentActivity

/** The divider between the nearest addresses. */
typealias ListDividerDecoration = DividerItemDecoration

/** The voice input's result goes into the address field. */
typealias VoiceResultConsumer = AddressInputBinder


object GsonModule {
    fun provideGson(module: AppModule): Gson = module.provideGson()
}

private var sharedExecutor: ExecutorService? = null

/** The app's one background executor (made by the module on first use, as AppComponent's provider does). */
val ComponentContract.executorProvider: Provider<ExecutorService>
    get() = Provider { sharedExecutor ?: getModule().provideExecutor().also { sharedExecutor = it } }

/** Favourite coordinates as the server takes them: "lat,lon". */
object HomePointsController {
    fun httpCoords(latitude: Double, longitude: Double): String = "$latitude,$longitude"
}

/** The message to show for a failed request: the server's message for an HTTP error, else the exception's. */
class ErrorHelper {
    fun getErrorMessage(error: Throwable): String =
        if (error is HttpException) HttpErrorMessageMapper().map(error) else error.message ?: error.toString()

    fun parse(error: Throwable): String = getErrorMessage(error)
}

typealias ErrorParser = ErrorHelper

class ErrorLogger {
    fun log(error: Throwable) = error.printStackTrace()
}

/** What the search screen offers besides the results: nearest addresses and favourites. */
class OptionsHolder {
    var nearestEnabled = false
    var nearestCount = 0
    var favoritesEnabled = false
    var favoriteCoordinates: List<String> = emptyList()
    val routePoints = ArrayList<RoutePoint>()

    val isNearestVisible: Boolean get() = nearestEnabled
    val isFavoriteVisible: Boolean get() = favoritesEnabled
    val favoriteAddresses: List<RoutePoint> get() = routePoints
    val items: List<RoutePoint> get() = routePoints
}

/** The favourites' points, for the search screen. */
fun FavoriteAddressesRepository.load(onData: Consumer<List<RoutePoint>>, onError: Consumer<Throwable>) =
    loadData({ list -> onData.accept(list.map { it.second }) }, { onError.accept(it) })

val RoutePoint.latitude: Double get() = latLng.latitude
val RoutePoint.longitude: Double get() = latLng.longitude

/** The point's "lat,lon" as the search results name it. */
var RoutePoint.coords: String?
    get() = coordinates
    set(value) { coordinates = value }

fun RoutePoint.getAddress(): String? = shownAddress
fun RoutePoint.getAddressDetail(): String? = description ?: subtitle ?: city

fun AddressSearchViewModel.getClient(): ApiService = client
fun AddressSearchViewModel.getPrefManager(): PrefManager = prefManager
fun AddressSearchViewModel.getLoadingLiveData() = loadingLiveData
fun AddressSearchViewModel.getLoadingState() = loadingState
fun AddressSearchViewModel.getAddressesLiveData() = addressesLiveData

/** The font size the address lists use. */
fun PrefManager.pageSize(): Int = fontSize

fun Window.setWindowColor(color: Int) = ViewUtils.setWindowColor(this, color)
fun Window.applyStatusBarColor(color: Int) = ViewUtils.setStatusBarColor(this, color)

fun FragmentActivity.hideKeyboard(view: View?) = ViewUtils.hideKeyboard(this, view)

fun EntranceEnterFragment.showFragment(manager: FragmentManager, tag: String) = ViewUtils.addFragment(this, manager, tag)

/** A nearest address as a route point (as LocationDependViewModel.mapToAddress builds it). */
fun MapPoint.toRoutePoint(): RoutePoint = RoutePoint().also { point ->
    val coordinates = "$lat, $lon"
    if (type == "org") id?.toDoubleOrNull()?.let { point.id = it.toInt().toString() }
    point.name = name ?: coordinates
    point.street = street ?: ""
    point.description = description ?: ""
    point.coordinates = coordinates
    point.type = type
    point.city = city
    point.entrance = entrance
}

fun ((RoutePoint) -> Unit).onPointSelected(point: MapPoint) = invoke(point.toRoutePoint())

/** The search field of the address screen. */
val VoiceAddressFragment.inputView: View? get() = view?.findViewById(ViewIds.type_address_input_field)

fun VoiceAddressFragment.findCachedViewById(id: Int): View? = view?.findViewById(id)

fun VoiceAddressFragment.getPointConsumer() = pointConsumer

/** The activity's LocationDependViewModel, the one the map screen uses. */
val VoiceAddressFragment.locationDependViewModel: LocationDependViewModel
    get() = ViewModelProviders.of(requireActivity()).get(LocationDependViewModel::class.java)

/** The map centre as a Location for the search view model (LocationAction reads the activity's LocationDependViewModel). */
internal fun AddressSearchViewModel.setup(coordsProvider: LocationAction, hasNearest: Boolean, loadFavorites: Boolean) =
    setup({ coordsProvider() }, hasNearest, loadFavorites)

/**
 * The address screen's buttons: 0 (exit) and 1 ("use map") close it after onCancel, by which the
 * point is then picked on the map.
 */
fun ActionClickListener(action: Int, fragment: VoiceAddressFragment, activity: FragmentActivity) = View.OnClickListener {
    ViewUtils.hideKeyboard(activity, fragment.view)
    fragment.onCancel?.invoke()
    activity.onBackPressed()
}

/**
 * The address screen's flags. 0: the search found nothing (shows the "not found" text); 1: loading
 * (shows the progress). Either view is skipped when the layout has none.
 */
fun StateObserver(kind: Int, fragment: VoiceAddressFragment) = Observer<Boolean> { value ->
    val id = if (kind == 0) ViewIds.type_address_text_with_error else ViewIds.type_address_progress
    fragment.view?.findViewById<View>(id).setVisible(value)
}

/** The text for the address field (after a street click). */
fun ValueObserver(kind: Int, fragment: VoiceAddressFragment) = Observer<String> { value ->
    AddressInputBinder(fragment).invoke(value)
}

/** An error message of the address screen, shown as a toast. */
fun ValueObserver(kind: Int, activity: FragmentActivity) = Observer<String> { value ->
    Toast.makeText(activity, value, Toast.LENGTH_LONG).show()
}

/** A click on a listed address: the view model selects it or, for a street, searches its houses. */
class ItemClickHandler(
    private val fragment: VoiceAddressFragment,
    private val activity: FragmentActivity,
    private val items: List<RoutePoint>,
    private val fontSize: Int
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        VoiceAddressFragment.getViewModel(fragment).onAddressClick(position)
    }
}

/** The address screen's view model (scoped to the fragment). */
fun VoiceAddressFragment.Companion.getViewModel(fragment: VoiceAddressFragment): AddressSearchViewModel =
    ViewModelProviders.of(fragment).get(AddressSearchViewModel::class.java)

fun AddressSearchViewModel.getAddressSelection() = selectedAddressLiveData

/** Picks a point, as a click on a listed one does. */
fun androidx.lifecycle.MutableLiveData<RoutePoint>.select(point: RoutePoint) {
    value = point
}

object LayoutInflaterUtil {
    fun inflate(parent: android.view.ViewGroup, layout: Int, root: android.view.ViewGroup?, attachToRoot: Boolean): View =
        android.view.LayoutInflater.from(parent.context).inflate(layout, root, attachToRoot)
}

/**
 * The address screen opened to edit one point of a route. isMobileOrder: customBehaviour runs after
 * the point is handed to addressSelected. fromOnBoarding and customOrderFullData change nothing on
 * this screen.
 */
object TypeAddressNewFragment {
    fun newInstance(
        addressSelected: (RoutePoint) -> Unit,
        fromOnBoarding: Boolean,
        customOrderFullData: Boolean,
        isMobileOrder: Boolean,
        customBehaviour: () -> Unit
    ): VoiceAddressFragment = VoiceAddressFragment.newInstance({ point ->
        addressSelected(point)
        if (isMobileOrder) customBehaviour()
    })
}

/** The address screen is a plain fragment laid over the activity's content. */
fun ViewUtils.showFragment(fragment: VoiceAddressFragment, manager: FragmentManager, tag: String) = addFragment(fragment, manager, tag)

/** The map centre the address search is sorted by: the current location, or the point set on the map. */
val LocationDependViewModel.actualCenterLocation: androidx.lifecycle.LiveData<com.google.android.gms.maps.model.LatLng>
    get() = androidx.lifecycle.MutableLiveData(getCurrentLocation().location.let {
        com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)
    })

/** The form's view model (EntranceClickListener2). */
fun FavoriteAddressFormFragment.getViewModel() = viewModel

/** An entrance picked for the form's point. */
fun FavoriteAddressFormViewModel.selectEntrance(entrance: Entrance) = applySuggestion(entrance)

/** The entrance picker under the name its openers give it. */
typealias EntranceFragmentFactory = EntranceEnterFragment

/** The picker opened for a point whose address or entrance may be unknown (shown empty). */
fun EntranceEnterFragment.Companion.newInstance(entranceConsumer: (Entrance) -> Unit, firstPoint: String?, entrance: String?) =
    newInstance(entranceConsumer, firstPoint ?: "", entrance ?: "")

fun RoutePoint.getBeautifulAddress(): String? = beautifulAddress
fun RoutePoint.getEntrance(): String? = entrance
