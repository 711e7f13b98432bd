package telsanix.all.ui.main_screen.general_activity

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import unnamed.BaseActivity
import unnamed.CalcPriceData
import unnamed.CreateOrderData
import unnamed.CreatedOrdersMessageEvent
import unnamed.CreatedOrdersStatusItem
import unnamed.CurrentOrderData
import unnamed.CurrentOrderViewModel
import unnamed.DateTimeUtils
import unnamed.HostActivityRef
import unnamed.LastNearestAddressesHolder
import unnamed.LastNearestAddressesHolderImpl
import unnamed.LocationDependData
import unnamed.OptionsInteractor
import unnamed.OrderCreationData
import unnamed.PlaceholderProgressHideListener
import unnamed.PlaceholderProgressShowListener
import unnamed.PointsChangedData
import unnamed.RouteBoundsListener
import unnamed.RouteMapController
import unnamed.SmoothScrollMode
import unnamed.SnapSmoothScroller
import unnamed.TariffOptionsManager
import unnamed.TelsaNixAppInitializrViewModel
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.UpdateOrderData
import unnamed.ViewIds
import unnamed.ViewUtils
import unnamed.dpToPx
import unnamed.getDrawableCompat
import unnamed.toOrderTimeText
import telsanix.all.TelsaNixApplication
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class GeneralActivity : BaseActivity() {

    /**
     * Rotates the check location button 90 degrees over 600 ms, starting from the rotation the
     * button had when this object was built.
     */
    inner class LocationButtonRotation() {
        val rotationAnimator = AnimationUtils.createFloatAnimator(
                findViewById<ImageView>(ViewIds.general_view_check_location_button),
                "rotation",
                findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation,
                findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation + 90,
                600L
        ).apply {
            interpolator = LinearInterpolator()
        }
    }

    lateinit var optionsInteractor: OptionsInteractor
    lateinit var lastNearestAddressesHolder: LastNearestAddressesHolder
    lateinit var initializrViewModelFactory: TelsaNixInitializrViewModelFactory
    var snackbar: Snackbar? = null
    lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>
    lateinit var telsaNixMapManager: RouteMapController
    lateinit var currentOrderViewModel: CurrentOrderViewModel
    var exitDialogShown = false
    lateinit var appInitializrViewModel: TelsaNixAppInitializrViewModel
    /**
     * Lazy, so findViewById runs on first use after the layout is set, and the start angle is
     * fixed at that moment.
     */
    val animatorHolder by lazy { LocationButtonRotation() }
    var currentTag = ""
    var selectedIndex = -2
    var currentState = BottomSheetBehavior.STATE_COLLAPSED
    var activityHolder = HostActivityRef(this)

    val broadcastReceiver: BroadcastReceiver = RepeatRidePointsReceiver(this)

    /**
     * The when is an expression, so it must cover every SmoothScrollMode. Default builds a
     * SnapSmoothScroller with the application context, not the activity.
     */
    val scrollListener: RecyclerView.y = run {
        val modeAndContext: Pair<SmoothScrollMode, Context> =
                Pair(SmoothScrollMode.Default, TelsaNixApplication.instance)
        when (modeAndContext.first) {
            is SmoothScrollMode.Default -> SnapSmoothScroller(modeAndContext, modeAndContext.second)
        }
    }

    val createdOrdersRouteObserver: Observer<CreateOrderData> =
        Observer { data -> handleSearchResult(data) }

    val addressEvents: Observer<UpdateOrderData> = Observer { event ->
        updateOrderState(event)
    }

    val addressEventObserver: Observer<CreatedOrdersMessageEvent> =
        Observer { message ->
            handleLocationState(message)
        }

    val createdOrdersCountObserver: Observer<CreatedOrdersStatusItem> =
        Observer { createdOrdersStatusItem ->
            updateCreatedOrdersSheet(createdOrdersStatusItem)
        }

    var hideAnimator: Animator? = null

    /**
     * Each run replaces hideAnimator with a new animator from getAnimator and starts it.
     */
    val greyCircleRunnable: Runnable = Runnable {
        hideAnimator = getAnimator()
        hideAnimator?.start()
    }

    /**
     * Redraws the map, route and bottom sheet on each price calculation update. It returns early
     * while no tariff change value exists. It leaves the UI alone while the map point selection
     * button is visible.
     */
    val mapStateObserver: Observer<CalcPriceData> = Observer { mapState ->
        val tariffsData = appInitializrViewModel.tariffChangedLiveData.value ?: return@Observer
        // Не изменяем UI, если находимся в состоянии выбора точки на карте
        val isMapModeSelectionActive =
            ViewUtils.isVisible(findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose))
        if (!isMapModeSelectionActive) {
            val carClassesList = findViewById<RecyclerView?>(ViewIds.general_bottomsheet_car_classes_list)
            val selectedView = carClassesList?.d(tariffsData.newTariffPosition)?.a
            if (selectedView == null) {
                carClassesList?.h(tariffsData.newTariffPosition)
            }

            val carClassesData = mapState.data
            val carClassesError = mapState.error
            // inProgress, data and error are checked independently, so one update can clear the
            // route objects and then draw again below.
            if (mapState.inProgress) {
                snackbar?.b()

                // Hide the add stop button at the very beginning of any data calculation/loading
                ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_add_point_button), false)

                telsaNixMapManager.clearAllRouteObjects()

                // With two or more points, the placeholder, pin and my location button are hidden
                // while loading. With fewer points they stay for choosing a point.
                if (currentOrderViewModel.buildPointsState().points.size >= 2) {
                    ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), false)
                    setPinVisible(false)
                    telsaNixMapManager.disableMyLocationButton()
                }
            }
            if (carClassesData != null) {
                // Bottom map padding follows the sheet. It uses the full sheet height when the
                // sheet expands for a route, and the peek height otherwise.
                if (currentOrderViewModel.buildPointsState().points.size >= 2) {
                    // Путь есть - отступ карты по высоте нижней панели, панель разворачивается
                    telsaNixMapManager.googleMap?.setPadding(
                        0,
                        0,
                        0,
                        findViewById<NestedScrollView>(ViewIds.general_bottomsheet).height
                    )
                    generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    // Пути нет - отступ карты по свернутой нижней панели
                    telsaNixMapManager.googleMap?.setPadding(0, 0, 0, generalBottomSheetBehavior.peekHeight)
                }
                // Runs before either drawing branch below.
                telsaNixMapManager.prepareRouteUpdate()

                val routeData = carClassesData.route
                // Рисуем линию маршрута только если в нем больше одной точки
                if (routeData != null && (routeData.points?.size ?: 0) > 1) {
                    // A multi-point route with fewer than two order points shows the red
                    // placeholder and registers map callbacks instead of drawing a line.
                    if (currentOrderViewModel.buildPointsState().points.size < 2) {
                        ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), true)
                        findViewById<ImageView>(ViewIds.general_view_placeholder)
                            ?.setImageDrawable(getDrawableCompat(R.drawable.ic_placeholder_red))
                        telsaNixMapManager.registerMapCallbacks()
                    }
                    if (currentOrderViewModel.buildPointsState().points.size >= 2) {
                        // The last argument is 38 dp converted to pixels.
                        telsaNixMapManager.drawRouteSegments(routeData.points ?: emptyList(), null, dpToPx(38).toInt())
                        // Hide placeholder when route drawn
                        ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), false)
                        telsaNixMapManager.showActivityWhenReady()
                    }
                } else {
                    val pts = telsaNixMapManager
                    val stateValue = pts.state.value
                    // Unless the controller state already equals -20, a RouteBoundsListener is
                    // attached with observeForever. That call has no lifecycle owner, so the
                    // listener is not removed when the activity stops.
                    if (stateValue == null || stateValue != -20) {
                        pts.state.observeForever(RouteBoundsListener(pts, pts))
                    } else {
                        // Exceptions from parsing points or moving the camera are printed and
                        // swallowed, so the rest of this update still runs.
                        try {
                            // Камера охватывает первую и последнюю точки маршрута
                            if (pts.currentPoints.size >= 2) {
                                val boundsBuilder = LatLngBounds.Builder()
                                val origin = pts.parseLatLng(pts.currentPoints[0].textpoint)
                                val destination = pts.parseLatLng(pts.currentPoints[pts.currentPoints.lastIndex].textpoint)
                                boundsBuilder.include(origin)
                                boundsBuilder.include(destination)
                                // The bounds hold only the first and last points, with 120 dp of
                                // padding. Intermediate stops are not included in the camera fit.
                                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                                    boundsBuilder.build(),
                                    TelsaNixApplication.instance.dpToPx(120).toInt()
                                )
                                pts.googleMap?.animateCamera(cameraUpdate)
                            }
                        } catch (error: Exception) {
                            error.printStackTrace()
                        }
                    }

                    if (currentOrderViewModel.buildPointsState().points.size >= 2) {
                        // In this branch null is passed as the points. The arrival time text and
                        // brick image are hidden together with the placeholder.
                        telsaNixMapManager.drawRouteSegments(null, null, dpToPx(38).toInt())
                        ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), false)
                        telsaNixMapManager.showActivityWhenReady()
                        ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text), false)
                        ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_brick), false)
                    }
                }
                val pointsCount = currentOrderViewModel.buildPointsState().points.size
                // The range is inclusive: 2 to 5 points enable the add point button, while 1 or 6
                // points disable it.
                setAddPointButtonState(pointsCount in 2..5)
            }
            if (carClassesError != null) {
                ViewUtils.setVisible(findViewById<CardView>(ViewIds.general_view_global_progress_bar), false)
            }
        }
    }

    val addressEvents2: Observer<PointsChangedData> = Observer { event ->
        updateRoutePoints(event)
    }

    /**
     * count is how many of four fields are set: pre-order time, other rider phone, comment and
     * options. For example, time plus comment gives 2, which is shown through R.string.wishes.
     */
    val orderSummaryObserver: Observer<CurrentOrderData> = Observer { summary ->
        // Обновляем бейдж в разделе "Пожелания" при смене времени/пожеланий/опций
        val optionNames = (optionsInteractor as TariffOptionsManager).optionNames
        val count = listOf(
            summary.datePre.isNotEmpty(),
            summary.anotherPersonPhone.isNotEmpty(),
            summary.comment.isNotEmpty(),
            optionNames.isNotEmpty(),
        ).count { it }

        val wishesTitle = when {
            count == 0 -> getString(R.string.comment_and_options)
            // When exactly one field is set, its own text replaces the count. The time is parsed
            // with the pattern "yyyy-M-d H:m", which accepts unpadded hours and minutes.
            count == 1 && summary.datePre.isNotEmpty() && summary.comment.isEmpty() && optionNames.isEmpty() && summary.anotherPersonPhone.isEmpty() ->
                getString(
                    R.string.time_of_order,
                    LocalDateTime.parse(summary.datePre, DateTimeFormatter.ofPattern("yyyy-M-d H:m")).toOrderTimeText()
                )
            count == 1 && summary.datePre.isEmpty() && summary.comment.isNotEmpty() && optionNames.isEmpty() && summary.anotherPersonPhone.isEmpty() ->
                getString(R.string.comment_only, summary.comment)
            count == 1 && summary.datePre.isEmpty() && summary.comment.isEmpty() && optionNames.isNotEmpty() && summary.anotherPersonPhone.isEmpty() -> {
                val optionsText = StringBuilder().apply {
                    // For options A and B the builder holds "A, B, ", and the delete below trims
                    // the last two characters to "A, B".
                    for (name in optionNames) { append(name); append(", ") }
                }
                // Убираем последний разделитель ", "
                if (optionsText.length >= 2) optionsText.delete(optionsText.lastIndex - 1, optionsText.length)
                getString(R.string.order_wishes_textf_options, optionsText.toString())
            }
            count == 1 && summary.datePre.isEmpty() && summary.comment.isEmpty() && optionNames.isEmpty() && summary.anotherPersonPhone.isNotEmpty() ->
                getString(R.string.order_wishes_textf_another_person_will_ride, summary.anotherPersonPhone)
            else -> getString(R.string.wishes, count)
        }
        findViewById<TextView>(ViewIds.general_bottomsheet_wishes_text)?.text = wishesTitle

        // Подстрока под первым адресом: время • подъезд
        val timePart = if (DateTimeUtils.isValidDate(summary.datePre, "yyyy-M-d HH:mm")) {
            val orderDate = DateTimeUtils.parseDate(summary.datePre, "yyyy-M-d HH:mm")
            val now = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalDateTime()
            // "Today" is decided in the device's default time zone. Other days also show the day
            // and month name.
            val isToday = orderDate.toLocalDate() == now.toLocalDate()
            if (isToday) {
                "${orderDate.hour}:${DateTimeUtils.formatTwoDigits(orderDate.minute)}"
            } else {
                val day = orderDate.dayOfMonth
                val month = DateTimeUtils.monthName(orderDate.month)
                val hour = orderDate.hour
                val minute = orderDate.minute
                "$day $month , $hour:${DateTimeUtils.formatTwoDigits(minute)}"
            }
        } else ""
        val entryPart = summary.entry
        // A bullet joins the parts only when both are present. Otherwise the non-empty one is
        // used, or an empty string.
        val subText = when {
            timePart.isNotEmpty() && entryPart.isNotEmpty() -> "$timePart • $entryPart"
            entryPart.isNotEmpty() -> entryPart
            else -> timePart
        }
        if (subText.isNotEmpty()) {
            ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_first_point_sub_text), true)
            findViewById<TextView>(ViewIds.general_view_first_point_sub_text)?.text = subText
        } else {
            // Если нет subText, но есть адреса рядом, показываем их по умолчанию
            val holder = lastNearestAddressesHolder as LastNearestAddressesHolderImpl
            if  (holder.addresses.isNotEmpty()) {
                ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_first_point_sub_text), true)
                findViewById<TextView>(ViewIds.general_view_first_point_sub_text)?.text =
                    getString(R.string.addresses_nearest, holder.addresses.size)
            } else {
                ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_first_point_sub_text), false)
                findViewById<TextView>(ViewIds.general_view_first_point_sub_text)?.text = ""
            }
        }

        // Payment label priority: a card token first, then cashless with no method type as
        // corporate payment, then the named method type, and cash otherwise.
        if (summary.cardToken.isNotEmpty()) {
            setPaymentSummary(
                currentOrderViewModel.cardDescription,
                ContextCompat.getDrawable(this, R.drawable.ic_credit_card_vector_new)
            )
        } else if (summary.selectedPaymentMethodType.isEmpty() && summary.cashless) {
            setPaymentSummary(
                getString(R.string.pay_from_corp),
                ContextCompat.getDrawable(this, R.drawable.ic_cash_prod)
            )
        } else if (summary.selectedPaymentMethodType == "beeline.kg") {
            setPaymentSummary(
                getString(R.string.beeline_payment_method),
                ContextCompat.getDrawable(this, R.drawable.images)
            )
        } else {
            setPaymentSummary(
                getString(R.string.cash),
                ContextCompat.getDrawable(this, R.drawable.ic_cash_vector_new)
            )
        }
    }

    val addressEvents3: Observer<OrderCreationData> = Observer { status ->
        handleOrderChange(status)
    }

    val driverEventObserver: Observer<Pair<Boolean, Int>> = Observer { driverEvent ->
        applyMapMode(driverEvent)
    }

    /**
     * A loading state hides the arrival text and placeholder images and blinks the progress image
     * with 650. A finished state stops the location button rotation.
     */
    val locationStatusLiveData: Observer<LocationDependData> = Observer { orderState ->
        val isDriverArriveTime = currentOrderViewModel.driverEventLiveData.value?.first ?: false

        if (orderState.isLoading) {
            ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text), false)
            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_brick), false)
            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_round), false)

            // Сначала отменяем текущую анимацию если она есть
            AnimationUtils.cancelAnimations()
            AnimationUtils.runningAnimation?.cancel()
            AnimationUtils.runningAnimation = null

            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_progress), true)
            AnimationUtils.startBlinkAnimation(
                findViewById<ImageView>(ViewIds.general_view_placeholder_progress),
                0,
                1,
                2,
                1,
                0,
                650,
                PlaceholderProgressShowListener(this)
            )
        } else {
            AnimationUtils.cancelAnimations()
            // The hide blink, with 350, starts only if no animation is reported running after
            // cancelAnimations. Its listener receives the arrival flag and this state.
            if (!AnimationUtils.isAnimationRunning()) {
                AnimationUtils.startBlinkAnimation(
                    findViewById<ImageView>(ViewIds.general_view_placeholder_progress),
                    1,
                    1,
                    2,
                    1,
                    0,
                    350,
                    PlaceholderProgressHideListener(this, this, isDriverArriveTime, orderState)
                )
            }
        }

        if (!orderState.isLoading) {
            stopButtonRotation()
        } else {
            ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text), false)
            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_brick), false)
            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_round), false)
        }
    }

    var lastInputText = ""
}
