package telsanix.all.ui.main_screen.general_activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import unnamed.AnimationFactory
import unnamed.AnimatorTracker
import unnamed.AppInitializrViewModel
import unnamed.BaseActivity
import unnamed.CalcPriceData
import unnamed.CreatedOrderMainViewModel
import unnamed.CurrentOrderViewModel
import unnamed.DataObserver
import unnamed.LocationDependData
import unnamed.LocationDependViewModel
import unnamed.OrderCreationData
import unnamed.OrderData
import unnamed.PaymentMethodsDialog
import unnamed.PlaceholderAnimatorListener
import unnamed.PointsChangedData
import unnamed.PrefManager
import unnamed.PreferencesPresenter
import unnamed.RouteMapController
import unnamed.ViewIds
import unnamed.ViewModelFactory
import unnamed.checkSelfPermissionCompat
import unnamed.createTooltip
import unnamed.getDrawableCompat
import unnamed.isFragmentShown
import unnamed.isTrue
import unnamed.orZero
import unnamed.setMargins
import unnamed.showTutorial
import unnamed.tint
import unnamed.visible
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class GeneralActivity : BaseActivity() {

    private lateinit var prefManager: PrefManager
    lateinit var mainHandler: Handler
    var exitDialogShown: Boolean = false

    private var currentState: Int = 0
    var bottomOverlay: PreferencesPresenter? = null

    var isKeyboardShown: Boolean = false

    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null
    private var rotationAnimator: ObjectAnimator? = null

    private var animationSets: AnimatorTracker? = null
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>
    private lateinit var telsaNixMapManager: RouteMapController
    lateinit var currentOrderViewModel: CurrentOrderViewModel
    lateinit var appInitializrViewModel: AppInitializrViewModel
    lateinit var createdOrdersMainViewModel: CreatedOrderMainViewModel
    lateinit var locationDependViewModel: LocationDependViewModel

    /**
     * This is lazy because findViewById only works after the content view is set. The start angle
     * is read once, on first access.
     */
    val locationAnimator: LocationButtonRotation by lazy { LocationButtonRotation() }

    inner class LocationButtonRotation {
        /**
         * Each run turns the button from its angle at creation to 90° more over 600 ms.
         */
        val locAnimator: ObjectAnimator = AnimationUtils.createFloatAnimator(findViewById<ImageView>(ViewIds.general_view_check_location_button),
                "rotation", findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation,
                findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation + 90, 600L
        ).apply {
            interpolator = LinearInterpolator()
        }
    }

    private val locationStatusLiveData: DataObserver<Pair<Boolean, Int>>

    private var generalSheetState: Int = BottomSheetBehavior.STATE_COLLAPSED

    override fun onResume() {
        super.onResume()
        locationDependViewModel.startLocationUpdates()
        // exitDialogShown is true only between onPause and onResume, and showPaymentMethodsDialog
        // reads it.
        exitDialogShown = false
        if (appInitializrViewModel.getNetworkState().value.isTrue()) bottomOverlay?.hideMessage()
        val messageId = createdOrdersMainViewModel.getMessage().value
        // A message id of -240 skips the price recalculation on resume. Any other id, or no
        // message at all, triggers calculatePrice().
        val noPriceData = messageId != null && messageId == -240
        if (!noPriceData) currentOrderViewModel.calculatePrice()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, as when the request is cancelled, is ignored. So is request
        // code -1. Code 0 waits for a location fix and code 24 places the call, and each acts only
        // when the first result is granted.
        if (requestCode != -1 && grantResults.isNotEmpty()) {
            if (requestCode == 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationDependViewModel.waitForLocationFix()
            } else if (requestCode == 24 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The number comes from the "disp_phone" preference and is dialed directly with
                // ACTION_CALL, not shown in the dialer.
                val phone = "tel: ${prefManager.getString("disp_phone")}"
                val intent = Intent(Intent.ACTION_CALL, Uri.parse(phone))
                startActivity(intent)
            }
        }
    }

    override fun onPause() {
        exitDialogShown = true
        locationDependViewModel.stopLocationUpdates()
        super.onPause()
    }

    /**
     * This is true when either the location button or the bottom sheet is GONE. INVISIBLE does not
     * count.
     */
    fun isMapControlsHidden(): Boolean {
        return (findViewById<ImageView>(ViewIds.general_view_check_location_button).visibility == View.GONE ||
                findViewById<NestedScrollView>(ViewIds.general_bottomsheet).visibility == View.GONE)
    }

    fun createGreyCircleAnimator(): Animator {
        // The second grey circle scales from 0 to 15 and is hidden when the animation ends.
        return AnimationFactory.scaleAndFadeAnimator(findViewById<ImageView>(ViewIds.general_view_grey_circle_second), hideAfterAnim = true, scaleRange = (0f to 15f))
    }

    fun showPaymentMethodsDialog() {
        // This returns early only when the dialog tag is already present and the activity is
        // paused.
        if (isFragmentShown("PaymentMethsDF") && exitDialogShown) return
        val dialog = PaymentMethodsDialog.newInstance()
        dialog.show(supportFragmentManager, "PaymentMethsDF")
    }

    fun closeNavigationDrawer() {
        // DrawerLayout throws IllegalArgumentException when no drawer has START gravity, and that
        // case is only logged.
        try {
            if (findViewById<DrawerLayout>(ViewIds.general_view_navigation_drawer).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(ViewIds.general_view_navigation_drawer).closeDrawer(GravityCompat.START)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    fun setupBottomSheetPeekHeight() {
        findViewById<LinearLayout>(ViewIds.general_view_base_buttons_container).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val baseMenuHeight = findViewById<LinearLayout>(ViewIds.general_view_base_buttons_container).height
                findViewById<LinearLayout>(ViewIds.general_bottomsheet_root_container).setMargins(bottom = baseMenuHeight)

                // For example, a 120 px menu and a 56 px collapser give a peek height of 120 + 28
                // = 148 px. The map padding and the placeholder margin use the same value.
                val peekHeight = baseMenuHeight + findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser).height / 2
                generalBottomSheetBehavior.peekHeight = peekHeight
                telsaNixMapManager.googleMap?.setPadding(0, 0, 0, peekHeight)
                findViewById<FrameLayout>(ViewIds.general_view_placeholder_container).setMargins(bottom = peekHeight)

                generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                findViewById<LinearLayout>(ViewIds.general_view_base_buttons_container).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun observeOrderData(observe: Boolean) {
        if (observe) {
            currentOrderViewModel.getStateLiveData().observe(this, mapStateObserver)
            currentOrderViewModel.getPointsLiveData().observe(this, driverEventObserver)
            currentOrderViewModel.getCurrentOrderLiveData().observe(this, orderDataObserver)
            currentOrderViewModel.getOrderCreationState().observe(this, addressEvents2)
            currentOrderViewModel.getPointEditLiveData().observe(this, locationStatusLiveData)
            locationDependViewModel.getLocationDependLiveData().observe(this, eventQueue)
        } else {
            currentOrderViewModel.getStateLiveData().removeObserver(mapStateObserver)
            currentOrderViewModel.getPointsLiveData().removeObserver(driverEventObserver)
            currentOrderViewModel.getCurrentOrderLiveData().removeObserver(orderDataObserver)
            currentOrderViewModel.getOrderCreationState().removeObserver(addressEvents2)
            locationDependViewModel.getLocationDependLiveData().removeObserver(eventQueue)
        }
    }

    fun setAddPointButtonState(enabled: Boolean) {
        if (enabled) {
            prefManager.putAction("addnewpoint") {
                showTutorial(this, createTooltip(findViewById<ImageView>(ViewIds.general_view_add_point_button),
                        getString(R.string.general_view_tutorial_add_more_poins_title),
                        getString(R.string.general_view_tutorial_add_more_poins_subtitle)))
            }
        }
        findViewById<ImageView>(ViewIds.general_view_add_point_button).visible(enabled)
    }

    fun onMapTypeChanged(position: Int) {
        // Map type 3 gets near-white icons, and every other type gets black.
        val colorId = if (position == 3) R.color.colorAlmostWhite else R.color.colorBlack
        findViewById<ImageView>(ViewIds.general_view_open_navigation_view_button).tint(colorId)
        findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).tint(colorId)

        // The position is stored as a string.
        prefManager.putValue("current_map", position.toString())
        val result = telsaNixMapManager.state.value
        when {
            // The map type is applied at once only when the state value is -20. Otherwise a
            // ResultListener is attached to the state to apply it later.
            result != null && result == -20 -> try {
                telsaNixMapManager.applyMapType()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            else -> telsaNixMapManager.state.addListener(ResultListener(telsaNixMapManager, this))
        }
    }

    fun updateUiForPoint(point: Int) {
        findViewById<NestedScrollView>(ViewIds.general_bottomsheet).visible(false)
        findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text).visible(false)
        findViewById<ImageView>(ViewIds.general_view_placeholder_brick).visible(false)
        findViewById<ImageView>(ViewIds.general_view_placeholder_round).visible(false)
        findViewById<MaterialButton>(ViewIds.general_view_create_order_button).visible(false)
        findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser).visible(false)
        findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser)?.requestLayout()
        findViewById<TextView>(ViewIds.general_bottomsheet_payment_text).visible(false)
        findViewById<FrameLayout>(ViewIds.general_bottomsheet_payment).visible(false)
        findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose).visible(true)

        // Point 0 uses the red placeholder and keeps the first point row. Other points use the
        // blue placeholder, clear the drawn route and hide the location button.
        if (point == 0) {
            findViewById<TextView>(ViewIds.general_view_second_point_text).visible(false)
            findViewById<ImageView>(ViewIds.general_view_placeholder)?.setImageDrawable(getDrawableCompat(R.drawable.ic_placeholder_red))
            findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose).visible(true)
        } else {
            findViewById<LinearLayout>(ViewIds.general_view_first_point_container).visible(false)
            // The sub text stays visible while an order comment exists.
            if (currentOrderViewModel.getOrderComment().isEmpty()) {
                findViewById<TextView>(ViewIds.general_view_first_point_sub_text).visible(false)
            }
            findViewById<FrameLayout>(ViewIds.general_view_placeholder_container).visible(true)
            findViewById<ImageView>(ViewIds.general_view_placeholder)?.setImageDrawable(getDrawableCompat(R.drawable.ic_placeholder_blue))
            telsaNixMapManager.clearAllRouteObjects()
            findViewById<ImageView>(ViewIds.general_view_check_location_button).visible(false)
        }
    }

    fun startPlaceholderAnimation() {
        // Returns early while the flag is set. resetBottomSheetState clears it.
        if (isKeyboardShown) return
        isKeyboardShown = true

        // Both bottom-control animations are built once, on the first call. Index 0 moves from 0
        // to -200 and shrinks from the peek height to 0 while fading 1 to 0. Index 1 is the exact
        // reverse. They use the peek height current at that moment.
        if (animationSets == null) {
            animationSets = AnimatorTracker()
            animateBottomControls(0f, -200f, generalBottomSheetBehavior.peekHeight.orZero(), 0, 1f, 0f, 0)
            animateBottomControls(-200f, 0f, 0, generalBottomSheetBehavior.peekHeight.orZero(), 0f, 1f, 1)
        }

        findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text).visible(false)
        findViewById<ImageView>(ViewIds.general_view_placeholder_brick).visible(false)
        findViewById<ImageView>(ViewIds.general_view_placeholder_round).visible(false)

        // currentState -1 marks the pulsing state, so repeated calls don't rebuild the pulse.
        // resetBottomSheetState later moves it to -2.
        if (currentState != -1) {
            // Only settled states are remembered. A dragging or settling state would leave
            // generalSheetState at its previous value.
            if (generalBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED || generalBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
                generalSheetState = generalBottomSheetBehavior.state

            generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

            // Location results are detached while the placeholder pulses. observeOrderData(true)
            // attaches them again.
            locationDependViewModel.getLocationDependLiveData().removeObserver(eventQueue)
            // This cancels whatever runningAnimation holds before it is replaced by a new set.
            AnimationUtils.cancelAnimations()

            findViewById<ImageView>(ViewIds.general_view_placeholder_progress).visible(true)
            findViewById<ImageView>(ViewIds.general_view_placeholder_progress).apply {
                AnimationUtils.runningAnimation = AnimatorSet()
                scaleX = 1f
                scaleY = 1f

                // Pulse the progress view: fade out, then back in
                val startAnim = ObjectAnimator.ofFloat(this, "alpha", .1f, 1f)
                // AnimatorSet.duration applies to every child, so each fade lasts 990 ms and one
                // full pulse takes 1980 ms.
                ObjectAnimator.ofFloat(this, "alpha", 1f, .1f).run {
                    AnimationUtils.runningAnimation.playSequentially(this, startAnim)
                }
            }
            AnimationUtils.runningAnimation.duration = 990
            AnimationUtils.runningAnimation.addListener(PlaceholderAnimatorListener())
            AnimationUtils.runningAnimation.start()

            animateNavigationButton(0f, -200f, false, 0)
            currentState = -1
        }
    }

    fun resetBottomSheetState() {
        isKeyboardShown = false
        // This acts only once rotationAnimator is set and the state isn't already -2, so repeated
        // calls do not replay the button animation.
        if (rotationAnimator != null && currentState != -2) {
            animateNavigationButton(-200f, 0f, true, 1)
            findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser).rotation = 0f
            currentState = -2
        }
    }

    // Spins the location button and starts tracking once the network is available
    private fun startLocationSearch() {
        if (appInitializrViewModel.getNetworkState().value.isTrue()) {
            val rotation = locationAnimator
            // A repeat count of -1 is ValueAnimator.INFINITE, so the button spins until it is
            // cancelled.
            rotation.locAnimator.repeatCount = -1
            rotation.locAnimator.start()
            // Location tracking is switched on below even when the permission is still missing.
            if (checkSelfPermissionCompat(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission()
                showLocationPermissionHint()
            }
            telsaNixMapManager.setLocationTracking(true)
        }
    }

    fun onOrderStateChanged(oc: OrderCreationData) {
        // Order observers are detached first, so their updates stop driving the views that are
        // hidden below.
        if (oc.progress) {
            observeOrderData(false)
            bottomOverlay?.animateOut()
            // A tariff is reselected only when the class list has items. A missing or non-numeric
            // "current_pager_item" falls back to index 0.
            if (findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list).adapter?.itemCount.orZero() > 0) {
                val position = prefManager.getString("current_pager_item")
                var index = 0
                try {
                    index = position.toInt()
                } catch (e: NumberFormatException) {
                    // not a number: fall back to the first tariff
                }
                selectTariff(index, true)
            }
            findViewById<CardView>(ViewIds.general_view_global_progress_bar).visible(true)
            findViewById<CardView>(ViewIds.zoom_buttons_card_view).visible(false)
            findViewById<CardView>(ViewIds.general_view_card_view_with_address).visible(false)
            findViewById<NestedScrollView>(ViewIds.general_bottomsheet).visible(false)
            findViewById<MaterialButton>(ViewIds.general_view_create_order_button).visible(false)
            findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser).visible(false)
            findViewById<FrameLayout>(ViewIds.general_view_placeholder_container).visible(false)
            telsaNixMapManager.clearAllRouteObjects()
            telsaNixMapManager.clearMapListeners()
        } else if (!oc.created) Toast.makeText(this, oc.errorMessage, Toast.LENGTH_LONG).show()
    }

    private val mapStateObserver: DataObserver<CalcPriceData>

    private val orderDataObserver: DataObserver<OrderData>

    private val addressEvents2: DataObserver<OrderCreationData>

    private val eventQueue: DataObserver<LocationDependData>

    private val driverEventObserver: DataObserver<PointsChangedData>
}
