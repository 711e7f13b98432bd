/*
 * Drives the Google map for an order: configures it once, draws markers and route lines, moves the
 * camera and reacts to order status changes. The map comes from the constructor or, via
 * getMapAsync, from the SupportMapFragment with id map; configureMap applies settings, style and
 * tiles, then sets state to -20. Many public methods run their map work at once when state is -20,
 * and otherwise wrap it in an observeForever observer that runs on the first -20 and removes
 * itself. Marker, line and overlay handles live in fields so later calls can remove them. Camera
 * listeners store the last move reason in mode, which the callback objects read.
 */
package unnamed

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.os.RemoteException
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import java.lang.ref.WeakReference
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.portland.R

/**
 * The activity is held weakly, so each step that needs it goes through mActivity.get() and is
 * skipped once the activity is gone. A non-null mapCamera is configured at once during
 * construction; otherwise the map is requested from the fragment and configured later.
 */
@SuppressLint("DefaultLocale")
class RouteMapController(
    val mActivity: WeakReference<GeneralActivity>,
    mapCamera: GoogleMap?,
) {

    /**
     * Guards setAnimating so repeated true calls do not start the zoom-out animation again.
     */
    private var animating = false
    /**
     * Start marker on the order's first point, shown for the on_the_way and on_the_spot statuses.
     */
    private var startMarker: Marker? = null
    /**
     * Marker on the order's first point while the status is search_car; updateClientMarker
     * replaces it.
     */
    private var clientMarker: Marker? = null
    /**
     * Grey route line; null means no route is drawn, and drawRoutePoints uses that to choose
     * between drawing and redrawing.
     */
    var routePolyline: Polyline? = null
    /**
     * Segments added through addRoutePolyline; stays null until drawRoutePoints creates a list,
     * and adds before that have no effect.
     */
    private var polylines: MutableList<Polyline>? = null
    /**
     * Custom tile layer for map types 1 and 2; removed before another is added and when a built-in
     * map type is chosen.
     */
    private var tileOverlay: TileOverlay? = null
    /**
     * Value that tertiaryCallback passes to handleStateChange.
     */
    var previousState = 0

    /**
     * Zoom used by moveCameraToOrder, centerOnDriver and the max zoom preference; resetMapState
     * sets it to 18.6 or 16.8 depending on the stored map type.
     */
    @JvmField var zoom = 16.8f

    // Becomes -20 once the map is configured; work requested earlier waits for that value
    private val stateData = MutableLiveData<Int>(-10)
    /**
     * Only configureMap writes to stateData, so this read-only view starts at -10 and changes only
     * when the map is configured.
     */
    val state: LiveData<Int> = stateData

    /**
     * Receives this controller; onOrderStatusChanged and showNoOrderState use it to show or clear
     * the order's marker.
     */
    val orderInfoHelper = DriverMarkerManager(this)

    /**
     * Installed as the camera idle listener by registerCameraListeners, and the move-started
     * listener calls cancelPending on it. It acts only when mode is 1, a user gesture: it starts
     * the address search with state 0 and resets the activity's bottom sheet.
     */
    val taxiStateCallback = object : DebouncedRunner() {
        override fun execute() {
            if (mode == 1) {
                handleStateChange(0)
                mActivity.get()?.resetBottomSheetState()
            }
        }
    }

    /**
     * Created on first use in loadRoute; it supplies the route cache, the API client, the token
     * store and the disposables that the request is added to.
     */
    private val routesManager by lazy {
        FareEstimateHolder()
    }
    /**
     * The two dashed connectors between the order's end points and the grey route; an entry is
     * null when it was added while no map was set.
     */
    private val referenceLines = arrayListOf<Polyline?>()

    /**
     * Passed to getMapAsync so the fragment's map goes through configureMap.
     */
    private val cameraListener = OnMapReadyCallback { configureMap(it) }
    /**
     * Route-point markers, rebuilt by drawRouteSegments and coloured by updateRouteMarkers.
     */
    val markers = arrayListOf<Marker>()
    /**
     * Last camera move reason reported by OnCameraMoveStartedListener, where 1 means a user
     * gesture. It starts at 3, so handleStateChange and the callbacks that require 1 stay idle
     * until the user moves the map.
     */
    @JvmField var mode = 3
    /**
     * Acts whenever mode is not 3 and passes 1 as the state, but handleStateChange itself still
     * does nothing unless mode is 1.
     */
    val secondaryCallback = object : DebouncedRunner() {
        override fun execute() {
            if (mode != 3) {
                handleStateChange(1)
                mActivity.get()?.resetBottomSheetState()
            }
        }
    }
    /**
     * Acts only when mode is 1, and then passes previousState to handleStateChange.
     */
    val tertiaryCallback = object : DebouncedRunner() {
        override fun execute() {
            if (mode == 1 && mode != 3) {
                handleStateChange(previousState)
                mActivity.get()?.resetBottomSheetState()
            }
        }
    }
    /**
     * Points of the current order from the view model; drawRouteSegments prefers them over the
     * order's own list, and centerOnDriver only works while fewer than two exist.
     */
    var currentPoints: List<MapPoint> = emptyList()

    private lateinit var mSharedPrefManager: PrefManager
    private lateinit var mainHandler: Handler
    private lateinit var currentOrderViewModel: CurrentOrderViewModel
    private lateinit var createdOrdersMainViewModel: CreatedOrdersViewModel
    lateinit var locationDependViewModel: LocationDependViewModel

    /**
     * Null until a map is handed in or delivered; calls through map?. do nothing before then,
     * while setLocationTarget(null) dereferences it with !!.
     */
    private var map: GoogleMap? = null
    val googleMap: GoogleMap? get() = map

    /**
     * Pulls the preference store from the application component and, only if the activity still
     * exists, the three activity-scoped view models. Without the activity these lateinit fields
     * stay unset, and any later use of them throws.
     */
    init {
        val component = TelsaNixApplication.get().getUserComponent()
        mSharedPrefManager = component.appComponent.provideStore()
        component.appComponent.provideConfig()
        // Main-looper handler used to defer the work of centerOnDriver and initMapAsync to the
        // main thread.
        mainHandler = Handler(Looper.getMainLooper())
        mActivity.get()?.let {
            currentOrderViewModel = ViewModelProviders.of(it)[CurrentOrderViewModel::class.java]
            createdOrdersMainViewModel = ViewModelProviders.of(it)[CreatedOrdersViewModel::class.java]
            locationDependViewModel = ViewModelProviders.of(it)[LocationDependViewModel::class.java]
            // Tied to the activity's lifecycle, so currentPoints follows the view model's latest
            // points while the activity is active.
            currentOrderViewModel.statePointsLiveData.observe(it, Observer { points ->
                currentPoints = points.points.map { it.toMapPoint() }
            })
        }
    }

    private var carIcon: Bitmap = BitmapFactory.decodeResource(TelsaNixApplication.get().resources, R.drawable.taxi_car_icon)
    /**
     * Route fetcher given this controller; drawRoutePoints hands it the grey route's points, and
     * cancelRouteLoading interrupts its worker thread.
     */
    private val routeFetcher = RouteFetcher(this)

    /**
     * Runs after the first init block, so mSharedPrefManager and locationDependViewModel are
     * already set when configureMap reads them. Fields declared below, such as animator, are not
     * yet initialized while configureMap runs here.
     */
    init {
        if (mapCamera == null) {
            initMapAsync(true)
        } else {
            map = mapCamera
            configureMap(map!!)
        }
    }

    /**
     * Built after configureMap may have run, so its range uses the zoom that resetMapState chose
     * then. With a stored type 0 or 3 it animates from 18.6 to 15.6; with type 1 or 2, or when the
     * map arrives later, from 16.8 to 13.8. Later changes to zoom leave this range as it is.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(
        zoom,
        zoom - 3f
    )

    init {
        // Each frame moves the camera to the animated zoom, so over eight seconds the view pulls
        // out by three zoom levels; setAnimating starts and cancels it.
        animator.duration = 8000
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            map?.moveCamera(CameraUpdateFactory.zoomTo(value))
        }
    }

    /**
     * Status from the previous onOrderStatusChanged call; it lets the camera jump to the order
     * only when search_car is entered.
     */
    private var lastStatus: String = ""

    /**
     * Replaces the client marker with one centred (anchor 0.5, 0.5) on the order's first point. A
     * non-null point list must hold at least one point; with no list or no map, clientMarker
     * becomes null.
     */
    fun updateClientMarker(c: Order) {
        removeClientMarker()
        val list = c.pointsMapList
        val m: Marker? = if (list != null) {
            map?.let { googleMap ->
                val m4 = MarkerOptions()
                m4.icon(createMarkerIcon(R.drawable.ic_client_icon))
                m4.draggable(false)
                m4.anchor(0.5f, 0.5f)
                m4.position(LatLng(parseToDouble(list[0].latitude), parseToDouble(list[0].longitude)))
                googleMap.addMarker(m4)
            }
        } else {
            null
        }
        clientMarker = m
    }

    /**
     * Leaves clientMarker referring to the removed marker until updateClientMarker replaces it.
     */
    private fun removeClientMarker() {
        clientMarker?.remove()
    }

    // Uses the cached route of the order if there is one, otherwise requests it from the server
    private fun loadRoute(order: Order) {
        // A cached route for the order id goes to the listener at once, on the calling thread.
        // Otherwise a request is made only for orders with at least two points; with fewer, the
        // listener is never called.
        val manager = routesManager
        val callback = RouteLoadedListener(this, order)
        if (manager.cachedRoutes.get(order.orderId) != null) {
            callback.onRouteLoaded(manager.cachedRoutes.get(order.orderId))
        } else {
            val points = order.pointsMapList
            if ((points ?: emptyList()).size >= 2) {
                // The request is subscribed on the IO scheduler and its result observed on the
                // main thread. Success goes to RouteResponseConsumer with the listener, errors go
                // to RouteErrorConsumer, and the Disposable is kept in the manager's disposables.
                manager.disposables.add(
                    manager.telsaNixClient.getOrderRoute(manager.prefManager.getString("token"), order.orderId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RouteResponseConsumer(manager, order, callback), RouteErrorConsumer(manager, order))
                )
            }
        }
    }

    /**
     * Interrupts the fetcher's worker thread if there is one, then removes each segment added so
     * far if the list exists; the list object is kept and emptied.
     */
    fun cancelRouteLoading() {
        routeFetcher.workerThread?.interrupt()
        val lines = polylines
        if (lines != null) {
            for (line in lines) {
                line.remove()
            }
            polylines?.clear()
        }
    }

    /**
     * Works only after a user gesture (mode 1): the activity is asked to observe order data, the
     * view model's centre is set to the current camera target, and an address search starts with
     * code -40 and the given state.
     */
    fun handleStateChange(s: Int) {
        if (mode == 1) {
            mActivity.get()?.observeOrderData(true)
            setLocationTarget(null)
            locationDependViewModel.startSearchAddressByCoords(-40, s)
        }
    }

    /**
     * A null argument takes the current camera target, which needs the map to be set.
     */
    fun setLocationTarget(latLng: LatLng?) {
        val viewModel = locationDependViewModel
        val finalLatLng: LatLng = latLng ?: map!!.cameraPosition.target
        viewModel.setCenterPoint(finalLatLng)
    }

    /**
     * true starts the animation only if it is not already running; false always cancels it,
     * leaving the camera at the zoom reached so far.
     */
    fun setAnimating(b: Boolean) {
        if (b) {
            if (!animating) {
                animating = true
                animator.start()
            }
        } else {
            animating = false
            animator.cancel()
        }
    }

    /**
     * Removes each line from the map and empties the list. Null entries, which map?.addPolyline yields when
     * no map is set, are skipped.
     */
    fun clearPolylines(list: MutableList<Polyline?>) {
        for (line in list) {
            line?.remove()
        }
        list.clear()
    }

    /**
     * Has no effect until drawRoutePoints has created the polylines list.
     */
    fun addRoutePolyline(p: Polyline) {
        polylines?.add(p)
    }

    /**
     * Both paths end in addStartMarker; once a start marker exists the old one is removed first,
     * so only one is on the map.
     */
    private fun refreshStartMarker(v: Order) {
        if (startMarker == null) {
            addStartMarker(v)
        } else {
            removeStartMarker()
            addStartMarker(v)
        }
    }

    /** The start marker on a point's "lat, lon" coordinates (the first point of the current order). */
    fun addStartMarker(coordinates: String?) {
        // Null or empty text returns before the old start marker is removed, so that marker stays.
        if (coordinates.isNullOrEmpty()) return
        removeStartMarker()
        // Unreadable coordinates fall back to the stored map centre inside parseLatLng.
        startMarker = map?.addMarker(MarkerOptions().draggable(false)
            .icon(createMarkerIcon(R.drawable.red_marker_for_route)).position(parseLatLng(coordinates)))
    }

    /**
     * Unlike the String version, this does not remove an existing start marker, which is why
     * onOrderStatusChanged goes through refreshStartMarker.
     */
    fun addStartMarker(v: Order) {
        val list = v.pointsMapList
        if (list != null) {
            startMarker = map?.let {
                val start = MarkerOptions()
                start.draggable(false)
                start.icon(createMarkerIcon(R.drawable.red_marker_for_route))
                start.position(LatLng(parseToDouble(list[0].latitude), parseToDouble(list[0].longitude)))
                it.addMarker(start)
            }
        }
    }

    /**
     * Fits the camera around two points: the order's first point when z is 15 or its last point
     * when z is 35, plus the parsed start of the order. Any other z frames only the start. For
     * example, status on_the_way passes 15, so the view covers the first point and the start,
     * padded by dpToPx of 90.
     */
    fun zoomToOrder(v: Order, z: Int) {
        val pc = v.pointsMapList
        if (pc != null) {
            val lb = LatLngBounds.Builder()
            if (z == 15) {
                lb.include(LatLng(parseToDouble(pc[0].latitude), parseToDouble(pc[0].longitude)))
            } else if (z == 35) {
                lb.include(LatLng(parseToDouble(pc[pc.lastIndex].latitude), parseToDouble(pc[pc.lastIndex].longitude)))
            }
            try {
                // parseLatLng already falls back to the stored map centre, so this catch only sees
                // a NumberFormatException from parsing that fallback.
                lb.include(parseLatLng(v.start))
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            // newLatLngBounds reads its padding argument in pixels.
            val padding = ContextExtensions.dpToPx(TelsaNixApplication.get(), 90).toInt()
            val position = CameraUpdateFactory.newLatLngBounds(lb.build(), padding)
            map?.animateCamera(position)
        }
    }

    /**
     * Draws the grey route through list, plus two dashed connectors: one from the first order
     * point to the first route vertex and one from the last order point to the last vertex. With 3
     * order points and a 5-vertex route, the connectors join point 0 to vertex 0 and point 2 to
     * vertex 4. If a route is already drawn, the old lines and segments are cleared and the method
     * calls itself, which then takes the drawing branch because routePolyline is null.
     */
    private fun drawRoutePoints(list: List<LatLng>, pointsList: List<MapPoint>) {
        if (state.value != null && state.value == -20) {
            try {
                if (routePolyline == null) {
                    referenceLines.add(map?.addPolyline(createBlackPolylineOptions(
                        listOf(
                            parseLatLng(pointsList[0].textpoint),
                            list[0]
                        )
                    )))
                    referenceLines.add(map?.addPolyline(createBlackPolylineOptions(listOf(
                        parseLatLng(pointsList[pointsList.lastIndex].textpoint),
                        list[list.lastIndex]
                    ))))
                    routePolyline = map?.addPolyline(createGreyPolylineOptions(list))
                    // A fresh list is created before createRoute, so the segments it adds through
                    // addPolyline land in it.
                    polylines = arrayListOf()
                    routeFetcher.createRoute(list)
                } else {
                    routePolyline?.remove()
                    clearPolylines(referenceLines)
                    routePolyline = null
                    cancelRouteLoading()
                    drawRoutePoints(list, pointsList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // Queued until the map is ready; values other than -20 are ignored, and the observer
        // removes itself after drawing or after an exception.
        state.observeForever(object : Observer<Int> {
            override fun onChanged(i: Int) {
                if (i != null) {
                    try {
                        if (i == -20) {
                            if (routePolyline == null) {
                                referenceLines.add(map?.addPolyline(createBlackPolylineOptions(
                                    listOf(
                                        parseLatLng(pointsList[0].textpoint),
                                        list[0]
                                    ))))
                                referenceLines.add(map?.addPolyline(createBlackPolylineOptions(listOf(
                                    parseLatLng(pointsList[pointsList.lastIndex].textpoint),
                                    list[list.lastIndex]
                                ))))
                                routePolyline = map?.addPolyline(createGreyPolylineOptions(list))
                                polylines = arrayListOf()
                                routeFetcher.createRoute(list)
                            } else {
                                routePolyline?.remove()
                                clearPolylines(referenceLines)
                                routePolyline = null
                                cancelRouteLoading()
                                drawRoutePoints(list, pointsList)
                            }
                            state.removeObserver(this)
                        }
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        state.removeObserver(this)
                    }
                }
            }

        })
    }

    /**
     * Width 11 at zIndex 1000, the same zIndex as the dashed connectors, which are width 9.
     */
    private fun createGreyPolylineOptions(list: List<LatLng>): PolylineOptions {
        val l3 = PolylineOptions()
        l3.addAll(list)
        l3.color(ContextCompat.getColor(TelsaNixApplication.get(), R.color.colorVeryVeryWhiteGrey))
        l3.zIndex(1000f)
        l3.width(11f)
        return l3
    }

    /**
     * Leaves startMarker set, so refreshStartMarker takes its remove-then-add path on every later
     * call.
     */
    fun removeStartMarker() {
        startMarker?.remove()
    }

    /**
     * Jumps without animation to the order's first point at the current zoom; a non-null point
     * list must not be empty.
     */
    fun moveCameraToOrder(v: Order) {
        val list = v.pointsMapList
        if (list != null) {
            val position = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    parseToDouble(list[0].latitude),
                    parseToDouble(list[0].longitude)
                ),
                zoom
            )
            map?.moveCamera(position)
        }
    }

    /**
     * Returns at once when the created-orders message is -240 or fine location permission is not
     * granted (checkSelfPermission returns 0 only when granted). The rest runs later on the main
     * thread, and only while the current order has fewer than two points and isMapControlsHidden
     * does not report true. b decides whether the camera moves; the address search with code -20
     * and state 0 runs either way.
     */
    fun centerOnDriver(b: Boolean) {
        if (createdOrdersMainViewModel.message.value != null && createdOrdersMainViewModel.message.value == -240) return
        if (ContextCompat.checkSelfPermission(TelsaNixApplication.get(), "android.permission.ACCESS_FINE_LOCATION") != 0) return
        mainHandler.post {
            if (currentPoints.size < 2) {
                val activity = mActivity.get()
                if (!activity?.isMapControlsHidden().orFalse()) {
                    val location = locationDependViewModel.getCenterLocation().location
                    if (b) {
                        val position = CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude, location.longitude),
                            zoom
                        )
                        // 400 ms animation to the driver's location at the current zoom; the view
                        // model's centre point is then set to the same location.
                        map?.animateCamera(position, 400, null)
                        setLocationTarget(LatLng(location.latitude, location.longitude))
                    }
                    locationDependViewModel.startSearchAddressByCoords(-20, 0)
                }
            }
        }
    }

    // Settings below are sent straight to the map and its UI settings
    private fun configureMap(iVar: GoogleMap) {
        // Read before map is assigned. The camera starts at this location at zoom 16;
        // map?.setMaxZoomPreference(zoom) below caps the zoom.
        val currentLocation = locationDependViewModel.getCenterLocation()
        // Assigned first, so each map?. call below reaches the new map.
        map = iVar
        map?.let { googleMap ->
            try {
                // Clears markers, lines and overlays left from earlier use of this map. Here and
                // in the blocks below, a RemoteException is rethrown unchecked as
                // RuntimeRemoteException.
                googleMap.clear()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation.location.latitude, currentLocation.location.longitude), 16f))
        map?.uiSettings?.let { ui ->
            try {
                ui.setMyLocationButtonEnabled(false)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.uiSettings?.let { ui ->
            try {
                ui.setCompassEnabled(false)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.uiSettings?.setRotateGesturesEnabled(false)
        map?.uiSettings?.let { ui ->
            try {
                ui.setZoomGesturesEnabled(true)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.uiSettings?.let { ui ->
            try {
                ui.setZoomControlsEnabled(false)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.uiSettings?.let { ui ->
            try {
                ui.setIndoorLevelPickerEnabled(false)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.uiSettings?.let { ui ->
            try {
                ui.setMapToolbarEnabled(false)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.let { googleMap ->
            val mapStyleOptions = MapStyleOptions.loadRawResourceStyle(TelsaNixApplication.get(), R.raw.map_style)
            try {
                googleMap.setMapStyle(mapStyleOptions)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.let { googleMap ->
            try {
                // Consuming every marker click stops the map from moving the camera to a tapped
                // marker or opening its info window.
                googleMap.setOnMarkerClickListener(AcceptAllMarkers)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.let { googleMap ->
            try {
                googleMap.setBuildingsEnabled(true)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        map?.uiSettings?.setRotateGesturesEnabled(false)
        map?.uiSettings?.setTiltGesturesEnabled(false)
        map?.let { googleMap ->
            try {
                // Users cannot zoom out beyond level 3; the upper limit comes from zoom.
                googleMap.setMinZoomPreference(3.0f)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        // Uses zoom as it is before resetMapState updates it; resetMapState ends by setting the
        // limit again.
        map?.setMaxZoomPreference(zoom)
        // Applies the stored map type, tile source and zoom limit before state changes, so queued
        // work runs on the final map.
        resetMapState()
        // LiveData.setValue requires the main thread; this write triggers every observer that
        // earlier calls queued while waiting for -20.
        stateData.value = (-20)
    }

    /**
     * Colours markers by position: the first red, the last blue and all between black. Four
     * markers give red, black, black, blue; a single marker is both first and last and gets red.
     */
    fun updateRouteMarkers() {
        val size = markers.size
        for (i4 in 0 until size) {
            if (i4 == 0) {
                markers[0].setIcon(createMarkerIcon(R.drawable.red_marker_for_route))
            } else if (i4 == markers.lastIndex) {
                markers[markers.size - 1]
                    .setIcon(createMarkerIcon(R.drawable.blue_marker_for_route))
            } else if (i4 != markers.lastIndex) {
                markers[i4].setIcon(createMarkerIcon(R.drawable.black_marker_for_route))
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, so vector drawables can
     * serve as marker icons; returns null when the resource gives no drawable.
     */
    fun createMarkerIcon(vectorResId: Int): BitmapDescriptor? {
        val kl: Drawable? = ContextCompat.getDrawable(TelsaNixApplication.get(), vectorResId)
        return if (kl != null) {
            kl.setBounds(0, 0, kl.intrinsicWidth, kl.intrinsicHeight)
            val createBitmap = Bitmap.createBitmap(
                kl.intrinsicWidth, kl.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            kl.draw(Canvas(createBitmap))
            BitmapDescriptorFactory.fromBitmap(createBitmap)
        } else null
    }

    // Parses "lat,lng"; falls back to the stored map centre when that fails
    fun parseLatLng(str_orig: String?): LatLng {
        return try {
            // Text before the first comma is the latitude and text after it the longitude; Double
            // parsing trims spaces, so "lat, lon" text works. Null input fails on !! and also
            // lands in the fallback.
            val f = str_orig!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toDouble()
            val f22 = str_orig!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toDouble()
            LatLng(f, f22)
        } catch (e: Exception) {
            // The stored map centre must use the same format; if it is unreadable too, the
            // exception reaches the caller.
            val str3 = mSharedPrefManager.getString("centr_karti")
            val parts = str3.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            LatLng(parts[0].toDouble(), parts[1].toDouble())
        }
    }

    /**
     * Dashed line of 12-pixel dashes and 10-pixel gaps, width 9, at the grey route's zIndex.
     */
    fun createBlackPolylineOptions(list: List<LatLng>): PolylineOptions {
        val l3 = PolylineOptions()
        l3.pattern(listOf<PatternItem>(Dash(12f), Gap(10f)))
        l3.addAll(list)
        l3.color(ContextCompat.getColor(TelsaNixApplication.get(), R.color.colorBlack))
        l3.zIndex(1000f)
        l3.width(9f)
        return l3
    }

    fun parseLatLngAndCenter(str_orig: String?) {
        // Null or empty text does nothing; other text is parsed once per coordinate, each time
        // through parseLatLng's fallback.
        if (str_orig == null || str_orig.isEmpty()) return
        val d2 = parseLatLng(str_orig).latitude
        val d3 = parseLatLng(str_orig).longitude
        // Moves the camera at once when the map is configured, otherwise on the first -20.
        if (state.value != null && state.value == -20) {
            try {
                moveCameraTo(d2, d3)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            state.observeForever(object : Observer<Int> {
                override fun onChanged(i: Int) {
                    if (i != null) {
                        try {
                            if (i == -20) {
                                moveCameraTo(d2, d3)
                                state.removeObserver(this)
                            }
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                            state.removeObserver(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds the camera update for the target, records the target in
     * the view model, then moves the camera.
     */
    private fun moveCameraTo(d2: Double, d3: Double) {
        val ldLatLng = LatLng(d2, d3)
        val position: CameraUpdate = try {
            CameraUpdateFactory.newLatLng(ldLatLng)
        } catch (e3: RemoteException) {
            throw RuntimeRemoteException(e3)
        }
        setLocationTarget(LatLng(d2, d3))
        map?.moveCamera(position)
    }

    /**
     * Removes the old route-point markers, then builds the route from [lat, lng] float pairs.
     * Order points come from currentPoints when present, else from the order's points turned into
     * "lat,lng" text, the form parseLatLng reads back.
     */
    fun drawRouteSegments(points: List<List<Float>>?, order: Order?, paddingDip: Int) {
        for (marker in markers) {
            marker.remove()
        }
        markers.clear()

        val preliminary = ArrayList<LatLng>()

        val pointsCopy = points ?: emptyList()
        val orderPointsList: List<MapPoint> = if (currentPoints.isNotEmpty()) {
            currentPoints
        } else {
            (order?.pointsMapList ?: emptyList()).map {
                val p = MapPoint()
                p.textpoint = "${it.latitude},${it.longitude}"
                p
            }
        }
        // The first vertex is replaced by what RouteGeometry.findPerpendicularPoint returns for
        // the first order point and the first two vertices; the last vertex likewise uses the last
        // order point and the last two vertices. All others are copied, and with no order points
        // every vertex is copied unchanged.
        for (index in pointsCopy.indices) {
            if (index == 0 && pointsCopy.size >= 2 && orderPointsList.isNotEmpty()) {
                val tuple = RouteGeometry.findPerpendicularPoint(
                    parseLatLng(orderPointsList[0].textpoint).toCoordinateArray(),
                    pointsCopy[index].toTypedArray().toDoubles(),
                    pointsCopy[index + 1].toTypedArray().toDoubles()
                )
                preliminary.add(LatLng(tuple[0], tuple[1]))
            } else if (index == pointsCopy.lastIndex && orderPointsList.isNotEmpty()) {
                val tuple = RouteGeometry.findPerpendicularPoint(
                    parseLatLng(orderPointsList[orderPointsList.lastIndex].textpoint).toCoordinateArray(),
                    pointsCopy[index].toTypedArray().toDoubles(),
                    pointsCopy[index - 1].toTypedArray().toDoubles()
                )
                preliminary.add(LatLng(tuple[0], tuple[1]))
            } else {
                preliminary.add(LatLng(pointsCopy[index][0].toDouble(), pointsCopy[index][1].toDouble()))
            }
        }
        // With order points, one marker goes on each point and updateRouteMarkers colours them;
        // without them, markers go on the first and last snapped vertex.
        if (orderPointsList.isNotEmpty()) {
            for (p in orderPointsList) {
                if (state.value != null && state.value == -20) {
                    try {
                        // Each point is added on its own, so one failure is printed and skips only
                        // that marker.
                        markers.add(map?.addMarker(MarkerOptions().also {
                            it.position(parseLatLng(p.textpoint))
                            it.draggable(false)
                        })!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Before the map is ready, each point queues its own observer, which adds its
                    // marker on the first -20.
                    state.observeForever(object : Observer<Int> {
                        override fun onChanged(i: Int) {
                            if (i != null) {
                                try {
                                    if (i == -20) {
                                        markers.add(map?.addMarker(MarkerOptions().also {
                                            it.position(parseLatLng(p.textpoint))
                                            it.draggable(false)
                                        })!!)
                                        state.removeObserver(this)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    state.removeObserver(this)
                                }
                            }
                        }
                    })
                }
            }
            updateRouteMarkers()
        } else {
            // Needs at least one vertex; with an empty points list the indexing throws and the
            // error is printed.
            if (state.value != null && state.value == -20) {
                try {
                    markers.add(map?.addMarker(MarkerOptions().also {
                        it.position(preliminary[0])
                        it.draggable(false)
                    })!!)
                    markers.add(map?.addMarker(MarkerOptions().also {
                        it.position(preliminary[preliminary.size - 1])
                        it.draggable(false)
                    })!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                state.observeForever(object : Observer<Int> {
                    override fun onChanged(i: Int) {
                        if (i != null) {
                            try {
                                if (i == -20) {
                                    markers.add(map?.addMarker(MarkerOptions().also {
                                        it.position(preliminary[0])
                                        it.draggable(false)
                                    })!!)
                                    markers.add(map?.addMarker(MarkerOptions().also {
                                        it.position(preliminary[preliminary.size - 1])
                                        it.draggable(false)
                                    })!!)
                                    state.removeObserver(this)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                state.removeObserver(this)
                            }
                        }
                    }
                })
            }
            updateRouteMarkers()
        }

        // Receives the snapped vertices, so the grey route starts and ends at the points found
        // above.
        drawRoutePoints(preliminary, orderPointsList)

        // Fits the camera to the drawn route plus the first and last entries of currentPoints.
        // RouteGeometry.findBounds returns south, east, north and west points, the builder turns
        // those four into a box, and paddingDip is passed to newLatLngBounds. With no
        // currentPoints the indexing throws, the error is printed and the camera stays where it
        // is.
        if (state.value != null && state.value == -20) {
            try {
                val latLngBounds = LatLngBounds.Builder()
                val realRoute = routePolyline?.points ?: emptyList()
                val finalBounds = RouteGeometry.findBounds(ArrayList(realRoute).apply {
                    add(parseLatLng(currentPoints[0].textpoint))
                    add(parseLatLng(currentPoints[currentPoints.lastIndex].textpoint))
                })
                latLngBounds.include(finalBounds.south)
                latLngBounds.include(finalBounds.east)
                latLngBounds.include(finalBounds.north)
                latLngBounds.include(finalBounds.west)
                map?.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), paddingDip))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Reads routePolyline and currentPoints only when -20 arrives, not at call time.
            state.observeForever(object : Observer<Int> {
                override fun onChanged(i: Int) {
                    if (i != null) {
                        try {
                            if (i == -20) {
                                val latLngBounds = LatLngBounds.Builder()
                                val finalBounds = RouteGeometry.findBounds(ArrayList(routePolyline?.points ?: emptyList<LatLng>()).apply {
                                    add(parseLatLng(currentPoints[0].textpoint))
                                    add(parseLatLng(currentPoints[currentPoints.lastIndex].textpoint))
                                })
                                latLngBounds.include(finalBounds.south)
                                latLngBounds.include(finalBounds.east)
                                latLngBounds.include(finalBounds.north)
                                latLngBounds.include(finalBounds.west)
                                map?.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), paddingDip))
                                state.removeObserver(this)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            state.removeObserver(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * Removes markers, route, connectors and segments from the map. The markers list and
     * routePolyline keep their entries, so the next drawRoutePoints takes its redraw branch, and
     * drawRouteSegments empties markers before adding new ones.
     */
    fun clearAllRouteObjects() {
        for (r in markers) {
            r.remove()
            try {
                r.isVisible = false
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        routePolyline?.remove()
        clearPolylines(referenceLines)
        cancelRouteLoading()
    }

    /**
     * Detaches the camera idle and move-started listeners, so no address search follows camera
     * moves until registerCameraListeners or registerMapCallbacks sets them again.
     */
    fun clearMapListeners() {
        if (state.value != null && state.value == -20) {
            try {
                map?.setOnCameraIdleListener(null)
                map?.setOnCameraMoveStartedListener(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            state.observeForever(object : Observer<Int> {
                override fun onChanged(i: Int) {
                    if (i != null) {
                        try {
                            if (i == -20) {
                                map?.setOnCameraIdleListener(null)
                                map?.setOnCameraMoveStartedListener(null)
                                state.removeObserver(this)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            state.removeObserver(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * Turns off every map gesture; onOrderStatusChanged calls it while the status is search_car.
     */
    fun disableMyLocationButton() {
        map?.uiSettings?.setAllGesturesEnabled(false)
    }

    /**
     * Re-enables gestures but keeps rotation and tilt off, as configureMap sets them.
     */
    fun configureUiSettings() {
        map?.uiSettings?.setAllGesturesEnabled(true)
        map?.uiSettings?.setRotateGesturesEnabled(false)
        map?.uiSettings?.setTiltGesturesEnabled(false)
    }

    /**
     * Resets the map for the no-order screen: removes client, start and route objects, re-enables
     * gestures, clears the helper's current marker and reattaches the camera listeners that drive
     * the address search after the user drags the map.
     */
    fun showNoOrderState() {
        if (state.value != null && state.value == -20) {
            try {
                removeClientMarker()
                removeStartMarker()
                configureUiSettings()
                registerCameraListeners()
                clearAllRouteObjects()
                orderInfoHelper.clearCurrentMarker()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            state.observeForever(object : Observer<Int> {
                override fun onChanged(i: Int) {
                    if (i != null) {
                        try {
                            if (i == -20) {
                                removeClientMarker()
                                removeStartMarker()
                                configureUiSettings()
                                registerCameraListeners()
                                clearAllRouteObjects()
                                orderInfoHelper.clearCurrentMarker()
                                state.removeObserver(this)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            state.removeObserver(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * The move-started listener stores the reason in mode and cancels pending idle work; for
     * reason 1, a user gesture, it also notifies the view model and starts the activity's
     * placeholder animation. When the camera is idle, taxiStateCallback runs. GoogleMap keeps one
     * listener of each kind, so this replaces whatever registerMapCallbacks or clearMapListeners
     * left.
     */
    fun registerCameraListeners() {
        if (state.value != null && state.value == -20) {
            try {
                map?.setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener { reason ->
                    mode = reason
                    taxiStateCallback.cancelPending()
                    if (reason == 1) {
                        locationDependViewModel.onCameraMoveStarted()
                        mActivity.get()?.startPlaceholderAnimation()
                    }
                })
                map?.setOnCameraIdleListener(taxiStateCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            state.observeForever(object : Observer<Int> {
                override fun onChanged(i: Int) {
                    if (i != null) {
                        try {
                            if (i == -20) {
                                map?.setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener { reason ->
                                    mode = reason
                                    taxiStateCallback.cancelPending()
                                    if (reason == 1) {
                                        locationDependViewModel.onCameraMoveStarted()
                                        mActivity.get()?.startPlaceholderAnimation()
                                    }
                                })
                                map?.setOnCameraIdleListener(taxiStateCallback)
                                state.removeObserver(this)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            state.removeObserver(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * Picks the base map from the stored type. Types 0 and 3 use the normal (setMapType(1)) and
     * hybrid (setMapType(4)) Google maps at zoom 18.6, with no tile overlay. Types 1 and 2 hide
     * Google's base map (setMapType(0)) and draw tiles at zoom 16.8, from TwoGisTileProvider or
     * from OsmTileProvider with the stored osm_tile_server value. Other values leave map type,
     * overlay and zoom as they are.
     */
    fun resetMapState() {
        var mapType = 0
        try {
            mapType = Integer.parseInt(mSharedPrefManager.getString("current_map"))
        } catch (e: NumberFormatException) {
            // an unreadable value keeps the default map type
        }
        when (mapType) {
            0 -> {
                zoom = 18.6f
                map?.setMapType(1)
                tileOverlay?.remove()
                initMapAsync(false)
            }
            1 -> {
                zoom = 16.8f
                val tp = TwoGisTileProvider(256, 256)
                map?.setMapType(0)
                // Any earlier overlay is removed before the new one is added, so only one tile
                // layer is shown.
                tileOverlay = if (tileOverlay == null) {
                    map?.addTileOverlay(TileOverlayOptions().also { it.tileProvider(tp) })
                } else {
                    tileOverlay?.remove()
                    map?.addTileOverlay(TileOverlayOptions().also { it.tileProvider(tp) })
                }
            }
            2 -> {
                zoom = 16.8f
                val str3: String = mSharedPrefManager.getString("osm_tile_server")
                val qq = OsmTileProvider(str3, 256, 256)
                map?.setMapType(0)
                tileOverlay = if (tileOverlay == null) {
                    map?.addTileOverlay(TileOverlayOptions().also { it.tileProvider(qq) })
                } else {
                    tileOverlay?.remove()
                    map?.addTileOverlay(TileOverlayOptions().also { it.tileProvider(qq) })
                }
            }
            3 -> {
                zoom = 18.6f
                map?.setMapType(4)
                tileOverlay?.remove()
                initMapAsync(false)
            }
            else -> {}
        }
        // The chosen zoom becomes the upper zoom limit; for example, type 1 caps the map at 16.8.
        map?.setMaxZoomPreference(zoom)
    }

    /**
     * Replaces the camera idle listener with one that, after any camera move, asks the activity to
     * observe order data and reset its bottom sheet; unlike taxiStateCallback, it does not check
     * mode.
     */
    fun registerMapCallbacks() {
        if (state.value != null && state.value == -20) {
            try {
                map?.setOnCameraIdleListener(GoogleMap.OnCameraIdleListener {
                    mActivity.get()?.observeOrderData(true)
                    mActivity.get()?.resetBottomSheetState()
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            state.observeForever(object : Observer<Int> {
                override fun onChanged(i: Int) {
                    if (i != null) {
                        try {
                            if (i == -20) {
                                map?.setOnCameraIdleListener(GoogleMap.OnCameraIdleListener {
                                    mActivity.get()?.observeOrderData(true)
                                    mActivity.get()?.resetBottomSheetState()
                                })
                                state.removeObserver(this)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            state.removeObserver(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * Looks up the SupportMapFragment with id map on the main thread; only with b true is the map
     * requested, and it then reaches configureMap through cameraListener. With no activity or
     * fragment, nothing happens.
     */
    fun initMapAsync(b: Boolean) {
        mainHandler.post {
            val containerFragment = mActivity.get()?.supportFragmentManager?.findFragmentById(R.id.map) as SupportMapFragment?
            if (containerFragment != null) {
                if (b) {
                    containerFragment.getMapAsync(cameraListener)
                }
            }
        }
    }

    /**
     * Rebuilds the map for the order's status after clearing route objects and camera listeners.
     * search_car starts the zoom-out animation, turns gestures off and shows the client marker.
     * on_the_way and on_the_spot frame the first point and the start and set the start marker.
     * running frames the last point and the start and loads the route. For example, going from
     * search_car to on_the_way stops the animation, removes the client marker, re-enables
     * gestures, zooms to the first point and adds the start marker.
     */
    fun onOrderStatusChanged(order: Order) {
        if (state.value != null && state.value == -20) {
            try {
                setAnimating(order.status == "search_car")
                clearAllRouteObjects()
                clearMapListeners()
                if (order.status != "search_car") {
                    orderInfoHelper.clearMarkers()
                }
                if (order.status == "search_car") {
                    disableMyLocationButton()
                } else {
                    configureUiSettings()
                }
                if (order.status == "search_car") {
                    updateClientMarker(order)
                } else {
                    removeClientMarker()
                }
                // The order marker shows for every status except search_car and a scheduled
                // preliminary order; a preliminary order that is not scheduled still gets it.
                if (order.status != "search_car" && (order.status != "preliminary" || !order.isScheduled)) {
                    orderInfoHelper.showOrderMarker(order)
                } else {
                    orderInfoHelper.clearCurrentMarker()
                }
                // Only on entering search_car, so repeated search_car updates leave the camera
                // where it is.
                if (order.status == "search_car" && lastStatus != "search_car") {
                    moveCameraToOrder(order)
                }
                if (order.status != "on_the_way" && order.status != "on_the_spot") {
                    if (order.status == "running") {
                        zoomToOrder(order, 35)
                    }
                } else {
                    zoomToOrder(order, 15)
                }
                if (order.status != "on_the_way" && order.status != "on_the_spot") {
                    removeStartMarker()
                } else {
                    refreshStartMarker(order)
                }
                if (order.status == "running") {
                    loadRoute(order)
                }
                // Written last, so if a step above throws, lastStatus keeps its old value.
                lastStatus = order.status
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Each call queues its own observer holding its own order, and all queued observers
            // run when state first becomes -20.
            state.observeForever(object : Observer<Int> {
                override fun onChanged(i: Int) {
                    if (i != null) {
                        try {
                            if (i == -20) {
                                setAnimating(order.status == "search_car")
                                clearAllRouteObjects()
                                clearMapListeners()
                                if (order.status != "search_car") {
                                    orderInfoHelper.clearMarkers()
                                }
                                if (order.status == "search_car") {
                                    disableMyLocationButton()
                                } else {
                                    configureUiSettings()
                                }
                                if (order.status == "search_car") {
                                    updateClientMarker(order)
                                } else {
                                    removeClientMarker()
                                }
                                if (order.status != "search_car" && (order.status != "preliminary" || !order.isScheduled)) {
                                    orderInfoHelper.showOrderMarker(order)
                                } else {
                                    orderInfoHelper.clearCurrentMarker()
                                }
                                if (order.status == "search_car" && lastStatus != "search_car") {
                                    moveCameraToOrder(order)
                                }
                                if (order.status != "on_the_way" && order.status != "on_the_spot") {
                                    if (order.status == "running") {
                                        zoomToOrder(order, 35)
                                    }
                                } else {
                                    zoomToOrder(order, 15)
                                }
                                if (order.status != "on_the_way" && order.status != "on_the_spot") {
                                    removeStartMarker()
                                } else {
                                    refreshStartMarker(order)
                                }
                                if (order.status == "running") {
                                    loadRoute(order)
                                }
                                lastStatus = order.status
                                state.removeObserver(this)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            state.removeObserver(this)
                        }
                    }
                }
            })
        }
    }

    /**
     * The name BatchResultTask adds route segments under; same as addRoutePolyline.
     */
    fun addPolyline(p: Polyline) {
        addRoutePolyline(p)
    }
}
