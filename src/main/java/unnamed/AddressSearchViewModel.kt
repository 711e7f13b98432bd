/*
 * Runs an address search screen. Typed text enters through submitQuery, is debounced, and reaches
 * onQueryChanged, which either reloads the saved history or starts a remote search coroutine.
 * setup must run first because it resolves every dependency, stores the location source, publishes
 * the screen options and subscribes to the query stream. History loading, address search and
 * street search all share one loading flag, and clicking a street result switches into a house
 * search that blocks further searches until new text arrives.
 */
package unnamed

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import telsanix.all.TelsaNixApplication

class AddressSearchViewModel: BaseViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Results currently shown on screen. onAddressClick indexes into this list, so its positions
     * must match the displayed list; the history loader replaces its whole contents.
     */
    val addresses = ArrayList<RoutePoint>()
    /**
     * Fed only by submitQuery, and its first value is dropped by the skip(1) in setup.
     */
    private val querySubject = PublishSubject.create<String>()
    var addressSearchJob: Job? = null
    var streetSearchJob: Job? = null
    /**
     * Set to true by a street click so that searchAddress does nothing. Only the next debounced
     * query sets it back to false.
     */
    var streetSearchActive = false
    /**
     * Assigned in setup; calling onQueryChanged before setup throws because this property is still
     * uninitialised.
     */
    private lateinit var coordsProvider: () -> Location

    val loadingLiveData = MutableLiveData<Boolean>()
    val selectedAddressLiveData = MutableLiveData<RoutePoint>()
    val addressesLiveData = MutableLiveData<AddressResults>()
    val pageSizeLiveData = MutableLiveData<Int>()
    val queryLiveData = MutableLiveData<String>()
    val configLiveData = MutableLiveData<OptionsHolder>()
    /** True once the search has been used (ActivationConsumer). */
    val activeLiveData = MutableLiveData<Boolean>()


    private lateinit var addressHistoryRepo: AddressHistoryRepository
    private lateinit var lastNearestAddressesHolder: LastNearestAddressesHolder
    private lateinit var favoriteAddressesRepository: FavoriteAddressesRepository

    fun setup(coordsProvider: () -> Location, hasNearest: Boolean, loadFavorites: Boolean) {
        val daggerComponent =
            TelsaNixApplication.get().getUserComponent() as FragmentComponent
        prefManager = daggerComponent.appComponent.provideStore()
        client = daggerComponent.appComponent.provideRepository()
        resManager = daggerComponent.appComponent.provideConfig()
        gson = GsonModule.provideGson(daggerComponent.appComponent.module)
        addressHistoryRepo = daggerComponent.addressHistoryRepositoryProvider.get()
        lastNearestAddressesHolder = daggerComponent.lastNearestAddressesHolderProvider.get()
        favoriteAddressesRepository = daggerComponent.favoriteAddressesRepositoryProvider.get()


        val executorService: ExecutorService = daggerComponent.appComponent.executorProvider.get()

        pageSizeLiveData.value = prefManager.pageSize()
        this.coordsProvider = coordsProvider

        val options = OptionsHolder()

        // Nearest results are offered only when the caller asks for them and the holder already
        // has points, and the count shown is that number of points.
        if(hasNearest) {
            val nearestCount = lastNearestAddressesHolder.points.size
            if(nearestCount > 0) {
                options.nearestEnabled = true
                options.nearestCount = nearestCount
            }
        }
        // With favourites on, configLiveData is published only after the load succeeds. On failure
        // the error message is set and no config is ever published.
        if(loadFavorites) {
            options.favoritesEnabled = true
            loading.value = true
            favoriteAddressesRepository.load(Consumer {
                val coordinates: MutableList<String> = ArrayList(it.size)
                for (item in it) {
                    coordinates.add(
                        HomePointsController.httpCoords(item.latitude, item.longitude)
                    )
                }
                loading.value = false
                options.favoriteCoordinates = coordinates
                configLiveData.value = options
            }, Consumer {
                loading.value = false
                errorMessage.value = ErrorHelper().getErrorMessage(it)
            })
        }
        else configLiveData.value = options

        // Typed text must stay the same for 500 ms before it reaches onQueryChanged. Results are
        // delivered on the main thread because the LiveData values are set there.
        disposables.add(
            querySubject.skip(1)
                // the text filled in after a street click is not searched again
                .filter { it != queryLiveData.value }
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val searchText = it
                    // A newly typed query ends street mode and cancels any pending house search,
                    // so that searchAddress can run again.
                    streetSearchActive = false
                    streetSearchJob?.cancel()
                    onQueryChanged(searchText)
                }, StackTraceLogger2)
        )

        loadAddressHistory()
    }

    /**
     * Picks an action by text shape: "7" or "12" (one or two characters starting with a digit)
     * searches, "ab" or "" cancels the running search and shows history, and "abc" or longer
     * searches.
     */
    fun onQueryChanged(str: String) {
        val digit = str.isNotEmpty() && str[0].isDigit()
        val digitsQuery = (str.length == 1 || str.length == 2) && digit
       if(digitsQuery) {
           val latitude = coordsProvider.invoke().latitude
           val longitude = coordsProvider.invoke().longitude
           searchAddress(str, latitude, longitude)
        }
        else if(str.length < 3) {
           addressSearchJob?.cancel()
           loadAddressHistory()
        }
        else if(str.length >= 3) {
            val latitude = coordsProvider.invoke().latitude
            val longitude = coordsProvider.invoke().longitude
            searchAddress(str, latitude, longitude)
        }
    }

    fun submitQuery(str: String) {
        querySubject.onNext(str)
    }

    override fun onCleared() {
        disposables.clear()
    }

    /**
     * position must be a valid index into addresses. A "street" result starts a house search, and
     * any other type is reported as the selection.
     */
    fun onAddressClick(position: Int) {
        val address = addresses[position]
        if(address.type == "street") {
            streetSearchActive = true
            // For street "Main" this is "Main "; because queryLiveData then holds it, the filter
            // in setup ignores the same text when it comes back through submitQuery.
            val fillString = "${address.street} "
            queryLiveData.value = fillString
            loading.value = true
            // Only the latest street click may deliver results, so the earlier house search is
            // cancelled first.
            streetSearchJob?.cancel()
            streetSearchJob = viewModelScope.launch(
                block = SearchAddressByHouseCoroutine(
                    this@AddressSearchViewModel,
                    address
                )
            )
        }
        else selectedAddressLiveData.value = address
    }

    /**
     * Ignored entirely while street mode is on. Otherwise it cancels the previous search so that
     * only the newest query's coroutine keeps running.
     */
    fun searchAddress(query: String, lat: Double, lon: Double, region: String = "") {
        if(!streetSearchActive) {
            loading.value = true
            addressSearchJob?.cancel()
            addressSearchJob = viewModelScope.launch(
                block = OneRowSearchCoroutine(this,query,region,lat,lon)
            )
        }
    }

    /**
     * Runs on the repository's own scope rather than viewModelScope, so onCleared does not stop
     * it.
     */
    private fun loadAddressHistory() {
        loading.value = true
        val onLoadDataSuccess = { result: List<AddressItem> ->
            addresses.clear()
            addresses.addAll(result.map {
                RoutePoint().apply {
                    title = it.title ?: ""
                    city = it.cityAndRegion.first ?: ""
                    region = it.cityAndRegion.second ?: ""
                    // Filled only when exactly two values exist: [55.7, 37.6] becomes "55.7,37.6",
                    // and any other count gives "".
                    coordinates =
                        if (it.coordinates.size == 2) "${it.coordinates[0]},${it.coordinates[1]}" else ""
                    name = it.name ?: ""
                    // History entries become "org" when either organisation field is set and
                    // "address" otherwise, so none of them ever takes the street-click path.
                    type = if(it.organizationId == null && it.organizationName == null) "address" else "org"
                }
            })
            val setSelectedStreetNameToValueFromList = addresses.filter {
                it.street.isNullOrEmpty()
            }
            addressesLiveData.value = AddressResults(
                addresses,
                -9,
                prefManager.pageSize()
            )
            if (addressSearchJob?.isActive != true) {
                if (streetSearchJob?.isActive != true) {
                    loading.value = false
                }
            }
            Unit
        }
        // The loading flag follows the same job check as on success, and then the error text is
        // published.
        val onLoadDataError = { it: Throwable ->
            if (addressSearchJob?.isActive != true) {
                if (streetSearchJob?.isActive != true) {
                    loading.value = false
                }
            }
            errorMessage.value = ErrorHelper().getErrorMessage(it)
        }
        addressHistoryRepo.scope.launch(
            block = AddressHistoryLoadDataCoroutine(
                addressHistoryRepo,
                onLoadDataSuccess,
                onLoadDataError
            )
        )
    }

    /** The progress state, as the search pieces name it. */
    val loading get() = loadingState
    /**
     * loading, progressLiveData and loadingState are all the same object, so setting loading.value
     * is seen by observers of progressLiveData.
     */
    val progressLiveData get() = loadingState
    val errorLiveData get() = errorMessage
    /** What the screen offers besides the results (nearest, favourites). */
    val addActionLiveData get() = configLiveData
}
