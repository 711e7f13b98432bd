/*
 * Keeps a map centre point and a centre location, resolves the address under them and lists nearby
 * vehicles, publishing the results as LocationDependData. The init block reads the first centre
 * from preferences, subscribes forever to option changes, location updates and the bridge's
 * message stream, and starts location updates; onCleared removes those observers and stops
 * updates. Location updates and bridge message 221 overwrite the centre, while
 * startSearchAddressByCoords queries addresses and vehicles together on the IO dispatcher and
 * posts the found point back over the bridge. Option changes reach onOptionsChanged through a
 * BehaviorSubject delayed by 500 ms.
 */
package unnamed

import android.location.Location
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import telsanix.portland.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * The five dependencies are kept in same-named private properties below; locationService supplies
 * locationEvent, the start and stop calls and the handlerThread that onCleared quits.
 */
class LocationDependViewModel(optionsInteractor: OptionsInteractor,
                              lastNearestAddressesHolder: LastNearestAddressesHolder,
                              yandexMapsApiSearcher: YandexMapsApiSearcher,
                              viewModelBridge: ObserverHolder,
                              locationService: ComponentBuilder): BaseViewModel() {
    private val optionsInteractor = optionsInteractor
    private val lastNearestAddressesHolder = lastNearestAddressesHolder
    private val yandexMapsApiSearcher = yandexMapsApiSearcher
    private val viewModelBridge = viewModelBridge
    private val locationService = locationService

    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the latest address search; startSearchAddressByCoords and cancelSearch cancel it, so a
     * newer search supersedes the older one.
     */
    private var job: Job? = null
    /**
     * While true, bridge message 221 no longer moves the centre; waitForLocationFix sets it and
     * setManualMode changes it.
     */
    private var manualMode = false
    /**
     * Kept so a second waitForLocationFix call and onCleared can remove the previous fix observer;
     * it stays set after that observer removes itself, and removing an observer LiveData no longer
     * holds does nothing.
     */
    private var fixObserver: Observer<LocationData>? = null

    private val locationListener = object: Observer<LocationData> {
        override fun onChanged(loc: LocationData) {
            Log.println(Log.DEBUG, this@LocationDependViewModel.javaClass.simpleName, loc.toString())
            // A fix with latitude 0.0 or longitude 0.0 is ignored, so (0.0, 37.6) is dropped even
            // though only one coordinate is zero.
            if (loc.location.latitude != 0.0 && loc.location.longitude != 0.0) {
                setCenterLocation(loc)
            }
        }
    }

    /**
     * Starts with minimum -10, no vehicles, no progress, no error and an empty message, so
     * currentData() always has a value to copy.
     */
    private val locationDependState = MutableLiveData<LocationDependData>(
        LocationDependData(-10, emptyList(), false, false, ""))
    val locationDependLiveData: LiveData<LocationDependData> = locationDependState

    private fun currentData(): LocationDependData = locationDependLiveData.value!!

    /**
     * Observers added with observeForever are not tied to a lifecycle, so they must be removed
     * here or they keep this view model referenced after it is cleared.
     */
    override fun onCleared() {
        optionsInteractor.optionsEvent.removeObserver(optionsChangeListener)
        locationService.locationEvent.removeObserver(locationListener)
        viewModelBridge.listeners.removeObserver(eventListener)
        fixObserver?.let { locationService.locationEvent.removeObserver(it) }
        // Cancels a pending delayed status message so sendStatusEvents does not run after
        // clearing.
        initLazy.cancel()

        locationService.stopLocationUpdates()
        compositeDisposable.clear()
        locationService.handlerThread.quit()
    }

    /**
     * Each option change that asks for a price recalculation emits 0 here; only the emission
     * matters, not the value.
     */
    private val optionsSubject = BehaviorSubject.create<Int>()
    private val optionsChangeListener: Observer<OptionsChanged> = object : Observer<OptionsChanged> {
        override fun onChanged(change: OptionsChanged) {
            if (change.startCalcPrice) {
                optionsSubject.onNext(0)
            }
        }
    }

    /**
     * A failure, including a response without data, is only printed and leaves the state
     * unchanged.
     */
    fun onOptionsChanged() {
        viewModelScope.launch {
            try {
                // With a location of type -3 or no selected options this is an empty list, which
                // findMinValue turns into -10.
                val drivers = withContext(Dispatchers.IO) { showDrivers() }
                // Copied on the main thread from the state as it is then: a copy taken before the
                // request would bring back an address search's progress that ended meanwhile.
                locationDependState.value = currentData().copy(findMinValue(drivers), drivers)
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val eventListener = object : Observer<BridgeMessage> {
        override fun onChanged(msg: BridgeMessage) {
            // Messages addressed to other classes share this stream and are ignored.
            if (msg.to == LocationDependViewModel::class.java) {
                when(msg.what) {
                    221 -> {
                        // Message 221 carries latitude and longitude; it moves both the centre
                        // point and the centre location, typing the location -3 so
                        // getCurrentLocation follows later centre moves.
                        val loc = msg.message as Pair<Double, Double>?
                        if (loc != null && !manualMode) {
                            setCenterPoint(LatLng(loc.first, loc.second))
                            setCenterLocation(LocationData(LatLng(loc.first, loc.second).toLocation(), -3))
                        }
                    }
                    3549 -> {
                        // Message 3549 must carry at least two strings; the first two become
                        // street and house and any more are ignored.
                        val (street, house) = msg.message as List<String>
                        updateNearestAddresses(street, house)
                    }
                }
            }
        }
    }

    /**
     * Both centre fields are written from observer callbacks and public setters and read inside
     * coroutines on the IO dispatcher.
     */
    @Volatile
    private var centerPoint: LatLng
    fun setCenterPoint(centerPoint: LatLng) { this.centerPoint = centerPoint}
    @Volatile
    private var centerLocation: LocationData
    fun getCenterPoint(): LatLng {return centerPoint}
    fun getCenterLocation(): LocationData {return centerLocation}

    // for a map-selected location, the location is rebuilt from the current center point
    fun getCurrentLocation(): LocationData {
        return if (centerLocation.locationType == -3) LocationData(centerPoint.toLocation(), -3) else centerLocation
    }

    /**
     * Built in init with sendStatusEvents as its action; waitForLocationFix schedules it through
     * runDelayed with 4 seconds or cancels it, and onCleared cancels it.
     */
    private val initLazy: DelayedRunner

    init {
        //extract centr_karti from options
        val ss = prefManager.getString("centr_karti").split(",".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        centerPoint = LatLng(ss[0].toDouble(), ss[1].toDouble())
        // Typed -3, so showDrivers returns nothing until a location update replaces this.
        centerLocation = LocationData(centerPoint.toLocation(), -3)

        optionsInteractor.optionsEvent.observeForever(optionsChangeListener)
        locationService.locationEvent.observeForever(locationListener)
        viewModelBridge.listeners.observeForever(eventListener)
        locationService.startLocationUpdates()

        // skip(1) ignores the first emission and delay shifts each later one by 500 ms on RxJava's
        // computation scheduler; there is no debounce, so three quick changes after the first give
        // three refreshes, each launched into viewModelScope.
        compositeDisposable.add(optionsSubject.skip(1).delay(500, TimeUnit.MILLISECONDS)
            .subscribe {
                onOptionsChanged()
            })
        initLazy = DelayedRunner.create {
            sendStatusEvents(this)
        }
    }

    /**
     * Enters manual mode, restarts updates and replaces any earlier fix observer with a new one.
     */
    fun waitForLocationFix() {
        manualMode = true
        locationService.startLocationUpdates()

        fixObserver?.let { locationService.locationEvent.removeObserver(it) }
        val observer = object : Observer<LocationData> {
            override fun onChanged(it: LocationData) {
                // Type -2 sends the status messages at once and detaches; type -1 schedules them 4
                // seconds later and keeps listening, so a later -2 still cancels the delay and
                // sends immediately; other types are ignored.
                if (it != null && it.locationType == -2) {
                    initLazy.cancel()
                    sendStatusEvents(this@LocationDependViewModel)
                    locationService.locationEvent.removeObserver(this)
                }
                else if (it != null && it.locationType == -1) {
                    initLazy.runDelayed(4, TimeUnit.SECONDS)
                }
            }
        }
        fixObserver = observer
        locationService.locationEvent.observeForever(observer)
    }

    /**
     * A cancelled search rethrows in its catch and posts no state of its own, but once both awaits
     * have returned its remaining posts still happen.
     */
    fun cancelSearch() {
        job?.cancel()
    }

    fun stopLocationUpdates() {locationService.stopLocationUpdates()}
    fun startLocationUpdates() {locationService.startLocationUpdates()}

    /**
     * Replaces the nearest-address list with the lookup result on the IO dispatcher; a failure,
     * including null data tripping the !!, is printed and leaves the list as it was.
     */
    fun updateNearestAddresses(street: String, house: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    lastNearestAddressesHolder.setPoints(
                        client.getAddressByCoords(prefManager.getToken(), street, house).data!!.toMutableList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    fun setCenterLocation(l: LocationData) {this.centerLocation = l}

    /**
     * -40 selects the map centre point; any other value uses the stored centre location, whether a
     * device fix or a map-selected point.
     */
    suspend fun addressByCoords(locationSource: Int): List<MapPoint> {
        val location: Location = if (locationSource == -40) {
            centerPoint.toLocation()
        } else {
            centerLocation.location
        }
        return client.getAddressByCoords(prefManager.getToken(), location.latitude.toString(),
            location.longitude.toString()).data!!
    }

    suspend fun showDrivers(): List<VehicleStatus> {
        // The type check reads centerLocation while the query sends centerPoint's coordinates.
        if (centerLocation.locationType == -3 || optionsInteractor.selectedOptions.isEmpty()) {
            return emptyList()
        }
        // The options are sent as their string form, so a list [1, 2] is sent as "[1, 2]"; null
        // data throws through the !!.
        return client.showDrivers(prefManager.getToken(), centerPoint.latitude.toString(),
            centerPoint.longitude.toString(), "" + optionsInteractor.selectedOptions).data!!
    }

    /**
     * Posts view message 11 when leaving manual mode and 15 when entering it; since postValue
     * delivers later on the main thread, the flag below is already stored when observers see the
     * message.
     */
    fun setManualMode(manualMode: Boolean) {
        if(!manualMode) {
            mutableState.postValue(ViewMessage(11, ""))
        }
        else {
            mutableState.postValue(ViewMessage(15, ""))
        }
        this.manualMode = manualMode
    }

    /**
     * Message 1011 carries the found point with its index, while 1012 below carries only the
     * index; both go to CurrentOrderViewModel.
     */
    private fun sendAddressFound(address: Pair<RoutePoint, Int>) {
        viewModelBridge.listeners.postValue(BridgeMessage(LocationDependViewModel::class.java,
            CurrentOrderViewModel::class.java, 1011, address))
    }

    private fun sendAddressNotFound(pointIndex: Int) {
        viewModelBridge.listeners.postValue(BridgeMessage(LocationDependViewModel::class.java,
            CurrentOrderViewModel::class.java, 1012, pointIndex))
    }

    /**
     * Set by the first search and never reset here; once set, sendStatusEvents skips view message
     * 13.
     */
    @Volatile
    private var searchStarted = false
    /**
     * Index 0 also fetches vehicles and stores the whole address list as nearest addresses; other
     * indices clear that list and fetch no vehicles.
     */
    fun startSearchAddressByCoords(locationSource: Int, pointIndex: Int) {
        searchStarted = true
        job?.cancel()
        job = viewModelScope.launch {
            try {
                // The state keeps error = true until a success or failure branch below
                // replaces it. It is set here, on the main thread, so the screen sees it before
                // the result (two posted values would reach it as the last one only).
                locationDependState.value = currentData().copy(searchAddressProgress = true, searchAddressError = false, searchAddressErrorMessage = "")
                withContext(Dispatchers.IO) {
                    //  асинхронно запрашиваем адреса и водителей и обрабатываем
                    val addressesByCoordsDeferred = async { addressByCoords(locationSource) }
                    // Both lookups run concurrently in the IO context; a null result for a
                    // non-zero index selects the second branch of the post below.
                    val showDriversDeferred = async { if (pointIndex != 0) null else showDrivers() }
                    val drivers = showDriversDeferred.await()
                    val addresses = addressesByCoordsDeferred.await()
                    // Only the first address is used; an empty list throws and falls into the
                    // generic error state.
                    val point = mapToAddress(addresses[0])
                    if (pointIndex == 0) lastNearestAddressesHolder.setPoints(addresses.toMutableList())
                    else {lastNearestAddressesHolder.points.clear()}
                    viewModelBridge.listeners.postValue(BridgeMessage(LocationDependViewModel::class.java,
                        CurrentOrderViewModel::class.java, 1011, Pair(point, pointIndex)))
                    // For index 0 the minimum is recomputed, so durations [7, null, 3] give 3
                    // alongside the full vehicle list.
                    locationDependState.postValue(
                        drivers?.let { driversList ->
                            currentData().copy(findMinValue(driversList), driversList, false, false, "")
                        } ?: currentData().copy(searchAddressProgress = false, searchAddressError = false, searchAddressErrorMessage = "")
                    )
                }
            } catch (e: Exception) {
                // A search that a newer one cancelled posts nothing: its progress would outlast the newer one's result.
                if (e is CancellationException) throw e
                // Posted for every failure first; postValue calls made before delivery coalesce,
                // so a branch below that posts again replaces it, while HTTP errors other than 500
                // and other exceptions keep this state.
                locationDependState.postValue(currentData().copy(searchAddressProgress = false, searchAddressError = true, searchAddressErrorMessage = ""))
                if (e is HttpException && e.code() == 500) {
                    // On a 500 the address is looked up at the centre point whatever
                    // locationSource asked for; an empty title counts as not found.
                    yandexMapsApiSearcher.search(centerPoint.latitude, centerPoint.longitude,
                        { searchResult: YandexMapsApiSearcher.Result ->
                            if (searchResult.title.isEmpty()) {
                                if (pointIndex == 0) {
                                    lastNearestAddressesHolder.reset()
                                }
                                sendAddressNotFound(pointIndex)
                                mutableState.postValue(ViewMessage(187, resManager.getString(R.string.address_can_not_found)))
                                // Not found also resets the minimum to -10 and empties the vehicle
                                // list alongside the message.
                                locationDependState.postValue(currentData().copy(-10, emptyList(), false, true,
                                    resManager.getString(R.string.address_can_not_found)))
                            } else {
                                val point = mapSearchResultToAddress(searchResult)
                                sendAddressFound(Pair(point, pointIndex))
                                locationDependState.postValue(currentData().copy(searchAddressProgress = false, searchAddressError = false, searchAddressErrorMessage = ""))
                            }
                        },
                        { error: Exception ->
                            error.printStackTrace()
                            // This path sends 1012 but posts no state, so the generic error state
                            // from above remains.
                            sendAddressNotFound(pointIndex)
                        })
                } else if (e is HttpException && e.code() != 500) {
                    // other HTTP errors are not reported
                } else if (e is ConnectException || e is UnknownHostException) {
                    mutableState.postValue(ViewMessage(187, resManager.getString(R.string.error_could_not_connect_internet)))
                    locationDependState.postValue(
                        currentData().copy(
                            searchAddressProgress = false,
                            searchAddressError = true,
                            searchAddressErrorMessage = resManager.getString(R.string.error_could_not_connect_internet)
                        )
                    )
                } else if (e is SocketTimeoutException) {
                    mutableState.postValue(ViewMessage(187, resManager.getString(R.string.error_could_not_get_server_response)))
                    locationDependState.postValue(
                        currentData().copy(
                            searchAddressProgress = false,
                            searchAddressError = true,
                            searchAddressErrorMessage = resManager.getString(R.string.error_could_not_get_server_response)
                        )
                    )
                }
            }
        }
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread, so each caller must run there;
     * unlike two postValue calls, both messages are delivered, 13 before 15.
     */
    private fun sendStatusEvents(instance: LocationDependViewModel) {
        if (!instance.searchStarted) instance.mutableState.setValue(ViewMessage(13, ""))
        instance.mutableState.setValue(ViewMessage(15, ""))
    }

    // -10 for an empty list, otherwise the smallest non-null time or null
    fun findMinValue(statusList: List<VehicleStatus>): Int? {
        // Traced: [] gives -10, [null, null] gives null, durations [5, null, 3, 3] give 3.
        var min: Int?
        if (statusList.isEmpty()) {
            min = -10
        } else {
            min = null
            for (status in statusList) {
                if (status.duration != null) {
                    // A value equal to or above the current minimum is skipped, so ties keep the
                    // first.
                    if (min != null && status.duration!! >= min) {
                        continue
                    }
                    min = status.duration
                }
            }
        }
        return min
    }

    fun mapToAddress(mapPoint: MapPoint): RoutePoint {
        val point = RoutePoint()
        // Only type "org" keeps its id, converted to Double then truncated to Int, so an id
        // converting to 42.0 becomes "42".
        val id: Number? = if (isObjectType(mapPoint.type)) mapPoint.id?.toDouble() else null
        val coordinates = "${mapPoint.lat}, ${mapPoint.lon}"
        if (id != null) {
            point.id = id.toInt().toString()
        }
        // A point without a name is named by its coordinates in the "lat, lon" form built above.
        point.name = mapPoint.name ?: coordinates
        point.street = mapPoint.street ?: ""
        point.description = mapPoint.description ?: ""
        point.coordinates = coordinates
        point.type = mapPoint.type
        point.city = mapPoint.city
        return point
    }

    private fun isObjectType(type: String?) = type == "org"

    /**
     * Only name, description and coordinates are set; id, street, type and city are left as a new
     * RoutePoint has them.
     */
    fun mapSearchResultToAddress(searchResult: YandexMapsApiSearcher.Result): RoutePoint {
        val point = RoutePoint()
        point.name = searchResult.title
        point.description = searchResult.description
        point.coordinates = searchResult.coordinates
        return point
    }

    /**
     * The user started moving the map: the address search for the previous centre is dropped; the
     * camera-idle callback starts a new one.
     */
    fun onCameraMoveStarted() {
        cancelSearch()
    }
}
