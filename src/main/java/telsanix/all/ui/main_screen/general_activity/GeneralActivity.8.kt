package telsanix.all.ui.main_screen.general_activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import unnamed.AnimatorTracker
import unnamed.AnimationHelper
import unnamed.BaseActivity
import unnamed.BoolUtils
import unnamed.ContextExtensions
import unnamed.CurrentOrderViewModel
import unnamed.LocationDependViewModel
import unnamed.MapStateObserver
import unnamed.MessageBanner
import unnamed.OrderPagerAdapter
import unnamed.PointCameraIdleListener
import unnamed.PointsChangedData
import unnamed.PrefManager
import unnamed.RotateArrowAnimationListener
import unnamed.RouteCameraIdleListener
import unnamed.RouteMapController
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.UpdateOrderData
import unnamed.ViewIds
import unnamed.ViewUtils
import telsanix.all.ui.custom_views.BottomSheetViewPager
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class GeneralActivity : BaseActivity() {
    private var exitDialogShown: Boolean = false

    private lateinit var handler: Handler

    private var viewModelFactory: TelsaNixInitializrViewModelFactory? = null

    private lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>
    private lateinit var createdOrdersBottomSheetBehavior: BottomSheetBehavior<*>

    lateinit var telsaNixMapManager: RouteMapController
    lateinit var currentOrderViewModel: CurrentOrderViewModel
    lateinit var locationDependViewModel: LocationDependViewModel

    private var bottomOverlay: MessageBanner? = null

    private var currentTag: String? = null
    private var generalSheetState = 0

    private var currentTag2: String? = null

    var animationSets: AnimatorTracker? = null

    private var arrowFlipped: Boolean = false

    private var showAnimator: Animator? = null

    private var prefManager: PrefManager? = null

    /**
     * Builds a fresh animator on every run rather than reusing one.
     */
    private val greyCircleRunnable = Runnable { createGreyCircleAnimator().start() }

    inner class LocationButtonRotation {
        /**
         * Start and end angles are read once when the instance is built, so each rotation needs a
         * new instance. From 90 it animates to 180 over 600 ms at constant speed.
         */
        val rotationAnimator: ObjectAnimator = AnimationUtils.createFloatAnimator(
            findViewById<ImageView>(ViewIds.general_view_check_location_button),
            "rotation",
            findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation,
            +90 + findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation,
            600L
        ).apply { interpolator = LinearInterpolator() }
    }

    fun updateRoutePoints(pointsChanged: PointsChangedData) {

        with(findViewById<TextView>(ViewIds.general_view_first_point_sub_text)) {
            if (pointsChanged.points.isEmpty()) {
                ViewUtils.setVisible(this, false)
            }
            when {
                pointsChanged.args.contains(0) -> {
                    telsaNixMapManager.setLocationTarget(pointsChanged.points[0].latLng)
                }
            }
        }

        with(currentOrderViewModel) {
            when {
                // With two or more points the sheet expands. Otherwise the map gets bottom padding
                // equal to the peek height so its content stays above the collapsed sheet.
                buildPointsState().points.size >= 2 -> {
                    generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                else -> {
                    telsaNixMapManager.googleMap?.setPadding(0, 0, 0, generalBottomSheetBehavior.peekHeight)
                }
            }
        }

        findViewById<TextView>(ViewIds.general_view_second_point_text).apply {
            val routeText = currentOrderViewModel.buildRouteText(1)
            text = routeText.ifEmpty { getString(R.string.to) }
        }

        with(pointsChanged.points.size) {
            // A point count outside 2..5 is passed as true, for example 1 or 6 points.
            updateLocationCheckButton(this !in 2..5)        // соблюдаем условия валидности количества точек на адресе
            // The add-point button is enabled only when the commit button is hidden and the count
            // is within 2..5.
            setAddPointButtonState(!(ViewUtils.isVisible(findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)) || this !in 2..5)) // соблюдаем условия валидности количества точек на адресе
        }

        findViewById<TextView>(ViewIds.general_view_first_point_text).apply {
            text =
                if (pointsChanged.points.isNotEmpty()) pointsChanged.points[0].title else getString(R.string.main_point_first_point)
        }
    }


    fun updateOrderState(updateData: UpdateOrderData) {
        // Updates that do not ask for a view change are ignored entirely.
        if (updateData.changeViewState.not()) return

        bottomOverlay?.animateOut()

        with(updateData.updatedOrder) order@{
            val isSearchingOrPreliminary =
                status == "search_car" || status == "preliminary"
            // Both null and -1 are treated as no car. The address card shows while searching, in
            // preliminary status, or with no car.
            val isBortUnassigned = bortId == null || bortId == -1
            ViewUtils.setVisible(
                findViewById<CardView>(ViewIds.general_view_card_view_with_address),
                isSearchingOrPreliminary || isBortUnassigned
            )

            val takeAlphaView = findViewById<View>(ViewIds.general_view_transparent_background)
            takeAlphaView.alpha =
                if (status == "search_car") 1f // Поиск машины
                else 0f

            (addresses ?: listOf()).apply addresses@{
                if (isNotEmpty()) {
                    updateLocationCheckButton(false)
                    ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_first_point_sub_text), false)
                    findViewById<TextView>(ViewIds.general_view_first_point_text).text =
                        this[0].addressLine
                    findViewById<TextView>(ViewIds.general_view_second_point_text).text =
                        when {
                            // The list is non-empty here, so this means exactly one address, and
                            // the taximeter label replaces a destination.
                            this.size < 2 -> getString(R.string.taximeter)
                            this.size == 2 -> this[1].addressLine
                            else -> StringBuilder().apply {
                                (1 until this@addresses.size).forEach {
                                    append(this@addresses[it].addressLine)
                                    append(" ➔ ")
                                }
                                // Drops the trailing " ➔ " (three characters) left by the loop.
                                // For addresses A, B, C the builder holds "B ➔ C ➔ " and ends as
                                // "B ➔ C"; index 0 is shown in the first field, so the route
                                // starts at 1.
                                if (length > 3) delete(length - 3, length)
                            }.toString()
                        }
                }
            }
            // Expands the orders sheet only on the transition into search_car. currentTag2 still
            // holds the previous update's status here because it is assigned at the end of the
            // method, so that assignment must stay last.
            if (currentTag2 != "search_car" &&
                status == "search_car"
            ) {
                createdOrdersBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (status == "search_car") {
                // Creates and starts a new animator only when the current one is not started, so
                // repeated search_car updates do not stack pulses.
                if (BoolUtils.isTrue(showAnimator?.isStarted).not()) {
                    showAnimator = AnimationHelper.scaleAndFadeAnimator(
                        findViewById<ImageView>(ViewIds.general_view_grey_circle),
                        repeat = true,
                        scaleRange = 0f to 15f
                    )
                    showAnimator?.start()
                    // Removing pending posts first keeps at most one delayed second circle queued.
                    // It starts 1500 ms after the first, so the two pulses are staggered.
                    handler.removeCallbacks(greyCircleRunnable)
                    handler.postDelayed(greyCircleRunnable, 1500)
                }
            } else {
                resetGreyCircles()
            }
            // The adapter may be absent or of another type. The zoom card and sheet callback are
            // still updated, and only the current-order refresh is skipped.
            with(findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).adapter as? OrderPagerAdapter) {
                ViewUtils.setVisible(
                    findViewById<CardView>(ViewIds.zoom_buttons_card_view),
                    this@order.status != "search_car"
                )
                this?.apply {
                    currentOrder = updateData.updatedOrder  // сохраняем актуальный заказ
                    notifyDataSetChanged()
                }
                // setBottomSheetCallback replaces the earlier callback instead of adding one, so
                // onSlide always reads the order from the latest update.
                createdOrdersBottomSheetBehavior.setBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        val shouldRotate =
                            slideOffset >= 0.8f
                        // ROTATION OF ARROW START
                        if (arrowFlipped != shouldRotate) {
                            arrowFlipped = shouldRotate
                            findViewById<ImageView>(ViewIds.order_view_item_arrow)?.let { arrow ->
                                AnimationHelper.scaleYAnimator(arrow, 1f, 0f).apply {
                                    addListener(
                                        RotateArrowAnimationListener(
                                            arrow,
                                            this@GeneralActivity,
                                            shouldRotate
                                        )
                                    )
                                }.start()
                            }
                        }
                        // The background follows the sheet only when not searching, not
                        // preliminary and no car is assigned. During search_car the alpha stays at
                        // 1 as set above.
                        if (this@order.status != "search_car"
                            && this@order.status != "preliminary"
                            && this@order.isBortAssigned.not()
                        ) {
                            findViewById<View>(ViewIds.general_view_transparent_background).apply {
                                alpha = slideOffset
                            }
                        }
                    }
                })
            }
        }
        currentTag2 = updateData.updatedOrder.status
    }

    /**
     * first turns map-pick mode on or off, and second is the index of the point being picked.
     * Index 0 uses red colors, and every other index uses blue.
     */
    fun applyMapMode(mapState: Pair<Boolean, Int>) {
        // Переключение режима карты

        if (mapState.first) {
            telsaNixMapManager.googleMap?.setPadding(0, 0, 0, generalBottomSheetBehavior.peekHeight)
            locationDependViewModel.startSearchAddressByCoords(
                -40,
                mapState.second
            )
            updateUiForPoint(mapState.second)
            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_add_point_button), false)

            telsaNixMapManager.clearAllRouteObjects()
            ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), true)
            when (mapState.second) {
                0 -> {
                    // Each branch clears the previous listeners first so callbacks from another
                    // point mode do not linger.
                    telsaNixMapManager.clearMapListeners()
                    telsaNixMapManager.registerMapCallbacks()
                    findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)?.backgroundTintList =
                        ContextCompat.getColorStateList(this@GeneralActivity, R.color.colorRed)
                    findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)?.rippleColor =
                        ContextCompat.getColorStateList(
                            this@GeneralActivity,
                            R.color.colorBrightRed
                        )
                }

                1 -> {
                    telsaNixMapManager.clearMapListeners()

                    // When the state already equals -20 the listeners are attached at once.
                    // Otherwise a MapStateObserver is set on the state. A failure here is only
                    // printed, which leaves the map with cleared listeners.
                    if (telsaNixMapManager.state.value == -20) {
                        try {
                            telsaNixMapManager.googleMap?.setOnCameraIdleListener(RouteCameraIdleListener(telsaNixMapManager))
                            telsaNixMapManager.googleMap?.setOnCameraMoveStartedListener(telsaNixMapManager.secondaryCallback)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        telsaNixMapManager.state.setObserver(MapStateObserver(telsaNixMapManager, telsaNixMapManager))
                    }

                    findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)?.backgroundTintList =
                        ContextCompat.getColorStateList(this@GeneralActivity, R.color.colorBlue)
                    findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)?.rippleColor =
                        ContextCompat.getColorStateList(
                            this@GeneralActivity,
                            R.color.colorBrightBlue
                        )
                }

                else -> {
                    telsaNixMapManager.clearMapListeners()
                    // Indexes 2 and up record which point the camera-idle listener should update.
                    telsaNixMapManager.selectedPointIndex = mapState.second
                    telsaNixMapManager.googleMap?.setOnCameraIdleListener(PointCameraIdleListener(telsaNixMapManager))
                    telsaNixMapManager.googleMap?.setOnCameraMoveStartedListener(telsaNixMapManager.tertiaryCallback)
                    findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)?.backgroundTintList =
                        ContextCompat.getColorStateList(this@GeneralActivity, R.color.colorBlue)
                    findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)?.rippleColor =
                        ContextCompat.getColorStateList(
                            this@GeneralActivity,
                            R.color.colorBrightBlue
                        )
                }
            }
        } else {
            showBottomSheetViews()

            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_check_location_button), true)
            generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            ViewUtils.setVisible(findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose), false)

            with(currentOrderViewModel) {
                when {
                    // Exactly two points satisfy both this branch and the next one.
                    buildPointsState().points.size <= 2 -> {
                        findViewById<ImageView>(ViewIds.general_view_placeholder)?.setImageDrawable(ContextExtensions.getDrawableCompat(
                            this@GeneralActivity,
                            R.drawable.ic_placeholder_red
                        ))

                        findViewById<ImageView>(ViewIds.general_view_check_location_button)?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                startLocationAnimation()
                            }
                        })
                    }
                }
                when {
                    buildPointsState().points.size >= 2 -> telsaNixMapManager.showActivityWhenReady()
                }
                calculatePrice()
            }
        }
    }
}
