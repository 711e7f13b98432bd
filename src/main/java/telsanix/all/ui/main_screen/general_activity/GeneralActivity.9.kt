package telsanix.all.ui.main_screen.general_activity

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.lang.ref.WeakReference
import unnamed.ActivityEventHandler
import unnamed.BannerClickAction
import unnamed.BannerClickListener
import unnamed.BaseActivity
import unnamed.BlockDriverAction
import unnamed.CarClassAdapter
import unnamed.CarClassesModel
import unnamed.CreateOrderData
import unnamed.CreatedOrdersMessageEvent
import unnamed.CreatedOrdersStatusItem
import unnamed.CreatedOrdersViewModel
import unnamed.CurrentOrderViewModel
import unnamed.FunctionClickListener
import unnamed.GeneralActivityAnimationListener
import unnamed.GeneralActivityIntHandler
import unnamed.HeaderAnimatorListener
import unnamed.LocationDependViewModel
import unnamed.MessageBanner
import unnamed.Observer
import unnamed.PrefManager
import unnamed.RotationEndListener
import unnamed.RouteInfo
import unnamed.RouteMapController
import unnamed.SocketData
import unnamed.TariffChanged
import unnamed.TelsaNixAppInitializrViewModel
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.UpdateOrderData
import unnamed.UserData
import unnamed.ViewIds
import unnamed.convertToPixel
import unnamed.getColorCompat
import unnamed.getColorStateListCompat
import unnamed.getStatusBarHeight
import unnamed.hasText
import unnamed.isVisible
import unnamed.orZero
import unnamed.setDarkStatusBarColor
import unnamed.setLightStatusBarColor
import unnamed.setMargins
import unnamed.setVisible
import telsanix.all.ui.custom_views.BottomSheetViewPager
import telsanix.all.ui.registration.EnterActivity
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class GeneralActivity : BaseActivity() {

    lateinit var telsaNixMapManager: RouteMapController
    lateinit var appInitializrViewModel: TelsaNixAppInitializrViewModel
    lateinit var currentOrderViewModel: CurrentOrderViewModel
    lateinit var locationDependViewModel: LocationDependViewModel
    lateinit var createdOrdersMainViewModel: CreatedOrdersViewModel

    var currentTag: String? = null
    var currentTag2: String? = null
    var isMapReady = false
    var isAppReady = false

    lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>

    lateinit var prefManager: PrefManager

    lateinit var addressEvents: Observer<UpdateOrderData>
    lateinit var addressEventObserver: Observer<CreatedOrdersMessageEvent>
    lateinit var createdOrdersCountObserver: Observer<CreatedOrdersStatusItem>
    lateinit var createdOrdersRouteObserver: Observer<CreateOrderData>

    lateinit var handler: Handler
    var bottomOverlay: MessageBanner? = null

    lateinit var viewModelFactory: TelsaNixInitializrViewModelFactory

    /**
     * Turns the location button a quarter turn clockwise over 600 ms at constant speed.
     */
    inner class LocationButtonRotation {
        val rotationAnimator: ObjectAnimator

        init {
            // Start and end angles are read once, when this object is built. A reused animator
            // restarts from that old angle, not the button's current one. From 90 it always turns
            // to 180.
            rotationAnimator = AnimationUtils.createFloatAnimator(findViewById<ImageView>(ViewIds.general_view_check_location_button),
                    "rotation", findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation,
                    findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation + 90, 600).also {
                it.interpolator = LinearInterpolator()
            }
        }
    }

    fun setupViewModels(map: GoogleMap) {
        // Assigned first, because every observer below calls into it. The view models and observer
        // fields are lateinit and must be set before this runs.
        telsaNixMapManager = RouteMapController(WeakReference(this), map)
        createdOrdersMainViewModel.message.observe(this, Observer { state ->
            createdOrdersMainViewModel.messageEvents.observe(this@GeneralActivity, addressEventObserver)
            // -240: the created orders list is on screen
            if (state == -240) {
                createdOrdersMainViewModel.orders.observe(this@GeneralActivity, createdOrdersRouteObserver)
                createdOrdersMainViewModel.selection.observe(this@GeneralActivity, addressEvents)
                createdOrdersMainViewModel.sheetData.observe(this@GeneralActivity, createdOrdersCountObserver)
            } else {
                createdOrdersMainViewModel.orders.removeObserver(createdOrdersRouteObserver)
                createdOrdersMainViewModel.selection.removeObserver(addressEvents)
                createdOrdersMainViewModel.sheetData.removeObserver(createdOrdersCountObserver)
            }

            // Order data is observed only outside the created orders state.
            observeOrderData(state != -240)

            val showCreatedOrders = state == -240
            findViewById<View>(ViewIds.layout_created_orders_view).setVisible(showCreatedOrders)

            // Visibility is only changed when it differs from the target.
            if (findViewById<NestedScrollView>(ViewIds.general_bottomsheet).isVisible != !showCreatedOrders)
                findViewById<NestedScrollView>(ViewIds.general_bottomsheet).setVisible(!showCreatedOrders)
            if (!showCreatedOrders) {
                val recycler = findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list)
                // Dropping the adapter when the list is hidden means it is built anew on the next
                // return.
                recycler.adapter = null
                findViewById<ImageView>(ViewIds.general_view_add_point_button).setVisible(false)
                telsaNixMapManager.setAnimating(false)
                currentTag2 = ""
            }
            findViewById<View>(ViewIds.layout_created_orders_view).setVisible(showCreatedOrders)
            findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser).setVisible(!showCreatedOrders)
            findViewById<MaterialButton>(ViewIds.general_view_create_order_button).setVisible(!showCreatedOrders)
            findViewById<FrameLayout>(ViewIds.general_view_placeholder_container).setVisible(!showCreatedOrders)

            if (showCreatedOrders) {
                // Point clicks are disabled while the list is shown and restored by
                // `setClickListeners()` otherwise.
                findViewById<LinearLayout>(ViewIds.general_view_first_point_container).setOnClickListener(null)
                findViewById<TextView>(ViewIds.general_view_second_point_text).setOnClickListener(null)
                findViewById<ImageView>(ViewIds.general_view_add_point_button).setVisible(false)

            } else {
                setClickListeners()
                findViewById<CardView>(ViewIds.zoom_buttons_card_view).setVisible(true)
            }

            // States -240 and -180 change the point container with no animation. Every other state
            // gets a fresh `LayoutTransition`.
            findViewById<LinearLayout>(ViewIds.general_view_first_point_container).layoutTransition = if (state == -240 || state == -180) null
            else
                LayoutTransition()

            if (state != -240)
                findViewById<View>(ViewIds.general_view_transparent_background).alpha = 0f


            if (state != -240) {
                resetGreyCircles()
            }

            // Hidden on every state change, whatever the state.
            findViewById<CardView>(ViewIds.general_view_global_progress_bar).setVisible(false)
            // Only -80, -120 and -180 get extra handling. Other values stop after the shared steps
            // above.
            when (state) {
                -80 -> {
                    setupBottomSheetPeekHeight()
                    telsaNixMapManager.resetMapState()
                }

                -120 -> {
                    setupBottomSheetPeekHeight()
                    findViewById<CardView>(ViewIds.general_view_card_view_with_address).setVisible(true)
                    telsaNixMapManager.centerOnDriver(true)
                    telsaNixMapManager.resetMapState()
                }

                -180 -> {
                    setupBottomSheetPeekHeight()
                    findViewById<CardView>(ViewIds.general_view_card_view_with_address).setVisible(true)
                    telsaNixMapManager.centerOnDriver(true)
                    telsaNixMapManager.resetMapState()
                    bottomOverlay?.let {
                        val bannerAction = BannerClickAction(this@GeneralActivity)
                        // Replace the overlay views with the clickable banner and slide it in from the top
                        (it.activity.window.decorView as ViewGroup).removeView(it.overlayView)
                        (it.activity.window.decorView as ViewGroup).removeView(it.topBannerView)
                        (it.activity.window.decorView as ViewGroup).removeView(it.actionBannerView)
                        (it.activity.window.decorView as ViewGroup).addView(it.actionBannerView, it.bannerLayoutParams())
                        it.prepareBanner(it.actionBannerView)
                        // The banner starts 200 px above its place and slides to 0 in 200 ms. The
                        // two buttons use the same 200 ms so they move with it.
                        it.actionBannerView?.translationY = -200f
                        AnimationUtils.createFloatAnimator(it.actionBannerView, "translationY", -200f, 0f, 200).start()
                        it.navigationButtonAnimation.duration = 200
                        it.activity.findViewById<FrameLayout>(ViewIds.general_view_navigation_open_container).startAnimation(it.navigationButtonAnimation)
                        it.mapTypeButtonAnimation.duration = 200
                        it.activity.findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).startAnimation(it.mapTypeButtonAnimation)
                        it.actionBannerView?.setOnClickListener(BannerClickListener(it, bannerAction))
                    }
                }
            }
        })

        appInitializrViewModel.initializationState.observe(this, Observer { appInitializationData ->
            if (!appInitializrViewModel.loading) {
                appInitializrViewModel.setLoading(true)
                val animator = ObjectAnimator.ofFloat(findViewById<View>(ViewIds.general_view_loader_screen), "alpha", 1f, 0f)
                animator.duration = 500
                animator.addListener(GeneralActivityAnimationListener(this@GeneralActivity, appInitializationData))
                animator.start()
            }

            isAppReady = appInitializationData.success

            // `isMapReady` is set here and never cleared in this method, so the two
            // `ActivityEventHandler` observers are registered once, on the first successful
            // emission.
            if (isAppReady && !isMapReady) {
                isMapReady = true
                locationDependViewModel.state.observe(this, ActivityEventHandler(0, this@GeneralActivity))
                currentOrderViewModel.state.observe(this, ActivityEventHandler(1, this@GeneralActivity))

                // Not done while the created orders list is shown. With no points, the header
                // animation runs; otherwise a start marker goes on the first point's address.
                if (createdOrdersMainViewModel.message.value != -240) {
                    if (currentOrderViewModel.buildPointsState().points.isEmpty()) {
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.interpolator = LinearInterpolator()
                        animator.addUpdateListener(HeaderAnimatorListener(true, this@GeneralActivity))
                        animator.addListener(RotationEndListener(this@GeneralActivity))
                        animator.duration = 500
                        animator.start()

                    } else
                        telsaNixMapManager.addStartMarker(currentOrderViewModel.buildPointsState().points[0].address)
                }
            }

            if (appInitializationData.success) {
                val userData: UserData = appInitializationData.userData

                findViewById<TextView>(ViewIds.navigation_view_user_email).setVisible(userData.email.hasText())
                findViewById<TextView>(ViewIds.navigation_view_user_email).text = userData.email
                findViewById<TextView>(ViewIds.navigation_view_username).setVisible(userData.name.hasText())
                findViewById<TextView>(ViewIds.navigation_view_username).text = userData.name

                // A blocked user gets a disabled create button, the disabled tint, near-white text
                // and a light status bar.
                findViewById<MaterialButton>(ViewIds.general_view_create_order_button).isEnabled = !userData.isBlocked
                findViewById<MaterialButton>(ViewIds.general_view_create_order_button).backgroundTintList =
                        this@GeneralActivity.getColorStateListCompat(
                                if (userData.isBlocked)
                                    R.color.colorDisabled
                                else
                                    R.color.colorPrimary)

                findViewById<MaterialButton>(ViewIds.general_view_create_order_button).setTextColor(
                        this@GeneralActivity.getColorCompat(
                                when (userData.isBlocked) {
                                    true -> R.color.colorAlmostWhite

                                    false -> R.color.colorBlack
                                })
                )


                val color = getColorCompat(
                        if (userData.isBlocked) R.color.colorAlmostWhite
                        else R.color.colorPrimaryDark)
                if (userData.isBlocked) window.setLightStatusBarColor(color)
                else
                    window.setDarkStatusBarColor(color)

                bottomOverlay?.let {
                    val blockAction = BlockDriverAction(this@GeneralActivity)
                    it.isLocked = userData.isBlocked
                    val margin = it.activity.convertToPixel(8).toInt()
                    if (it.isLocked) {

                        // The content view is removed and added again so it sits on top of the
                        // window root and is never attached twice.
                        it.windowRoot?.removeView(it.contentView)
                        it.windowRoot?.addView(it.contentView)

                        // The offset is 8 dp in pixels plus the status bar height. On a 3x screen
                        // with a 72 px status bar this is 24 + 72 = 96 px, so `inDp = false` keeps
                        // it from being scaled a second time.
                        val offset = margin + it.activity.window.getStatusBarHeight()
                        it.activity.findViewById<FrameLayout>(ViewIds.general_view_navigation_open_container).setMargins(top = offset, inDp = false)
                        it.activity.findViewById<ImageView>(ViewIds.navigation_view_header_icon).setMargins(top = offset, inDp = false)
                        it.activity.findViewById<LinearLayout>(ViewIds.navigation_view_header).setMargins(top = offset, inDp = false)

                        it.activity.findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).setMargins(top = offset, inDp = false)
                    } else {
                        // When unlocked, the top margins go back to 0 and the content view is
                        // detached.
                        it.activity.findViewById<FrameLayout>(ViewIds.general_view_navigation_open_container).setMargins(top = 0)
                        it.activity.findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).setMargins(top = 0)
                        it.activity.findViewById<ImageView>(ViewIds.navigation_view_header_icon).setMargins(top = 0)
                        it.activity.findViewById<LinearLayout>(ViewIds.navigation_view_header).setMargins(top = 0)

                        it.windowRoot?.removeView(it.contentView)
                    }
                    // The top padding is set whether or not the user is locked. The other sides
                    // keep their values, or 0 when none can be read.
                    it.contentView?.setPadding(it.contentView?.paddingLeft.orZero(),
                            margin + it.activity.window.getStatusBarHeight(),
                            it.contentView?.paddingRight.orZero(),
                            it.contentView?.paddingBottom.orZero())

                    it.contentView?.setOnClickListener(FunctionClickListener(blockAction))
                }

                val data: RouteInfo = appInitializationData.paymentAvailableData
                currentOrderViewModel.applyPaymentData(data)

                val items: List<CarClassesModel> = appInitializationData.carClasses

                // With no car classes the list is left untouched and only a toast is shown.
                if (items.isNotEmpty()) {
                    findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)?.let { carClassesList ->
                        carClassesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        carClassesList.adapter = CarClassAdapter(items, GeneralActivityIntHandler(this, items), currentOrderViewModel)
                        // Without an item animator, rebinds show no change animation.
                        carClassesList.itemAnimator = null
                        carClassesList.setHasFixedSize(true)
                    }
                } else
                    Toast.makeText(this@GeneralActivity, R.string.this_service_without_tariffs, Toast.LENGTH_LONG).show()

                // Each successful initialization collapses the sheet and clears any shown error.
                generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                setOrderPrice(appInitializationData.bonuses)
                showInitError(false, "")

            } else {
                val error = appInitializationData.error
                // `finish()` removes this screen, so going back from `EnterActivity` does not
                // return here.
                if (error.reloadApp) {
                    val intent = Intent(this, EnterActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    showInitError(true, error.message)
                }
            }
        })

        appInitializrViewModel.socketState.observe(this, Observer { data: SocketData ->
            handleRouteUpdate(data)
        })

        appInitializrViewModel.options.observe(this, Observer { event: TariffChanged ->
            selectCarClass(event)
        })

        appInitializrViewModel.bonuses.observe(this, Observer { state ->
            handleAddressChange(state)
        })
        appInitializrViewModel.networkState.observe(this, Observer { available ->
            if (available) {
                // The map is only built when none exists yet, so a reconnect does not create a
                // second one.
                if (telsaNixMapManager.googleMap == null)
                    telsaNixMapManager.initMapAsync(true)

                appInitializrViewModel.refreshState()
                bottomOverlay?.hideMessage()
                showInitError(false)
            } else {
                // On loss only the banner is shown. Screen state is kept until the connection
                // returns.
                bottomOverlay?.showMessage(this@GeneralActivity.getString(R.string.error_server_connection_lost))
            }
        })
    }

}
