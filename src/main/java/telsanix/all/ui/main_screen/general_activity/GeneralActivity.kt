/*
 * Drives the main map screen: a bottom sheet for building an order, a second sheet for orders
 * already created, a navigation drawer and a map handled through RouteMapController. onCreate
 * injects dependencies, builds the view models and wires click listeners. On a fresh start it then
 * calls setupViewModels(null) at once; on recreation it instead passes a GeneralActivityListener
 * to the map fragment's getMapAsync. setupViewModels creates telsaNixMapManager and subscribes to
 * the view models, and the created-orders message value picks the mode: -240 shows the
 * created-orders sheet and its observers, while any other value attaches the order-building
 * observers through observeOrderData(true). Those observers turn view-model data into view
 * visibility, map padding, route drawing and sheet states, and several wait for
 * telsaNixMapManager.state to reach -20 by adding observeForever listeners before they touch the
 * map.
 */
package telsanix.all.ui.main_screen.general_activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AnimRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.nex3z.notificationbadge.NotificationBadge
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.general_coordinator_layout.*
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import telsanix.all.TelsaNixApplication
import unnamed.Order
import telsanix.all.ui.custom_views.BottomSheetViewPager
import telsanix.all.ui.registration.EnterActivity
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R
import unnamed.ActionClickListener
import unnamed.ActivityEventHandler
import unnamed.GeneralActivityListener
import unnamed.GeneralActivityScope
import unnamed.ActivityHolder
import unnamed.ActivityStringHandler
import unnamed.AddressResultCallback
import unnamed.AnimationFactory
import unnamed.AnimatorHelper
import unnamed.AnimatorTracker
import unnamed.AppComponent
import androidx.fragment.app.DialogFragment
import unnamed.BannerClickAction
import unnamed.BannerClickListener
import unnamed.BaseActivity
import unnamed.BaseDialogFragment
import unnamed.BlockDriverAction
import unnamed.BlockingProgressDialog
import unnamed.BonusesMenuFragment
import unnamed.BoolUtils
import unnamed.CalcPriceData
import unnamed.CancelReasonsDialogFragment
import unnamed.CarClassAdapter
import unnamed.CarClassesModel
import unnamed.ChatViewModel
import unnamed.ChatViewModelFactory
import unnamed.CollapserAnimatorListener

import unnamed.ContextExtensions
import unnamed.CreateOrderData
import unnamed.CreatedOrdersMessageEvent
import unnamed.CreatedOrdersStatusItem
import unnamed.CreatedOrdersViewModel
import unnamed.CreatedOrdersViewModelFactory
import unnamed.CurrentOrderData
import unnamed.CurrentOrderViewModel
import unnamed.CurrentOrderViewModelFactory
import unnamed.DateTimeUtils
import unnamed.Defaults
import unnamed.DelayedRunner
import unnamed.EntranceEnterFragment
import unnamed.ExpandedTariffInfoFragment
import unnamed.FlashbarContainer
import unnamed.FlashbarListener
import unnamed.FlashbarPermissionHelper
import unnamed.FontSettingsViewModel
import unnamed.FunctionClickListener
import unnamed.GeneralActivityAnimationListener
import unnamed.GeneralActivityCallback
import unnamed.GeneralActivityClickListener
import unnamed.GeneralActivityIntHandler
import unnamed.GeneralSnackbarCallback
import unnamed.HeaderAnimatorListener
import unnamed.LastNearestAddressesHolder
import unnamed.RoutePointsStore
import unnamed.LocationDependData
import unnamed.LocationDependViewModel
import unnamed.LocationViewModelFactory
import unnamed.MapStateObserver
import unnamed.MapTypeAdapter
import unnamed.MessageBanner
import unnamed.MobilePaymentConfirmFragment
import unnamed.MultiplePointsEditDialog
import unnamed.NavigationClickListener
import unnamed.OptionsInteractor
import unnamed.OrderCancelledDialog
import unnamed.OrderCreationData
import unnamed.OrderPagerAdapter
import unnamed.OrderWishesMenuFragment
import unnamed.PaymentFragmentObserver
import unnamed.PaymentMethodsDialog
import androidx.core.app.ActivityCompat
import unnamed.PlaceholderAnimatorListener
import unnamed.ArrivalAnimatorListener
import unnamed.HideArrivalViewsListener
import unnamed.StatusListener
import unnamed.PointsChangedData
import unnamed.PointsUpdateTask
import unnamed.StatusOwner
import unnamed.PrefManager
import unnamed.PriceInputHandler
import unnamed.RateMyRideFragment
import unnamed.RotateArrowAnimationListener
import unnamed.RotationEndListener
import unnamed.RouteBoundsListener
import unnamed.GeneralActivityStateListener
import unnamed.RouteInfo
import unnamed.RouteMapController
import unnamed.RoutePoint
import unnamed.SearchCarResultListener
import unnamed.SecondaryFeaturesViewModelFactory
import unnamed.ServerState
import unnamed.SlideAnimation
import unnamed.SmoothScrollMode
import unnamed.SlowSmoothScroller
import unnamed.SocketData
import unnamed.TariffChanged
import unnamed.TariffOptionsManager
import unnamed.TelsaNixAppInitializrViewModel
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.TypeHouseDialog
import unnamed.UpdateOrderData
import unnamed.UserData
import unnamed.ViewIds
import unnamed.ViewUtils
import unnamed.shownAddress
import unnamed.VoiceAddressFragment
import unnamed.WeakDrawerListener
import unnamed.YesNoDialogFragment
import unnamed.checkSelfPermissionCompat
import unnamed.convertToPixel
import unnamed.createTooltip
import unnamed.dpToPx
import unnamed.getColorCompat
import unnamed.getColorStateListCompat
import unnamed.getDrawableCompat
import unnamed.getStatusBarHeight
import unnamed.hasText
import unnamed.isFragmentShown
import unnamed.isNotNull
import unnamed.isTrue
import unnamed.isVisible
import unnamed.orDefault
import unnamed.orFalse
import unnamed.orZero
import unnamed.setDarkStatusBarColor
import unnamed.setLightStatusBarColor
import unnamed.setMargins
import unnamed.setTextSizeRecursively
import unnamed.setVisible
import unnamed.showTutorial
import unnamed.tint
import unnamed.toOrderTimeText
import unnamed.visible

/**
 * Receives repeated-ride route points over LocalBroadcastManager. onCreate registers it for the
 * "repeatRide" action and onDestroy unregisters it. It keeps a strong reference to the activity
 * and reaches into its view models, handler and sheet behavior, so it must not stay registered
 * past the activity's lifetime.
 */
private class RepeatRidePointsReceiver(private val activity: GeneralActivity) : BroadcastReceiver() {

    /**
     * A null context, intent or "repeatridepoints" list makes this a no-op. When the
     * created-orders message is -240, the points are not applied here: a confirmation dialog is
     * posted 200 ms later, and only its yes action hands them on. Any other message value,
     * including null before the first emission, applies the points straight to the current order.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            val list = intent.getParcelableArrayListExtra<Parcelable>("repeatridepoints")
            if (list != null) {
                val currentState: Int? = activity.createdOrdersMainViewModel.message.value
                // in state -240 the user is asked first before the points are applied
                if (currentState != null && currentState == -240) {
                    activity.mainHandler.postDelayed(CreateOrderDialogTask(list, this), 200)
                } else {
                    // filterIsInstance drops every parcelable that is not a RoutePoint. With two
                    // or more entries in the received list, the order sheet is expanded.
                    activity.currentOrderViewModel.setPoints(list.filterIsInstance<RoutePoint>())
                    if (list.size >= 2) {
                        activity.generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

        }
    }

    /**
     * Runnable posted on mainHandler that asks the user before the route is replaced. It returns
     * without a dialog while exitDialogShown is true, which onPause sets and onResume clears, so
     * nothing is shown while the activity is paused. The yes action posts a PointsUpdateTask 100
     * ms later with the RoutePoint entries; onNoClick is null.
     */
    class CreateOrderDialogTask(private val points: ArrayList<Parcelable>, private val receiver: RepeatRidePointsReceiver) : Runnable {
        override fun run() {
            if (receiver.activity.exitDialogShown) return
            val title: String = receiver.activity.getString(R.string.are_you_want_to_create_new_order)
            val action: () -> Unit = {
                receiver.activity.mainHandler.postDelayed(PointsUpdateTask(StatusOwner.Callback(receiver.activity, points.filterIsInstance<RoutePoint>())), 100)
            }
            val dialog = YesNoDialogFragment()
            dialog.onYesClick = action
            dialog.onNoClick = null
            dialog.yesText = ""
            dialog.noText = ""
            dialog.title = title
            dialog.dismissOnClick = true
            dialog.show(receiver.activity.supportFragmentManager, "TelsaNixAlertDialog")
        }
    }
}

/**
 * When run, scrolls the given RecyclerView one pixel to the left. It holds the view strongly until
 * then.
 */
private class ScrollNudgeTask(private val view: RecyclerView) : Runnable {

    override fun run() {
        view.scrollBy(-1, 0)
    }
}

/**
 * Shared click handler for the two route lines. Type 0 opens the pickup address search, type 1
 * opens the destination or multi-point editor, and any other type throws. reference must be a
 * GeneralActivity; setClickListeners and onBackPressed create it that way.
 */
private class ClickListener(val type: Int, val reference: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (reference as GeneralActivity).showTypeAddressDialog()
            }
            1 -> {
                (reference as GeneralActivity).showAddPointDialog()
            }
            else -> throw NullPointerException()
        }
    }
}

/**
 * Stateless singleton for any place that needs a non-null () -> Unit where no action should
 * happen.
 */
object NoOpAction : Function0<Unit> {
    override fun invoke() {
        //ничего не делать
    }
}

/**
 * One-shot observer that onMapTypeChanged attaches with observeForever when the controller's state
 * is not yet -20. Without it the reset would simply not happen. Because it is a forever observer,
 * only removeObserver ends it; it does not stop with the activity's lifecycle.
 */
private class ResultListener(val controller: RouteMapController, val activity: GeneralActivity) : Observer<Any> {
    override fun onChanged(result: Any) {

        // A null value returns before the try and leaves the observer attached for the next
        // emission.
        val point = (result as Int?) ?: return
        try {
            // state -20: refresh the map once, then stop listening
            if (point == -20) {
                activity.telsaNixMapManager.resetMapState()
                controller.state.removeObserver(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            controller.state.removeObserver(this)
        }
    }

}

/**
 * Главная активность приложения.
 *
 * Main screen: map, order bottom sheet and order-creation flow. Dialogs and fragments are looked
 * up by tag, so the tag strings here must match wherever they are shown.
 *
 * Main screen activity. Dependencies are injected in onCreate before any view model is built,
 * because the factories are lateinit fields filled by that injection.
 */
class GeneralActivity : BaseActivity() {

    /**
     * Helpers that take the activity as a parameter. Observers and GeneralBottomSheetCallback call
     * them with the current instance.
     */
    companion object {

        /**
         * Because it lives in the companion, one value is shared by every GeneralActivity instance
         * and outlives any single one.
         */
        @JvmStatic
        var paymentMethodsFragment: PaymentMethodsDialog? = null

        /**
         * Moves the selection mark in the tariff list from pd.oldTariffPosition to
         * pd.newTariffPosition and refreshes only those two rows. For example, old 2 and new 0
         * clears items[2], notifies row 2, marks items[0] and notifies row 0. Nothing happens
         * unless the list's adapter is a CarClassAdapter, and newTariffPosition must index an
         * existing item.
         */
        fun selectCarClass(activity: GeneralActivity, pd: TariffChanged) {
            val view = activity.findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)
            val adapter = view.adapter
            if (adapter is CarClassAdapter) {
                val a1 = pd.oldTariffPosition
                // An old position inside the list is cleared directly. One outside it falls back
                // to clearing the item at ViewUtils.lastIndex.
                if (!ViewUtils.isOutOfRange(a1, adapter.items) || adapter.items.isEmpty()) {
                    val h1 = adapter.items[a1]
                    h1.selected = false
                } else {
                    val h2 = adapter.items
                    val h3 = h2[ViewUtils.lastIndex(h2)]
                    h3.selected = false
                }
                adapter.notifyItemRangeChanged(a1, 1, null)
                val b1 = pd.newTariffPosition
                adapter.items[b1].selected = true
                adapter.notifyItemRangeChanged(b1, 1, null)
            }
        }

        /**
         * Resizes the created-orders sheet from cc. Only while the created-orders message is -240
         * does it also set the map's bottom padding for the selected order. If the controller is
         * already at state -20, that work runs now inside a try; otherwise a
         * SearchCarResultListener is attached forever to the controller state with the same order
         * and cc.
         */
        fun updateCreatedOrdersSheet(activity: GeneralActivity, cc: CreatedOrdersStatusItem) {
            // Despite its name, this holds the bottom map padding. It stays 0 for an order in
            // "search_car" and becomes cc.panelHeight otherwise; for example, a panelHeight of 320
            // gives the map 320 px of bottom padding.
            var selectedPosition = 0
            // The created-orders layout height is taken from cc.viewHeight, while the sheet's peek
            // height is taken from cc.panelHeight.
            activity.findViewById<View>(ViewIds.layout_created_orders_view).layoutParams.height = cc.viewHeight
            val a01 = activity.createdOrdersBottomSheetBehavior
            a01.peekHeight = cc.panelHeight
            val a1 = activity.createdOrdersMainViewModel.selection.value?.updatedOrder
            val integer = activity.createdOrdersMainViewModel.message.value
            if (integer != null && integer == -240) {
                val b1 = activity.telsaNixMapManager
                val integer1 = b1.state.value
                if (integer1 == -20) {
                    try {
                        selectedPosition = if (a1?.status == "search_car") selectedPosition else cc.panelHeight
                        val b01 = activity.telsaNixMapManager
                        val f1 = b01.googleMap
                        f1?.setPadding(0, 0, 0, selectedPosition)
                        // For an order still in "search_car", any route loading in progress is
                        // cancelled before the client marker is updated.
                        if (a1 != null && a1.status == "search_car") {
                            val b02 = activity.telsaNixMapManager
                            b02.cancelRouteLoading()
                        }
                        activity.createdOrdersMainViewModel.selection.value?.updatedOrder?.let { it1 ->
                            activity.telsaNixMapManager.updateClientMarker(it1)
                        }
                    }
                    catch (e1: Exception) {
                        // A failure in the map calls is printed and swallowed, so the sheet keeps
                        // the height and peek height set above even when the padding step fails.
                        e1.printStackTrace()
                    }
                }
                else {
                    b1.state.observeForever(SearchCarResultListener(b1, activity, a1, cc))
                }
            }
        }

        /**
         * Sets the height of the anchor above the collapser from a dp value and requests layout so
         * the new height takes effect. For example, 36 dp on a density-2 screen becomes 72 px. A
         * missing view is skipped through the safe calls.
         */
        fun setCollapserAnchorHeight(activity: GeneralActivity, i1: Int) {
            activity.findViewById<LinearLayout>(ViewIds.general_view_anchor_for_collapser)?.layoutParams?.height =
                ContextExtensions.dpToPx(activity, i1).toInt()
            activity.findViewById<LinearLayout>(ViewIds.general_view_anchor_for_collapser)?.requestLayout()
        }

    }

	/**
	 * Filled by the user component's inject(this) in onCreate. Every injected field below is
	 * lateinit and throws if read before that call.
	 */
	@Inject
	lateinit var prefManager: PrefManager
	@Inject
	lateinit var mainHandler: Handler
	/**
	 * orderDataObserver casts this to TariffOptionsManager, so the injected binding must be that
	 * class.
	 */
	@Inject
	lateinit var optionsInteractor: OptionsInteractor
	/**
	 * orderDataObserver casts this to RoutePointsStore to read the nearest addresses, so the
	 * injected binding must be that class.
	 */
	@Inject
	lateinit var lastNearestAddressesHolder: LastNearestAddressesHolder

	/**
	 * The view model factories are used only in onCreate. ViewModelProviders returns an existing
	 * view model for this activity instead of calling the factory again.
	 */
	@Inject
	lateinit var currentOrderViewModelFactory: CurrentOrderViewModelFactory
	@Inject
	lateinit var locationDependViewModelFactory: LocationViewModelFactory
	@Inject
	lateinit var telsaNixInitializrViewModelFactory: TelsaNixInitializrViewModelFactory
	@Inject
	lateinit var createdOrdersViewModelFactory: CreatedOrdersViewModelFactory
	@Inject
	lateinit var secondaryFeaturesViewModelFactory: SecondaryFeaturesViewModelFactory
	@Inject
	lateinit var chatViewModelFactory: ChatViewModelFactory

	/**
	 * Behavior of the order-building sheet, set in onCreate. The broadcast receiver and most
	 * observers change its state, so it must be set before any of them run.
	 */
	lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>
	/**
	 * Behavior of the created-orders sheet. updateCreatedOrdersSheet sets its peek height, and
	 * updateOrderState expands it and replaces its callback.
	 */
	lateinit var createdOrdersBottomSheetBehavior: BottomSheetBehavior<*>
	/**
	 * Created only in setupViewModels. Any method that touches it before that call throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var telsaNixMapManager: RouteMapController
	lateinit var currentOrderViewModel: CurrentOrderViewModel
	lateinit var appInitializrViewModel: TelsaNixAppInitializrViewModel
	lateinit var secondaryFeaturesViewModel: FontSettingsViewModel
	lateinit var createdOrdersMainViewModel: CreatedOrdersViewModel
	lateinit var locationDependViewModel: LocationDependViewModel
	/**
	 * Banner built in onCreate. It shows connection messages, and in the -180 state its
	 * animatedView becomes a clickable bar at the top of the window.
	 */
	var bottomOverlay: MessageBanner? = null
	var currentTag: String? = null

	lateinit var activityHolder: ActivityHolder
	var lastText: String? = null

    /**
     * Despite the name, this is true whenever the activity is paused: onPause sets it and onResume
     * clears it. showExitDialog, showPaymentMethodsDialog and the repeat-ride dialog task read it
     * before showing anything.
     */
    var exitDialogShown: Boolean = false

    /**
     * Placeholder-mode marker. It is 0 at start, -1 after startPlaceholderAnimation has run its
     * body and -2 after resetBottomSheetState has. Each method skips its body when the value
     * already matches its own, so repeated calls do not replay the animations.
     */
    private var currentState: Int = 0

    /**
     * Set by startPlaceholderAnimation and cleared by resetBottomSheetState. A true value makes
     * startPlaceholderAnimation return at once.
     */
    var isKeyboardShown: Boolean = false

    /**
     * Repeating scale-and-fade of the first grey circle. updateOrderState starts it for
     * "search_car" orders and resetGreyCircles cancels it; its isStarted flag decides whether a
     * new one is built.
     */
    private var showAnimator: Animator? = null
    /**
     * Holds the navigation button's translation animator from animateNavigationButton.
     * resetBottomSheetState does nothing until this is non-null, that is, until
     * startPlaceholderAnimation has moved the button once.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Built once, on the first startPlaceholderAnimation, and filled with two groups of animators.
     * Group 0 moves the bottom controls out and group 1 brings them back; animateNavigationButton
     * plays one of the tracker's lists.
     */
    private var animationSets: AnimatorTracker? = null
    /**
     * Sheet state saved before placeholder mode collapses the sheet. Only a collapsed or expanded
     * state is stored, and the end listener in animateNavigationButton restores it.
     */
    private var generalSheetState: Int = BottomSheetBehavior.STATE_COLLAPSED

    /**
     * Status of the order seen by the previous updateOrderState call, so the created-orders sheet
     * expands only on the change into "search_car". setupViewModels resets it when the
     * created-orders view is hidden.
     */
    private var currentTag2: String? = null

    /**
     * Whether the order arrow is currently flipped. The slide callback animates only when the 0.8
     * threshold result differs from this value.
     */
    private var arrowFlipped: Boolean = false

    /**
     * Set once, on the first successful initialization. It guards the one-time subscription to the
     * two ActivityEventHandler observers and the first marker or header animation.
     */
    var isMapReady = false
    private var isAppReady: Boolean = false
    private var isRestored: Boolean = false
    private var pendingAction: String? = null
    private var chatViewModel: ChatViewModel? = null



    /**
     * Pending page selection in the orders pager. showOrders cancels the previous one before
     * scheduling a new one, so only the latest selectedPosition is applied.
     */
    var ordersPageRunner: DelayedRunner? = null

    /**
     * Kept so that showOrders can remove the listener it added last time before adding the next
     * one. Without this, each call would add another page listener.
     */
    private var ordersPageListener: ViewPager.OnPageChangeListener? = null

    /**
     * Used by DrawerToggle and BottomSheetCallback; reading it before assignment throws.
     */
    private lateinit var activityScope: GeneralActivityScope
    //todo: need refactor
    private lateinit var downDrawable: Drawable
    private lateinit var upDrawable: Drawable
    private lateinit var animator: Animator
    private var flashbar: FlashbarContainer? = null

    @AnimRes
    private var fadeInAnim = R.anim.frag_fade_in

    @AnimRes
    private var fadeOutAnim = R.anim.frag_fade_out

    @AnimRes
    private var dropInAnim = R.anim.frag_drop_in

    @AnimRes
    private var dropOutAnim = R.anim.frag_drop_out

    /**
     * Builds a 600 ms linear rotation of the location button from its current angle to 90 degrees
     * further. The angles are read when the instance is created, which animatorHolder does lazily,
     * so the start angle is whatever the button had at first use and stays fixed after that.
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

    var snackbar: Snackbar? = null
    /**
     * Lazily created single LocationButtonRotation. startLocationSearch makes its animator repeat
     * endlessly and stopButtonRotation cancels it. First access needs the layout in place, because
     * the constructor looks up the button.
     */
    val animatorHolder by lazy { LocationButtonRotation() }
    var selectedIndex = -2

    /**
     * One receiver instance per activity, so the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    val broadcastReceiver: BroadcastReceiver = RepeatRidePointsReceiver(this)

    /**
     * The when is an expression, so it must cover every SmoothScrollMode. Default builds a
     * SlowSmoothScroller with the application context, not the activity.
     */
    val smoothScroller: RecyclerView.SmoothScroller = run {
        val modeAndContext: Pair<SmoothScrollMode, Context> =
                Pair(SmoothScrollMode.Default, TelsaNixApplication.get())
        // With SmoothScrollMode.Default as the only case, this always yields a SlowSmoothScroller.
        // selectTariff reuses that one instance and changes only its targetPosition before each
        // start.
        when (modeAndContext.first) {
            is SmoothScrollMode.Default -> SlowSmoothScroller(modeAndContext, modeAndContext.second)
        }
    }

    /**
     * Attached only while the created-orders message is -240 and removed on any other value. Each
     * emission rebuilds the orders pager through showOrders.
     */
    val createdOrdersRouteObserver: Observer<CreateOrderData> =
        Observer { data -> showOrders(data) }

    val addressEvents: Observer<UpdateOrderData> = Observer { event ->
        updateOrderState(event)
    }

    /**
     * Attached on every created-orders message emission. LiveData ignores a repeated observe call
     * with the same observer and owner, so it stays subscribed once. It turns state2 events into
     * dialogs through handleOrderEvent.
     */
    val addressEventObserver: Observer<CreatedOrdersMessageEvent> =
        Observer { message ->
            handleOrderEvent(message)
        }

    /**
     * Attached in the -240 state. Each item resizes the created-orders sheet and sets map padding
     * through updateCreatedOrdersSheet.
     */
    val createdOrdersCountObserver: Observer<CreatedOrdersStatusItem> =
        Observer { createdOrdersStatusItem ->
            updateCreatedOrdersSheet(this, createdOrdersStatusItem)
        }

    /**
     * Second grey circle animator. greyCircleRunnable replaces it on each run and resetGreyCircles
     * cancels it.
     */
    var hideAnimator: Animator? = null

    /**
     * Each run replaces hideAnimator with a new animator from createGreyCircleAnimator and starts it.
     */
    val greyCircleRunnable: Runnable = Runnable {
        hideAnimator = createGreyCircleAnimator()
        hideAnimator?.start()
    }

    /**
     * Reacts to price and route calculations for the order being built. It returns at once when no
     * tariff options have arrived, and changes nothing while the point-picking commit button is on
     * screen. Otherwise the progress, data and error parts are checked independently and can all
     * apply to one emission. Progress clears the old route; data sets padding, sheet state, map
     * listeners and either the route or the camera; error hides the global progress card.
     */
    val mapStateObserver: Observer<CalcPriceData> = Observer { mapState ->
        val tariffsData = appInitializrViewModel.options.value ?: return@Observer
        // Не изменяем UI, если находимся в состоянии выбора точки на карте
        val isMapModeSelectionActive =
            ViewUtils.isVisible(findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose))
        if (!isMapModeSelectionActive) {
            val carClassesList = findViewById<RecyclerView?>(ViewIds.general_bottomsheet_car_classes_list)
            // findViewHolderForAdapterPosition returns null when that tariff has no laid-out row,
            // so only an off-screen selection makes the list scroll to it.
            val selectedView = carClassesList?.findViewHolderForAdapterPosition(tariffsData.newTariffPosition)?.itemView
            if (selectedView == null) {
                carClassesList?.smoothScrollToPosition(tariffsData.newTariffPosition)
            }

            val carClassesData = mapState.data
            val carClassesError = mapState.error
            if (mapState.progress) {
                snackbar?.dismiss()

                // Hide the add stop button at the very beginning of any data calculation/loading
                ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_add_point_button), false)

                telsaNixMapManager.clearAllRouteObjects()

                // With at least two points, the pin overlay and the my-location button are hidden
                // while the new route loads.
                if (currentOrderViewModel.pointsState.points.size >= 2) {
                    ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), false)
                    ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder), false)
                    telsaNixMapManager.disableMyLocationButton()
                }
            }
            if (carClassesData != null) {
                // With a route, the map's bottom padding equals the full sheet height and the
                // sheet opens fully; for example, a 600 px sheet keeps the route out of the lower
                // 600 px. Without a route, only the collapsed peek height is reserved.
                if (currentOrderViewModel.pointsState.points.size >= 2) {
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
                // All map listeners are removed first, so with two or more points none remain
                // registered after this block.
                telsaNixMapManager.clearMapListeners()
                // With fewer than two points the pin keeps picking the pickup.
                if (currentOrderViewModel.pointsState.points.size < 2) telsaNixMapManager.registerCameraListeners()

                val routeData = carClassesData.route
                // Рисуем линию маршрута только если в нем больше одной точки
                if (routeData != null && (routeData.points?.size ?: 0) > 1) {
                    // A route line with more than one point but fewer than two order points only
                    // brings back the red pin and the map callbacks. The line itself is drawn only
                    // in the branch below.
                    if (currentOrderViewModel.pointsState.points.size < 2) {
                        ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), true)
                        findViewById<ImageView>(ViewIds.general_view_placeholder)
                            ?.setImageDrawable(getDrawableCompat(R.drawable.ic_placeholder_red))
                        telsaNixMapManager.registerMapCallbacks()
                    }
                    if (currentOrderViewModel.pointsState.points.size >= 2) {
                        // The route is drawn with a 38 dp value passed to drawRouteSegments. After
                        // that the pin is hidden and the controller's UI settings are applied.
                        telsaNixMapManager.drawRouteSegments(routeData.points ?: emptyList(), null, dpToPx(38).toInt())
                        // Hide placeholder when route drawn
                        ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), false)
                        telsaNixMapManager.configureUiSettings()
                    }
                } else {
                    // With no drawable route line, the camera is fitted instead. If the controller
                    // has not reached state -20, a RouteBoundsListener is attached forever to its
                    // state. At -20 the camera animates to bounds holding the first and last
                    // current points, with 120 dp padding.
                    val pts = telsaNixMapManager
                    val stateValue = pts.state.value
                    if (stateValue == null || stateValue != -20) {
                        pts.state.observeForever(RouteBoundsListener(pts, pts))
                    } else {
                        try {
                            // Камера охватывает первую и последнюю точки маршрута
                            if (pts.currentPoints.size >= 2) {
                                val boundsBuilder = LatLngBounds.Builder()
                                // An exception from parsing a point or from the camera call is
                                // printed by the catch below, and only the camera move is skipped.
                                val origin = pts.parseLatLng(pts.currentPoints[0].textpoint)
                                val destination = pts.parseLatLng(pts.currentPoints[pts.currentPoints.lastIndex].textpoint)
                                boundsBuilder.include(origin)
                                boundsBuilder.include(destination)
                                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                                    boundsBuilder.build(),
                                    TelsaNixApplication.get().dpToPx(120).toInt()
                                )
                                pts.googleMap?.animateCamera(cameraUpdate)
                            }
                        } catch (error: Exception) {
                            error.printStackTrace()
                        }
                    }

                    // With two or more points, drawRouteSegments is called with a null list. The
                    // pin, the arrival time text and the brick image are then hidden.
                    if (currentOrderViewModel.pointsState.points.size >= 2) {
                        telsaNixMapManager.drawRouteSegments(null, null, dpToPx(38).toInt())
                        ViewUtils.setVisible(findViewById<FrameLayout>(ViewIds.general_view_placeholder_container), false)
                        telsaNixMapManager.configureUiSettings()
                        ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text), false)
                        ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_brick), false)
                    }
                }
                val pointsCount = currentOrderViewModel.pointsState.points.size
                // The add-stop button is shown only for 2 to 5 points: 3 points shows it, while 1
                // or 6 hide it.
                setAddPointButtonState(pointsCount in 2..5)
            }
            if (carClassesError != null) {
                ViewUtils.setVisible(findViewById<CardView>(ViewIds.general_view_global_progress_bar), false)
            }
        }
    }

    val driverEventObserver: Observer<PointsChangedData> = Observer { event ->
        updateRoutePoints(event)
    }

    /**
     * Rebuilds the wishes title, the line under the first address and the payment summary from
     * each CurrentOrderData. count is how many of four fields are set: pre-order time, other
     * person's phone, comment and tariff options. Zero gives the generic title, exactly one gives
     * a text specific to that field, and more give the numbered form. For example, a comment plus
     * a pre-order time gives the wishes string with 2.
     */
    val orderDataObserver: Observer<CurrentOrderData> = Observer { summary ->
        // Обновляем бейдж в разделе "Пожелания" при смене времени/пожеланий/опций
        val optionNames = (optionsInteractor as TariffOptionsManager).getOptionNames()
        val count = listOf(
            summary.datePre.isNotEmpty(),
            summary.anotherPersonPhone.isNotEmpty(),
            summary.comment.isNotEmpty(),
            optionNames.isNotEmpty(),
        ).count { it }

        val wishesTitle = when {
            count == 0 -> getString(R.string.comment_and_options)
            // For the time-only title, datePre must parse with the pattern "yyyy-M-d H:m"; a value
            // that does not parse throws from LocalDateTime.parse inside this observer.
            count == 1 && summary.datePre.isNotEmpty() && summary.comment.isEmpty() && optionNames.isEmpty() && summary.anotherPersonPhone.isEmpty() ->
                getString(
                    R.string.time_of_order,
                    LocalDateTime.parse(summary.datePre, DateTimeFormatter.ofPattern("yyyy-M-d H:m")).toOrderTimeText()
                )
            count == 1 && summary.datePre.isEmpty() && summary.comment.isNotEmpty() && optionNames.isEmpty() && summary.anotherPersonPhone.isEmpty() ->
                getString(R.string.comment_only, summary.comment)
            count == 1 && summary.datePre.isEmpty() && summary.comment.isEmpty() && optionNames.isNotEmpty() && summary.anotherPersonPhone.isEmpty() -> {
                // Options are joined with ", " and the final separator is cut. Names A and B give
                // "A, B, " (length 6); deleting from index 4 to 6 leaves "A, B".
                val optionsText = StringBuilder().apply {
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
            // The time part exists only when datePre passes isValidDate with "yyyy-M-d HH:mm";
            // otherwise it is empty. A time today shows the hour unpadded and the minute through
            // formatTwoDigits. A time on another day puts the day number and month name in front.
            val orderDate = DateTimeUtils.parseDate(summary.datePre, "yyyy-M-d HH:mm")
            val now = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalDateTime()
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
        // Both parts give "time • entry", an entry alone gives the entry, and otherwise the time
        // part is used. An empty result falls to the branch below.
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
            val holder = lastNearestAddressesHolder as RoutePointsStore
            if  (holder.points.isNotEmpty()) {
                ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_first_point_sub_text), true)
                findViewById<TextView>(ViewIds.general_view_first_point_sub_text)?.text =
                    getString(R.string.addresses_nearest, holder.points.size)
            } else {
                ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_first_point_sub_text), false)
                findViewById<TextView>(ViewIds.general_view_first_point_sub_text)?.text = ""
            }
        }

        // Payment summary precedence: a saved card token wins. Next, an unset method type with
        // cashless set shows the pay_from_corp text. Then comes the one mobile method type
        // compared by string here, and anything else shows cash.
        if (summary.cardToken.isNotEmpty()) {
            setPaymentSummary(
                currentOrderViewModel.getCardDescription(),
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

    val addressEvents2: Observer<OrderCreationData> = Observer { status ->
        onOrderStateChanged(status)
    }


    /**
     * Drives the pin overlay from location-dependent data. While an address search is in progress,
     * arrival views are hidden, running animations are cancelled and a 650 ms blink of the
     * progress image starts with HideArrivalViewsListener. Otherwise a 350 ms blink with
     * ArrivalAnimatorListener starts, but only if AnimationUtils.isAnimationRunning() returns
     * false. The first flag of statePointEditLiveData, false when unset, is passed to that
     * listener.
     */
    val eventQueue: Observer<LocationDependData> = Observer { orderState ->
        val isDriverArriveTime = currentOrderViewModel.statePointEditLiveData.value?.first ?: false

        if (orderState.searchAddressProgress) {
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
                HideArrivalViewsListener(this)
            )
        } else {
            AnimationUtils.cancelAnimations()
            if (!AnimationUtils.isAnimationRunning()) {
                AnimationUtils.startBlinkAnimation(
                    findViewById<ImageView>(ViewIds.general_view_placeholder_progress),
                    1,
                    1,
                    2,
                    1,
                    0,
                    350,
                    ArrivalAnimatorListener(this, this, isDriverArriveTime, orderState)
                )
            }
        }

        // A finished search also stops the location button's spin and turns it to a multiple of 90
        // degrees through stopButtonRotation.
        if (!orderState.searchAddressProgress) {
            stopButtonRotation()
        } else {
            ViewUtils.setVisible(findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text), false)
            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_brick), false)
            ViewUtils.setVisible(findViewById<ImageView>(ViewIds.general_view_placeholder_round), false)
        }
    }

    var lastInputText = ""

    /**
     * Null pairs are dropped rather than passed to applyMapMode.
     */
    private val locationStatusLiveData = Observer<Pair<Boolean, Int>> { pair ->
        pair?.let { applyMapMode(it) }
    }

    /**
     * Restores the order-building controls that updateUiForPoint hides, and hides the map commit
     * button. applyMapMode calls it when point picking ends, and showInitError calls it when an
     * error clears.
     */
    fun showBottomSheetViews() {
        ViewUtils.setVisible(findViewById<NestedScrollView>(R.id.general_bottomsheet), true)
        ViewUtils.setVisible(findViewById<MaterialButton>(R.id.general_view_create_order_button), true)
        ViewUtils.setVisible(findViewById<FrameLayout>(R.id.general_bottomsheet_payment), true)
        ViewUtils.setVisible(findViewById<TextView>(R.id.general_bottomsheet_payment_text), true)
        ViewUtils.setVisible(findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser), true)
        findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.requestLayout()
        ViewUtils.setVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose), false)
        ViewUtils.setVisible(findViewById<TextView>(R.id.general_view_second_point_text), true)
        ViewUtils.setVisible(findViewById<LinearLayout>(R.id.general_view_first_point_container), true)
        ViewUtils.setVisible(findViewById<FrameLayout>(R.id.general_bottomsheet_payment), true)

    }
    /**
     * Acts only while the map type card is visible. The card is hidden and the chooser button
     * returns with a 250 ms fade from transparent.
     */
    fun hideMapTypes() {
        if (ViewUtils.isVisible(findViewById<CardView>(R.id.map_type_card_view))) {
            ViewUtils.setVisible(findViewById<CardView>(R.id.map_type_card_view), false)
            ViewUtils.setVisible(findViewById<ImageView>(R.id.general_view_choose_map_type_button), true)
            AnimationUtils.createFloatAnimator(
                findViewById(telsanix.portland.R.id.general_view_choose_map_type_button),
                "alpha", 0.0f, 1.0f, 250
            ).start()

        }
    }

    // Subscribes the location observer only once.
    private fun observeLocation(){
        // hasObservers is true for any observer, so an eventQueue attached through
        // observeOrderData also counts and no second subscription is made.
        if(!locationDependViewModel.locationDependLiveData.hasObservers()) {
            locationDependViewModel.locationDependLiveData.observe(this, eventQueue)
        }
    }
    /**
     * Calls the number stored under "disp_phone". Without CALL_PHONE it only requests the
     * permission with request code 24, and onRequestPermissionsResult places the call if that
     * request is granted.
     */
    private fun dialPhone(){
        val grantedCall = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CALL_PHONE
        )
        if (grantedCall != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                                                   arrayOf(Manifest.permission.CALL_PHONE), 24)
        } else {
            val intent = Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel: " + prefManager.getString("disp_phone"))
            )
            startActivity(intent)

        }
    }
    /**
     * Opens EnterActivity with the "loginOtherFirm" extra. EnterActivity checks only that the
     * extra is present and then shows ChooseServiceFragment. This activity stays open.
     */
    fun openEnterActivity(){
        val enterActivity=Intent(this, EnterActivity::class.java)
        enterActivity.putExtra("loginOtherFirm", "...")
        startActivity(enterActivity)
    }
    /**
     * Does nothing while a "TypeAddressNewFragment" is shown. With at most two points it opens the
     * address search for point 1, whose result replaces or adds that point. With three or more
     * points, for example a pickup plus two stops, the multi-point dialog opens instead.
     */
    fun showAddPointDialog(){
        val search = !ViewUtils.isFragmentShown(this, "TypeAddressNewFragment")
        if (currentOrderViewModel.pointsState.points.size <= 2&&search) {

            showFragment(VoiceAddressFragment.newInstance(
                { currentOrderViewModel.addOrReplacePoint(1, it) },
                showKeyboard = false,
                showOnlyMap = true,
                resetAction = { currentOrderViewModel.showPointEdit(1) },
                point = currentOrderViewModel.getPointStreet(1),
                title = getString(telsanix.portland.R.string.type_address_what_way)
            ), "TypeAddressNewFragment")
        } else if(search){
            MultiplePointsEditDialog.newInstance(null)
                .show(supportFragmentManager, "MultiplePointsEditDialog")
        }
    }
    /**
     * DrawerLayout throws IllegalArgumentException when it has no drawer at that gravity; the
     * catch prints it instead of letting it crash the activity.
     */
    fun openDrawer(){
        try{
            if(!findViewById<DrawerLayout>(telsanix.portland.R.id.general_view_navigation_drawer).isDrawerOpen(Gravity.START))
                findViewById<DrawerLayout>(telsanix.portland.R.id.general_view_navigation_drawer).openDrawer(Gravity.START)
        }catch (e:IllegalArgumentException){
            e.printStackTrace()}
    }
    /**
     * Shown only while exitDialogShown is false, that is, while the activity is resumed. Yes
     * finishes the activity.
     */
    private fun showExitDialog(){
        if(!exitDialogShown) {
            val yesNoDialogFragment=YesNoDialogFragment()
            yesNoDialogFragment.onYesClick={
                finish()
            }
            yesNoDialogFragment.onNoClick=null
            yesNoDialogFragment.yesText=""
            yesNoDialogFragment.noText=""
            yesNoDialogFragment.title=getString(telsanix.portland.R.string.are_you_really_want_to_exit_app)
            yesNoDialogFragment.dismissOnClick=true
            yesNoDialogFragment.show(supportFragmentManager,"exitApp")
        }
    }

    fun showOrderOptions(){
        // Shows the menu only if no DialogFragment sits under this tag, so repeated taps add no

        // second copy.
        if (supportFragmentManager.findFragmentByTag("All order options") !is DialogFragment) {
            OrderWishesMenuFragment.newInstance().show(
                supportFragmentManager, "All order options"
            )
        }
    }

    /**
     * Shows the map type card with its inflated animator and hides the chooser button. A new
     * layout manager and MapTypeAdapter are set on every call.
     */
    fun showMapTypes(){
        ViewUtils.setVisible(findViewById<CardView>(R.id.map_type_card_view), true)
        ViewUtils.setVisible(findViewById<ImageView>(R.id.general_view_choose_map_type_button), false)
        val anim = AnimatorInflater.loadAnimator(this, R.animator.map_types_animator)
        anim.setTarget(findViewById(R.id.map_type_card_view))
        anim.start()
        findViewById<RecyclerView>(R.id.map_types_list)
            .layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.map_types_list).adapter=MapTypeAdapter(GeneralActivityCallback(this))

    }
    /**
     * The checks run in order, and the first failing one stops the flow. No points shows a
     * snackbar. A required second point that is missing shows a snackbar with an action and
     * shrinks the collapser to zero in 50 ms. A first point without a house number opens
     * TypeHouseDialog. A required entrance for an address point with no comment opens the entrance
     * fragment. Only when all checks pass is createNewOrder called.
     */
    fun processOrderCreation() {
        if (currentOrderViewModel.pointsState.points.isEmpty()) {
            Snackbar.make(
                findViewById(telsanix.portland.R.id.general_view_navigation_drawer),
                getString(telsanix.portland.R.string.choose_pls_first_point), 3000
            ).show()
            return
        }
        // The "without_second_point" preference decides whether a destination is required. With it
        // set and a single point, no order is created here.
        if (ViewUtils.isFlagSet(prefManager.getString("without_second_point"))
            && currentOrderViewModel.pointsState.points.size < 2
        ) {
            val snackbar = Snackbar.make(
                findViewById(telsanix.portland.R.id.general_view_card_view_with_address),
                getString(telsanix.portland.R.string.choose_pls_second_point),
                Snackbar.LENGTH_LONG
            )
            snackbar.setAction(
                telsanix.portland.R.string.choose_seconmd_point,
                GeneralActivityClickListener(this)
            )
            snackbar.show()
            val collapser = findViewById<FloatingActionButton>(telsanix.portland.R.id.general_bottomsheet_collapser)
            val oberAnimate= AnimationUtils.createFloatAnimator(collapser,"scaleX",1.0f,0.0f,50)
            val overaminate1= AnimationUtils.createFloatAnimator(collapser,"scaleY",1.0f,0.0f,50)
            val setAnimator = AnimatorSet()
            setAnimator.playTogether(oberAnimate,overaminate1)
            setAnimator.addListener(CollapserAnimatorListener(collapser))
            setAnimator.start()
            snackbar.addCallback(GeneralSnackbarCallback(this))
            return
        }
        // isFirstPointHouseMissing is checked before the entrance rule, so a pickup without a
        // house number never reaches the entrance fragment in this call.
        if (currentOrderViewModel.isFirstPointHouseMissing) {
            TypeHouseDialog.newInstance(ActivityStringHandler(this))
                .show(supportFragmentManager, "TypeHouse")

        } else if (ViewUtils.isFlagSet(prefManager.getString("requery_entry_entrance"))
                   && currentOrderViewModel.isFirstPointAddress
                   && currentOrderViewModel.orderComment.isEmpty()) {

            showFragment(EntranceEnterFragment.newInstance(PriceInputHandler(this),
                currentOrderViewModel.pointsState.points[0].beautifulAddress,
                currentOrderViewModel.orderComment), "EntranceFragment")

        } else {

                // Create the order immediately.

            currentOrderViewModel.createNewOrder()
        }
    }
    /**
     * Opens the pickup search only when the map commit button is hidden, the network state is true
     * and no "TypeAddressNewFragment" exists. The result replaces or adds point 0, and resetAction
     * calls showPointEdit(0).
     */
    fun showTypeAddressDialog(){
        if(!ViewUtils.isVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose))){
            if((ViewUtils.isTrue(appInitializrViewModel.networkState.value))) {
                if(supportFragmentManager.findFragmentByTag("TypeAddressNewFragment") == null) {
                    showFragment(VoiceAddressFragment.newInstance({ pointAddress ->
                        currentOrderViewModel.addOrReplacePoint(0, pointAddress)
                    }, showKeyboard = true,
                        showOnlyMap = true,
                        resetAction = {
                            currentOrderViewModel.showPointEdit(0)
                        },
                        comment = currentOrderViewModel.orderComment,
                        resultCallback = AddressResultCallback(this),
                        point = currentOrderViewModel.getPointStreet(0),
                        color = R.color.colorRed,
                        title = getString(R.string.type_address_from)),"TypeAddressNewFragment")
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.general_coordinator_layout
    }

    /**
     * показывает флешбар (если он еще не показан), пишет, что адрес не найден, и скрывает прогресс
     */
    fun showNoAddressFlashbar() {
        // The flashbar is built once and kept in flashbar; later calls only show it again when it
        // is not on screen. In every case the first address line is set to the not-found text. If
        // no blink is running, a 350 ms blink of the progress image starts and hides the image
        // when it ends.
        val current = flashbar
        if (current == null) {
            val builder = FlashbarContainer.Builder(activityHolder.activity).apply {
                gravity = FlashbarContainer.Gravity.TOP
                backgroundColor = ContextCompat.getColor(activity, R.color.colorPrimary)
                title = activity.getString(R.string.need_to_enable_gps)
                titleTypeface = ResourcesCompat.getFont(activityHolder.activity,
                        R.font.ios_text)!!
                titleColor = R.color.colorBlack
                positiveText = activity.getString(R.string.give_gps_permission)
                positiveTextColor = R.color.colorBlack
                titleSize = 16f
                showAnimator = AnimatorHelper.slideAnimationBuilder(activityHolder.activity).build().apply {
                    duration = 750
                    alpha = true
                    interpolator = OvershootInterpolator()
                }
                hideAnimator = AnimatorHelper.slideAnimationBuilder(activityHolder.activity).build().apply {
                    duration = 400
                    interpolator = AccelerateDecelerateInterpolator()
                }
                positiveTypeface = ResourcesCompat.getFont(activityHolder.activity,
                        R.font.ios_text)!!
                positiveTextSize = 19f
                negativeText = activity.getString(R.string.dont_give_permission)
                negativeTextColor = R.color.colorBlack
                negativeTypeface = ResourcesCompat.getFont(activityHolder.activity,
                        R.font.ios_text)!!
                negativeTextSize = 19f
                flashbarPermissionClickListener = FlashbarPermissionHelper(activityHolder)
                dismissListener = FlashbarListener()
            }
            // направление и сторона появления флешбара
            builder.showAnimator = when (builder.gravity) {
                // gravity was set to TOP above, so only this branch runs; it reuses the show
                // animator built above and sets its direction to ENTER. The when covers both
                // FlashbarContainer.Gravity values because its result is assigned.
                FlashbarContainer.Gravity.TOP -> (builder.showAnimator
                        ?: AnimatorHelper.slideAnimationBuilder(builder.activity).build()).apply {
                    direction = SlideAnimation.Direction.ENTER
                    gravity = FlashbarContainer.Gravity.TOP
                }
                FlashbarContainer.Gravity.BOTTOM -> (builder.showAnimator
                        ?: AnimatorHelper.slideAnimationBuilder(builder.activity).build()).apply {
                    direction = SlideAnimation.Direction.ENTER
                    gravity = FlashbarContainer.Gravity.BOTTOM
                }
            }
            // направление и сторона скрытия флешбара
            builder.hideAnimator = when (builder.gravity) {
                // Same choice for hiding, with direction EXIT on the hide animator.
                FlashbarContainer.Gravity.TOP -> (builder.hideAnimator
                        ?: AnimatorHelper.slideAnimationBuilder(builder.activity).build()).apply {
                    direction = SlideAnimation.Direction.EXIT
                    gravity = FlashbarContainer.Gravity.TOP
                }
                FlashbarContainer.Gravity.BOTTOM -> (builder.hideAnimator
                        ?: AnimatorHelper.slideAnimationBuilder(builder.activity).build()).apply {
                    direction = SlideAnimation.Direction.EXIT
                    gravity = FlashbarContainer.Gravity.BOTTOM
                }
            }
            flashbar = FlashbarContainer(builder).apply { init() }
            flashbar?.let { it.flashbarContainerView.show(it.builder.activity) }
        } else if (!current.flashbarContainerView.isShown.orFalse()) {
            // isShown is read through orFalse, so a null value counts as not shown and the
            // flashbar is shown again.
            flashbar?.let { it.flashbarContainerView.show(it.builder.activity) }
        }
        general_view_first_point_text.text = getString(R.string.cant_find_address)
        AnimationUtils.cancelAnimations()
        if (AnimationUtils.runningAnimation?.isRunning != true) {
            AnimationUtils.startBlinkAnimation(general_view_placeholder_progress, 1, 1, 2, 1, 0, 350,
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            general_view_placeholder_progress.setVisible(false)
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {

                        }

                    })
        }
    }

    /**
     * убирает вращение с кнопки и доворачивает ее до ближайшего угла, кратного 90 градусам
     */
    fun stopButtonRotation() {
        animatorHolder.rotationAnimator.cancel()
        general_view_check_location_button.rotation
                .also {
                    // Remainder to the last multiple of 90. A rotation of 130 gives 40 and
                    // animates from 130 to 180 in 300 ms; 270 gives 0 and nothing moves.
                    val add = (it % 90f)
                    if (add != 0f) {
                        AnimationUtils.createFloatAnimator(general_view_check_location_button, "rotation", it, 90f - add + it, 300).start()
                    }
                }
    }

    /**
     * Stops both grey circles. It cancels their animators, removes a pending greyCircleRunnable so
     * that runnable cannot start the second circle afterwards, and scales both views to 0.
     */
    fun resetGreyCircles() {
        showAnimator?.cancel()
        hideAnimator?.cancel()
        mainHandler.removeCallbacks(greyCircleRunnable)
        general_view_grey_circle.scaleX = 0f
        general_view_grey_circle.scaleY = 0f
        general_view_grey_circle_second.scaleX = 0f
        general_view_grey_circle_second.scaleY = 0f
    }

    /**
     * Attaches the route-line click handlers. setupViewModels clears them in the -240 state and
     * calls this again when leaving it.
     */
    fun setClickListeners() {
        general_view_first_point_container.setOnClickListener(ClickListener(0, this))
        general_view_second_point_text.setOnClickListener(ClickListener(1, this))
    }

    /**
     * Turns created-orders events into dialogs by message id; ids other than -6, -3 and -9 are
     * ignored. args and action are cast without checks, so each id must come with the types used
     * here.
     */
    fun handleOrderEvent(event: CreatedOrdersMessageEvent) {
        when (event.messageId) {
            // прогресс отмены заказа
            -6 -> {
                // For -6, a true first value shows the blocking progress dialog under "progDial".
                // A false value dismisses whatever DialogFragment holds that tag, and shows the
                // cancellation message when the second value is not empty.
                val data = event.args as Pair<Boolean, String>
                if (data.first) {
                    val dialog = BlockingProgressDialog.create(getString(R.string.wait_for_cancel))
                    dialog.show(supportFragmentManager, "progDial")
                } else {
                    val d = supportFragmentManager.findFragmentByTag("progDial")
                    (d as? DialogFragment)
                            ?.dismiss()
                    if (data.second.isNotEmpty()) {
                        val dialog = OrderCancelledDialog.newInstance(data.second)
                        dialog.show(supportFragmentManager, "TelsaNixInfoAlert")
                    }
                }
            }
            // подтверждение отмены заказа
            -3 -> {
                // For -3, yes on the confirmation opens the cancel reasons dialog for this order
                // with the supplied action. The question text differs for an order still in
                // "search_car".
                val order = event.args as Order
                val action = event.action as (String, Int) -> Unit
                val showFeedbackDialog = {
                    val dialog = CancelReasonsDialogFragment.newInstance(order.orderId, action)
                    dialog.show(supportFragmentManager, "Cancelreasons")
                    Unit
                }
                val message = if (order.status == "search_car")
                    getString(R.string.current_orders_sec_text_are_you_sure_to_cancel)
                else
                    getString(R.string.current_orders_sec_text_are_you_sure_to_cancel_driver_found)

                YesNoDialogFragment().apply {
                    onYesClick = showFeedbackDialog
                    onNoClick = null
                    yesText = ""
                    noText = ""
                    title = message
                    dismissOnClick = true
                }.show(supportFragmentManager, "Cancel Alert")
            }
            // оценка поездки
            -9 -> {
                // For -9, the mobile payment type compared here first opens a payment confirmation
                // fragment, and the first lambda passed to it opens the rating. Every other
                // payment method opens the rating at once.
                val order = event.args as Order
                if (order.paymentMethod == "beeline.kg") {
                    val fragment = MobilePaymentConfirmFragment.newInstance({
                        val dialog = RateMyRideFragment.newInstance(order)
                        dialog.show(supportFragmentManager, "RateMyRide")
                    }, {}, order.orderId)
                    fragment.show(supportFragmentManager, "beeline")
                } else {
                    val fragment = RateMyRideFragment.newInstance(order)
                    fragment.show(supportFragmentManager, "RateMyRide")
                }
            }
        }
    }

    /**
     * While the map type card is visible, a touch whose raw coordinates fall outside the card's x,
     * y, width and height hides the card and is consumed, so it reaches no other view. Touches
     * inside the card, and all touches while it is hidden, dispatch normally. Any exception falls
     * back to the default dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            val x = ev.rawX
            val y = ev.rawY
            val consumed: Boolean
            if (map_type_card_view == null) {
                return super.dispatchTouchEvent(ev)
            }
            if (map_type_card_view != null && map_type_card_view.visibility == View.VISIBLE) {
                // нажатие вне карточки выбора типа карты
                if (x < map_type_card_view?.x.orDefault(0f)
                        || x > map_type_card_view?.x.orDefault(0f) + map_type_card_view?.width.orDefault(0)
                        || y < map_type_card_view.y.orDefault(0f)
                        || y > map_type_card_view?.y.orDefault(0f) + map_type_card_view.height) {
                    hideMapTypes()
                    consumed = true
                } else {
                    consumed = super.dispatchTouchEvent(ev)
                }
            } else {
                consumed = super.dispatchTouchEvent(ev)
            }
            consumed
        } catch (e: Exception) {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * A cancelled result returns first. Request 12 reads a picked contact: first the contact id
     * from the returned uri, then the first phone number for that id. number keeps its initial
     * value when no row is found or a query throws, and setOrderForAnotherPerson receives it in
     * either case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // выбор контакта
        if (requestCode == 12 && data != null) {
            //Получаем Uri из контакта
            val model = currentOrderViewModel
            var number = ""
            val uri: Uri? = data.data
            val contentResolver = contentResolver
            //Запрашиваем ID
            val c = uri?.let { contentResolver.query(it, null, null, null, null) }
            // The contact cursor is closed on every path: in finally after a first row, or
            // directly when there is none.
            if (c != null) {
                if (c.moveToFirst()) {
                    try {
                        val id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))
                        val phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)
                        // The let always yields a Boolean when phones is non-null, so phones is
                        // closed whenever the query returned a cursor.
                        if (phones?.let { cursor ->
                                    if (cursor.moveToFirst()) {
                                        number = cursor.getString(cursor.getColumnIndex(
                                                ContactsContract.CommonDataKinds.Phone.NUMBER))
                                        return@let true
                                    }
                                    return@let false
                                } != null) {
                            phones?.close()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        c.close()
                    }
                } else {
                    c.close()
                }
            }
            model.setOrderForAnotherPerson(number)
        }
    }

    /**
     * After the base class handling, copies the drawer's open state into
     * activityScope.isOpenDrawer.
     */
    protected inner class DrawerToggle(activity: Activity, drawerLayout: DrawerLayout,
                                       toolbar: Toolbar?, @StringRes openDrawerContentDescRes: Int,
                                       @StringRes closeDrawerContentDescRes: Int) : ActionBarDrawerToggle(activity,
            drawerLayout, toolbar, openDrawerContentDescRes,
            closeDrawerContentDescRes) {

        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            activityScope.isOpenDrawer = true
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            activityScope.isOpenDrawer = false
        }
    }

    /**
     * Dragging, collapsed and expanded states post a refresh of activityScope's adapter through
     * the first row of its route list; with no first row nothing is posted. Collapsing also stops
     * the location button's spin. onSlide forwards the offset to activityScope unless the map
     * controls are hidden. onCreate attaches GeneralBottomSheetCallback to the order sheet, not
     * this class.
     */
    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val childAtPosition = activityScope.routeList.layoutManager?.findViewByPosition(0)
            when (newState) {
                BottomSheetBehavior.STATE_DRAGGING -> childAtPosition?.post {
                    activityScope.adapter.notifyDataSetChanged()
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    childAtPosition?.post {
                        activityScope.adapter.notifyDataSetChanged()
                    }
                    stopButtonRotation()
                }
                BottomSheetBehavior.STATE_EXPANDED -> childAtPosition?.post {
                    activityScope.adapter.notifyDataSetChanged()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            if (isMapControlsHidden()) return
            activityScope.setSheetOffset(slideOffset)
        }
    }

	/**
	 * Back handling in priority order. A non-empty fragment back stack is popped, window and
	 * status bar colors are restored, and the banner returns only when the stack becomes empty.
	 * Otherwise a favorite addresses fragment is removed, and then the first matching case
	 * applies. An open drawer closes. With two or more points, the commit button ends point
	 * editing, or outside -240 the route is cleared. With fewer points, a visible map type card
	 * hides, an entrance dialog is dismissed, or the default back runs.
	 */
	override fun onBackPressed() {
		if (supportFragmentManager.backStackEntryCount != 0) {
			super.onBackPressed()
			if (supportFragmentManager.fragments.isNotEmpty()) {
				ViewUtils.setWindowColor(window, ContextCompat.getColor(this, R.color.colorAlmostWhite))
			}
			if (supportFragmentManager.backStackEntryCount == 0) {
				window?.let {
					ViewUtils.setStatusBarColor(it, ContextCompat.getColor(this, R.color.colorPrimaryDark))
				}
				if (BoolUtils.isTrue(bottomOverlay?.isLocked)) {
					ViewUtils.setWindowColor(window, ContextCompat.getColor(this, R.color.colorAlmostWhite))
				}
			}
			bottomOverlay?.let {
				ViewUtils.setVisible(it.animatedView, supportFragmentManager.backStackEntryCount == 0)
			}
			return
		}
		// The cast requires whatever holds the "EditEntrance" tag to be a BaseDialogFragment.
		val editEntranceDialog = supportFragmentManager.findFragmentByTag("EditEntrance") as BaseDialogFragment?
		supportFragmentManager.findFragmentByTag("FavoriteAddresses")?.let { fragment ->
			supportFragmentManager.beginTransaction().apply {
				setCustomAnimations(R.animator.fragment_open_enter, R.animator.fragment_open_exit, R.animator.fragment_close_enter, R.animator.fragment_close_exit)
				remove(fragment)
				// The removal is itself put on the back stack, so a later pop restores the
				// fragment.
				addToBackStack(null)
				commit()
			}
		}
		if (BoolUtils.isTrue((findCachedView(ViewIds.general_view_navigation_drawer) as DrawerLayout?)?.isDrawerOpen(GravityCompat.START))) {
			closeNavigationDrawer()
		} else {
			if (currentOrderViewModel.pointsState.points.size >= 2) {
				if (((findCachedView(ViewIds.general_view_commit_map_choose) as MaterialButton)).visibility == View.VISIBLE) {
					currentOrderViewModel.hidePointEdit()
				} else {
					// Outside -240 the route is cleared. setClearPoints(true) is called, the
					// camera centers, the pickup click handler is restored, the red pin is shown,
					// and markers and route objects are removed. In -240 the default back runs
					// instead.
					if (createdOrdersMainViewModel.message.value != -240) {
						currentOrderViewModel.setClearPoints(true)
						telsaNixMapManager.centerOnDriver(true)
						(findCachedView(ViewIds.general_view_first_point_container) as LinearLayout).setOnClickListener(ClickListener(0, this))
						ViewUtils.setVisible(findCachedView(ViewIds.general_view_placeholder_container) as FrameLayout, true)
						(findCachedView(ViewIds.general_view_placeholder) as ImageView?)?.setImageDrawable(
							ContextExtensions.getDrawableCompat(this, R.drawable.ic_placeholder_red)
						)
						telsaNixMapManager.orderInfoHelper.clearMarkers()
						telsaNixMapManager.clearAllRouteObjects()
					} else {
						super.onBackPressed()
					}
				}
			} else {
				if ((findCachedView(ViewIds.map_type_card_view) as CardView).visibility == View.VISIBLE) {
					hideMapTypes()
				} else {
					// dismiss returns Unit, so the elvis branch runs the default back only when no
					// entrance dialog exists.
					editEntranceDialog?.dismiss()
					?: kotlin.run {
						super.onBackPressed()
					}
				}
			}
		}
		// The banner view is visible only with an empty back stack, so fragments shown over the
		// map keep it hidden.
		bottomOverlay?.let {
			ViewUtils.setVisible(it.animatedView, supportFragmentManager.backStackEntryCount == 0)
		}
	}

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		TelsaNixApplication.get().getUserComponent().inject(this)
		currentOrderViewModel = ViewModelProviders.of(this, currentOrderViewModelFactory).get(CurrentOrderViewModel::class.java)
		val chatViewModel = ViewModelProviders.of(this, chatViewModelFactory).get(ChatViewModel::class.java)
		appInitializrViewModel = ViewModelProviders.of(this, telsaNixInitializrViewModelFactory).get(TelsaNixAppInitializrViewModel::class.java)
		secondaryFeaturesViewModel = ViewModelProviders.of(this, secondaryFeaturesViewModelFactory).get(FontSettingsViewModel::class.java)
		createdOrdersMainViewModel = ViewModelProviders.of(this, createdOrdersViewModelFactory).get(CreatedOrdersViewModel::class.java)
		locationDependViewModel = ViewModelProviders.of(this, locationDependViewModelFactory).get(LocationDependViewModel::class.java)
		// Initialization starts before any view is set, and its results are observed later in
		// setupViewModels. LiveData hands a late observer the latest value, so a result that
		// arrives first is not lost.
		appInitializrViewModel.startInitialization(false)
		setContentView(R.layout.layout_for_general)
		// A fresh start passes to setManualMode whether fine location is granted. A restored
		// instance instead sets the loader screen straight to transparent.
		if (bundle == null) {
			locationDependViewModel.setManualMode(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		} else {
			(findCachedView(ViewIds.general_view_loader_screen))!!.alpha = 0F
		}
		// Builds the banner's three styled text views and their texts. The blocked-user bar is
		// inflated only when the banner has a window root.
		bottomOverlay = MessageBanner(this)
		bottomOverlay?.let {
			it.topMessage = TextView(ContextThemeWrapper(it.activity, R.style.ConnectionFailed))
			it.bottomMessage = TextView(ContextThemeWrapper(it.activity, R.style.ConnectionResumedAndReturnToOrder))
			it.animatedView = TextView(ContextThemeWrapper(it.activity, R.style.ConnectionResumedAndReturnToOrder))
			it.windowRoot?.let { container ->
				it.contentView = LayoutInflater.from(it.activity).inflate(R.layout.view_you_are_blocked_screen_top, container, false)
			}
			it.topMessage?.text = it.activity.getString(R.string.check_internet_connection)
			it.bottomMessage?.text = it.activity.getString(R.string.connetion_resumed)
			it.animatedView?.text = it.activity.getString(R.string.return_to_order)
		}
		// The order sheet gets GeneralBottomSheetCallback. Its content starts transparent,
		// matching the alpha of 0 that the callback gives the collapsed state.
		generalBottomSheetBehavior = BottomSheetBehavior.from(findCachedView(ViewIds.general_bottomsheet) as NestedScrollView)
		generalBottomSheetBehavior.setBottomSheetCallback(GeneralBottomSheetCallback())
		(findCachedView(ViewIds.general_bottomsheet_root_container) as LinearLayout).alpha = 0F
		createdOrdersBottomSheetBehavior = BottomSheetBehavior.from(findCachedView(ViewIds.layout_created_orders_view)!!)
		// The layout must hold a SupportMapFragment under R.id.map; the cast throws otherwise.
		val fragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
		if (bundle == null) {
			// On a fresh start the map fragment is retained and setupViewModels runs now with a
			// null map. A restored instance passes a GeneralActivityListener to getMapAsync
			// instead.
			fragment.setRetainInstance(true)
			setupViewModels(null)
		} else {
			fragment.getMapAsync(GeneralActivityListener(this))
		}
		// The saved font size is applied after the map setup has been started.
		applyTextSizes(prefManager.getFontSize().toFloat())
		// fontSize emissions go to a PaymentFragmentObserver bound to this activity; the initial
		// size comes from prefManager on the line above.
		secondaryFeaturesViewModel.fontSize.observe(this, PaymentFragmentObserver(this))
		// showNoAddressFlashbar and its FlashbarPermissionHelper read this holder, so it must be
		// set before the flashbar is built.
		activityHolder = ActivityHolder(this)
		(findCachedView(ViewIds.navigation_view_service_name_text) as TextView).text = ViewUtils.joinText(prefManager.getString("Town"), prefManager.getString("Service"))
		(findCachedView(ViewIds.navigation_view_login_other_firm) as ConstraintLayout).setOnClickListener(NavigationClickListener(0, this))
		(findCachedView(ViewIds.general_view_choose_map_type_button) as ImageView).setOnClickListener(NavigationClickListener(1, this))
		// The map type card starts hidden; showMapTypes and hideMapTypes toggle it.
		ViewUtils.setVisible((findCachedView(ViewIds.map_type_card_view) as CardView), false)
		(findCachedView(ViewIds.navigation_view_address_history) as TextView).setOnClickListener(NavigationClickListener(2, this))
		(findCachedView(ViewIds.general_view_navigation_drawer) as DrawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
		(findCachedView(ViewIds.navigation_view_say_about_trouble) as TextView).setOnClickListener(NavigationClickListener(3, this))
		(findCachedView(ViewIds.navigation_view_about_app_subtitle) as TextView).text = getString(R.string.about_app_version, "1.56 (157)")
		(findCachedView(ViewIds.navigation_view_about_app) as LinearLayout).setOnClickListener(NavigationClickListener(4, this))
		(findCachedView(ViewIds.general_view_navigation_drawer) as DrawerLayout).addDrawerListener(WeakDrawerListener(WeakReference(findCachedView(ViewIds.general_view_navigation_drawer) as DrawerLayout)))
		(findCachedView(ViewIds.general_view_first_point_text) as TextView).isSelected = true
		(findCachedView(ViewIds.general_view_second_point_text) as TextView).isSelected = true
		(findCachedView(ViewIds.general_bottomsheet_wishes_text) as TextView).isSelected = true
		(findCachedView(ViewIds.general_bottomsheet_payment_text) as TextView).isSelected = true
		(findCachedView(ViewIds.general_view_navigation_drawer) as DrawerLayout).setScrimColor(ContextCompat.getColor(this, R.color.colorTransparent)) // Не затемнять боковое меню
		// Below API 21 only the single-argument formatNumber is available. Newer versions pass the
		// locale's country code as the second argument.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			(findCachedView(ViewIds.navigation_view_user_phone) as TextView).text = PhoneNumberUtils.formatNumber(prefManager.getString("client_phone"))
		} else {
			(findCachedView(ViewIds.navigation_view_user_phone) as TextView).text = PhoneNumberUtils.formatNumber(prefManager.getString("client_phone"), resources.configuration.locale.country)
		}
		(findCachedView(ViewIds.navigation_view_header) as LinearLayout).setOnClickListener(NavigationClickListener(5, this))
		(findCachedView(ViewIds.navigation_view_driver_management_button) as TextView).setOnClickListener(NavigationClickListener(6, this))
		(findCachedView(ViewIds.general_view_open_navigation_view_button) as ImageView).setOnClickListener(ActionClickListener(7, this))
		(findCachedView(ViewIds.navigation_view_favorite_addresses) as TextView).setOnClickListener(ActionClickListener(8, this))
		(findCachedView(ViewIds.navigation_view_user_preferences) as TextView).setOnClickListener(ActionClickListener(9, this))
		(findCachedView(ViewIds.general_view_check_location_button) as ImageView).setOnClickListener(ActionClickListener(10, this))
		(findCachedView(ViewIds.general_bottomsheet_collapser) as FloatingActionButton).setOnClickListener(ActionClickListener(11, this))
		(findCachedView(ViewIds.general_bottomsheet_payment) as FrameLayout).setOnClickListener(ActionClickListener(12, this))
		(findCachedView(ViewIds.navigation_view_show_news) as TextView).setOnClickListener(ActionClickListener(13, this))
		(findCachedView(ViewIds.navigation_view_promo_code) as TextView).setOnClickListener(ActionClickListener(14, this))
		(findCachedView(ViewIds.navigation_view_enter_your_promocode_button) as TextView).setOnClickListener(ActionClickListener(15, this))
		(findCachedView(ViewIds.general_view_create_order_button) as MaterialButton).setOnClickListener(ActionClickListener(0, this))
		(findCachedView(ViewIds.general_view_commit_map_choose) as MaterialButton).setOnClickListener(ActionClickListener(1, this))
		// Route-line handlers are attached here, alongside the numbered NavigationClickListener
		// and ActionClickListener codes that those classes switch on.
		setClickListeners()
		(findCachedView(ViewIds.navigation_view_become_a_driver) as TextView).setOnClickListener(ActionClickListener(2, this))
		(findCachedView(ViewIds.general_view_add_point_button) as ImageView).setOnClickListener(ActionClickListener(3, this))
		(findCachedView(ViewIds.general_bottomsheet_wishes) as FrameLayout).setOnClickListener(ActionClickListener(4, this))
		(findCachedView(ViewIds.zoom_buttons_add) as ImageView).setOnClickListener(ActionClickListener(5, this))
		(findCachedView(ViewIds.zoom_buttons_substract) as ImageView).setOnClickListener(ActionClickListener(6, this))
		// Only when no map has been chosen before does "map_mobile" pick one. The comparison
		// ignores case: the first map name resource gives 0, the second gives 1, and "kgis" or
		// "osm" gives 2. Any other value leaves the map type untouched.
		val currentMapType = prefManager.getString("map_mobile")
		if (prefManager.getString("current_map").isEmpty()) {
			when {
				currentMapType.toLowerCase() == getString(R.string.google_map).toLowerCase() -> {
					onMapTypeChanged(0)
				}
				currentMapType.toLowerCase() == getString(R.string.two_gis).toLowerCase() -> {
					onMapTypeChanged(1)
				}
				currentMapType.toLowerCase() == "kgis" -> {
					onMapTypeChanged(2)
				}
				currentMapType.toLowerCase() == "osm" -> {
					onMapTypeChanged(2)
				}
			}
		}
		// Paired with the unregister call in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("repeatRide")); // Регистрируем бродкаст
	}

    /**
     * Starts location updates, which onPause stops, and clears exitDialogShown. The banner is
     * hidden when the network is up. The price is recalculated unless the created-orders message
     * is -240.
     */
    override fun onResume() {
        super.onResume()
        locationDependViewModel.startLocationUpdates()
        exitDialogShown = false
        if (appInitializrViewModel.networkState.value.isTrue()) bottomOverlay?.hideMessage()
        val messageId = createdOrdersMainViewModel.message.value
        val noPriceData = messageId != null && messageId == -240
        if (!noPriceData) currentOrderViewModel.calculatePrice()
    }

    /**
     * A request code of -1, or an empty result array as after an interrupted request, is ignored.
     * Code 0, from startLocationSearch, waits for a fix once granted. Code 24, from dialPhone,
     * places the call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != -1 && grantResults.isNotEmpty()) {
            if (requestCode == 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationDependViewModel.waitForLocationFix()
            } else if (requestCode == 24 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val phone = "tel: ${prefManager.getString("disp_phone")}"
                val intent = Intent(Intent.ACTION_CALL, Uri.parse(phone))
                startActivity(intent)
            }
        }
    }

    /**
     * The flag is set before the base onPause runs, so tasks that run after this point see it.
     */
    override fun onPause() {
        exitDialogShown = true
        locationDependViewModel.stopLocationUpdates()
        super.onPause()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * True when either the location button or the order sheet is GONE; INVISIBLE counts as shown.
     * BottomSheetCallback skips slide updates while this holds.
     */
    fun isMapControlsHidden(): Boolean {
        return (findViewById<ImageView>(ViewIds.general_view_check_location_button).visibility == View.GONE ||
                findViewById<NestedScrollView>(ViewIds.general_bottomsheet).visibility == View.GONE)
    }

    /**
     * Scales the second grey circle from 0 to 15, built without the repeat argument that
     * updateOrderState passes for the first circle. CollapserAnimatorListener is given the same
     * view.
     */
    fun createGreyCircleAnimator(): Animator {
        return AnimationFactory.scaleAndFadeAnimator(findViewById<ImageView>(ViewIds.general_view_grey_circle_second), scaleFromTo = (0f to 15f))
            .apply { addListener(CollapserAnimatorListener(findViewById(ViewIds.general_view_grey_circle_second))) }
    }

    /**
     * Returns early only when a "PaymentMethsDF" fragment is shown and the activity is paused. In
     * every other case a new dialog is shown.
     */
    fun showPaymentMethodsDialog() {
        if (isFragmentShown("PaymentMethsDF") && exitDialogShown) return
        val dialog = PaymentMethodsDialog.newInstance()
        dialog.show(supportFragmentManager, "PaymentMethsDF")
    }

    fun closeNavigationDrawer() {
        try {
            if (findViewById<DrawerLayout>(ViewIds.general_view_navigation_drawer).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(ViewIds.general_view_navigation_drawer).closeDrawer(GravityCompat.START)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Registers a one-shot global layout listener, because the base buttons have no height before
     * layout. The peek height is their height plus half the collapser's height; for example, 120
     * px and a 56 px collapser give 148. The same value pads the map and the pin container, the
     * sheet content gets the base height as bottom margin, and the sheet collapses.
     */
    fun setupBottomSheetPeekHeight() {
        findViewById<LinearLayout>(ViewIds.general_view_base_buttons_container).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val baseMenuHeight = findViewById<LinearLayout>(ViewIds.general_view_base_buttons_container).height
                findViewById<LinearLayout>(ViewIds.general_bottomsheet_root_container).setMargins(bottom = baseMenuHeight)

                val peekHeight = baseMenuHeight + findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser).height / 2
                generalBottomSheetBehavior.peekHeight = peekHeight
                telsaNixMapManager.googleMap?.setPadding(0, 0, 0, peekHeight)
                findViewById<FrameLayout>(ViewIds.general_view_placeholder_container).setMargins(bottom = peekHeight)

                generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                // Removing itself keeps later layout passes from resetting the peek height and
                // collapsing the sheet again.
                findViewById<LinearLayout>(ViewIds.general_view_base_buttons_container).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * true attaches the order-building observers to this activity's lifecycle. A repeated call is
     * harmless, because LiveData ignores the same observer with the same owner. false removes the
     * observers on stateLiveData, statePointsLiveData, stateCurrentOrderLiveData,
     * orderCreationState1 and locationDependLiveData.
     */
    fun observeOrderData(observe: Boolean) {
        if (observe) {
            currentOrderViewModel.stateLiveData.observe(this, mapStateObserver)
            currentOrderViewModel.statePointsLiveData.observe(this, driverEventObserver)
            currentOrderViewModel.stateCurrentOrderLiveData.observe(this, orderDataObserver)
            currentOrderViewModel.orderCreationState1.observe(this, addressEvents2)
            currentOrderViewModel.statePointEditLiveData.observe(this, locationStatusLiveData)
            locationDependViewModel.locationDependLiveData.observe(this, eventQueue)
        } else {
            currentOrderViewModel.stateLiveData.removeObserver(mapStateObserver)
            currentOrderViewModel.statePointsLiveData.removeObserver(driverEventObserver)
            currentOrderViewModel.stateCurrentOrderLiveData.removeObserver(orderDataObserver)
            currentOrderViewModel.orderCreationState1.removeObserver(addressEvents2)
            locationDependViewModel.locationDependLiveData.removeObserver(eventQueue)
        }
    }

    /**
     * Enabling shows the add-stop tutorial once, keyed "addnewpoint" in prefManager.runOnce. The
     * button's visibility then follows enabled.
     */
    fun setAddPointButtonState(enabled: Boolean) {
        if (enabled) {
            prefManager.runOnce("addnewpoint") {
                showTutorial(this, createTooltip(findViewById<ImageView>(ViewIds.general_view_add_point_button),
                        getString(R.string.general_view_tutorial_add_more_poins_title),
                        getString(R.string.general_view_tutorial_add_more_poins_subtitle)))
            }
        }
        findViewById<ImageView>(ViewIds.general_view_add_point_button).visible(enabled)
    }

    /**
     * Position 3 gets light icon tints; every other position gets black. The position is saved as
     * "current_map", which stops onCreate from choosing a map again. The map state is reset now if
     * the controller is at -20, and otherwise by a ResultListener once it gets there.
     */
    fun onMapTypeChanged(position: Int) {
        val colorId = if (position == 3) R.color.colorAlmostWhite else R.color.colorBlack
        findViewById<ImageView>(ViewIds.general_view_open_navigation_view_button).tint(colorId)
        findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).tint(colorId)

        prefManager.putValue("current_map", position.toString())
        val result = telsaNixMapManager.state.value
        when {
            result != null && result == -20 -> try {
                telsaNixMapManager.resetMapState()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            else -> telsaNixMapManager.state.observeForever(ResultListener(telsaNixMapManager, this))
        }
    }

    /**
     * Switches the screen to choosing a point on the map: the sheet, create button, collapser and
     * payment views hide and the commit button shows. Point 0 hides the destination line and uses
     * the red pin. Any other index hides the pickup line (and its sub text unless a comment
     * exists), shows the blue pin, clears the route and hides the location button.
     */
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

        if (point == 0) {
            findViewById<TextView>(ViewIds.general_view_second_point_text).visible(false)
            findViewById<ImageView>(ViewIds.general_view_placeholder)?.setImageDrawable(getDrawableCompat(R.drawable.ic_placeholder_red))
            findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose).visible(true)
        } else {
            findViewById<LinearLayout>(ViewIds.general_view_first_point_container).visible(false)
            if (currentOrderViewModel.orderComment.isEmpty()) {
                findViewById<TextView>(ViewIds.general_view_first_point_sub_text).visible(false)
            }
            findViewById<FrameLayout>(ViewIds.general_view_placeholder_container).visible(true)
            findViewById<ImageView>(ViewIds.general_view_placeholder)?.setImageDrawable(getDrawableCompat(R.drawable.ic_placeholder_blue))
            telsaNixMapManager.clearAllRouteObjects()
            findViewById<ImageView>(ViewIds.general_view_check_location_button).visible(false)
        }
    }

    /**
     * Enters placeholder mode once per show; isKeyboardShown blocks repeats until
     * resetBottomSheetState clears it. The first call builds both animator groups from the current
     * peek height, which is kept for later calls; 148 gives 148 to 0 for leaving and 0 to 148 for
     * returning. Unless currentState is already -1, the sheet state is saved, the sheet collapses,
     * location data stops driving the pin and the progress image pulses.
     */
    fun startPlaceholderAnimation() {
        if (isKeyboardShown) return
        isKeyboardShown = true

        if (animationSets == null) {
            animationSets = AnimatorTracker()
            animateBottomControls(0f, -200f, generalBottomSheetBehavior.peekHeight.orZero(), 0, 1f, 0f, 0)
            animateBottomControls(-200f, 0f, 0, generalBottomSheetBehavior.peekHeight.orZero(), 0f, 1f, 1)
        }

        findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text).visible(false)
        findViewById<ImageView>(ViewIds.general_view_placeholder_brick).visible(false)
        findViewById<ImageView>(ViewIds.general_view_placeholder_round).visible(false)

        if (currentState != -1) {
            if (generalBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED || generalBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
                generalSheetState = generalBottomSheetBehavior.state

            generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

            // eventQueue stays detached until observeLocation or observeOrderData(true) attaches
            // it again, so location results do not restart the blink in the meantime.
            locationDependViewModel.locationDependLiveData.removeObserver(eventQueue)
            AnimationUtils.cancelAnimations()
            AnimationUtils.runningAnimation?.cancel()

            findViewById<ImageView>(ViewIds.general_view_placeholder_progress).visible(true)
            findViewById<ImageView>(ViewIds.general_view_placeholder_progress).apply {
                AnimationUtils.runningAnimation = AnimatorSet()
                scaleX = 1f
                scaleY = 1f

                // Pulse the progress view: fade out, then back in
                val startAnim = ObjectAnimator.ofFloat(this, "alpha", .1f, 1f)
                // playSequentially runs the fade-out and then the fade-in. The set's duration of
                // 990 below applies to each child, so one pulse takes about 1980 ms.
                ObjectAnimator.ofFloat(this, "alpha", 1f, .1f).run {
                    AnimationUtils.runningAnimation.playSequentially(this, startAnim)
                }
            }
            AnimationUtils.runningAnimation.duration = 990
            AnimationUtils.runningAnimation.addListener(PlaceholderAnimatorListener())
            AnimationUtils.runningAnimation.start()

            // Moves the navigation button up 200 px while the tracker's activeAnimators play.
            animateNavigationButton(0f, -200f, false, 0)
            currentState = -1
        }
    }

    /**
     * Leaves placeholder mode by clearing isKeyboardShown. If the button was moved before and
     * currentState is not -2, it slides the button back while the tracker's pendingAnimators play,
     * then restores the saved sheet state when that set ends.
     */
    fun resetBottomSheetState() {
        isKeyboardShown = false
        if (rotationAnimator != null && currentState != -2) {
            animateNavigationButton(-200f, 0f, true, 1)
            findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser).rotation = 0f
            currentState = -2
        }
    }

    // Spins the location button and starts tracking once the network is available
    fun startLocationSearch() {
        // With the network up, the button spins without end. A missing fine-location permission is
        // requested with code 0 and the flashbar is shown, and a location fix is awaited either
        // way. With no network, nothing happens.
        if (appInitializrViewModel.networkState.value.isTrue()) {
            val rotation = animatorHolder
            rotation.rotationAnimator.repeatCount = -1
            rotation.rotationAnimator.start()
            if (checkSelfPermissionCompat(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0)
                showNoAddressFlashbar()
            }
            locationDependViewModel.waitForLocationFix()
        }
    }

    /**
     * While an order is being created, the order-building observers are detached and the banner
     * animates out. The saved tariff is reselected, and the map controls hide behind the global
     * progress card. A finished state that was not created shows errorMessage in a toast; a
     * created one does nothing here.
     */
    fun onOrderStateChanged(oc: OrderCreationData) {
        if (oc.progress) {
            observeOrderData(false)
            bottomOverlay?.animateOut()
            if (findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list).adapter?.itemCount.orZero() > 0) {
                // "current_pager_item" holds the tariff index as text, and a value that is not a
                // number selects index 0. z1 true keeps selectTariff from opening the tariff info
                // dialog.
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

    /**
     * Updates the route lines and controls when points change. If args holds 0, the location
     * target moves to the first point, so points must be non-empty then. Two or more points open
     * the sheet; fewer reserve only the peek height. The destination line uses buildRouteText(1),
     * or the "to" string when that is empty.
     */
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
                pointsState.points.size >= 2 -> {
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
            // A count outside 2..5 makes the location button clickable with its normal icon. For
            // example, 1 point gives true, while 3 points give false and the red ring without a
            // click handler.
            updateLocationCheckButton(this !in 2..5)        // соблюдаем условия валидности количества точек на адресе
            // The add-stop button needs 2 to 5 points and a hidden map commit button.
            setAddPointButtonState(!(ViewUtils.isVisible(findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose)) || this !in 2..5)) // соблюдаем условия валидности количества точек на адресе
        }

        findViewById<TextView>(ViewIds.general_view_first_point_text).apply {
            text =
                if (pointsChanged.points.isNotEmpty()) pointsChanged.points[0].shownAddress else getString(R.string.main_point_first_point)
        }
    }


    /**
     * Renders the selected created order; events with changeViewState false are ignored. The
     * address card shows while the order is searching, preliminary or has no bort (null or -1).
     * The route lines come from the order's addresses, the grey circles run only during
     * "search_car", and the created-orders sheet callback is replaced on every call.
     */
    fun updateOrderState(updateData: UpdateOrderData) {
        if (updateData.changeViewState.not()) return

        bottomOverlay?.animateOut()

        with(updateData.updatedOrder) order@{
            val isSearchingOrPreliminary =
                status == "search_car" || status == "preliminary"
            val isBortUnassigned = bortId == null || bortId == -1
            ViewUtils.setVisible(
                findViewById<CardView>(ViewIds.general_view_card_view_with_address),
                isSearchingOrPreliminary || isBortUnassigned
            )

            // The background is fully opaque during "search_car" and cleared otherwise; the slide
            // callback below may change it later.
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
                    // Fewer than two addresses show the taximeter text, and exactly two show the
                    // second address. More addresses are joined after the first with " ➔ " and the
                    // last three characters are cut, so A, B, C gives "B ➔ C".
                    findViewById<TextView>(ViewIds.general_view_second_point_text).text =
                        when {
                            this.size < 2 -> getString(R.string.taximeter)
                            this.size == 2 -> this[1].addressLine
                            else -> StringBuilder().apply {
                                (1 until this@addresses.size).forEach {
                                    append(this@addresses[it].addressLine)
                                    append(" ➔ ")
                                }
                                if (length > 3) delete(length - 3, length)
                            }.toString()
                        }
                }
            }
            // The comparison is with the previous status, so later updates with the same status
            // leave the sheet state as the user set it.
            if (currentTag2 != "search_car" &&
                status == "search_car"
            ) {
                createdOrdersBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // The first circle starts only if it is not already started. The second is scheduled
            // 1500 ms later, and any earlier schedule is removed first so only one is pending.
            if (status == "search_car") {
                if (BoolUtils.isTrue(showAnimator?.isStarted).not()) {
                    showAnimator = AnimationFactory.scaleAndFadeAnimator(
                        findViewById<ImageView>(ViewIds.general_view_grey_circle),
                        repeat = true,
                        scaleFromTo = 0f to 15f
                    )
                    showAnimator?.start()
                    mainHandler.removeCallbacks(greyCircleRunnable)
                    mainHandler.postDelayed(greyCircleRunnable, 1500)
                }
            } else {
                resetGreyCircles()
            }
            // The zoom buttons show unless the order is in "search_car", whether or not the
            // adapter is an OrderPagerAdapter. Only that adapter type gets the new order and a
            // refresh.
            with(findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).adapter as? OrderPagerAdapter) {
                ViewUtils.setVisible(
                    findViewById<CardView>(ViewIds.zoom_buttons_card_view),
                    this@order.status != "search_car"
                )
                this?.apply {
                    currentOrder = updateData.updatedOrder  // сохраняем актуальный заказ
                    notifyDataSetChanged()
                }
                // setBottomSheetCallback replaces the previous callback, so only the one capturing
                // the latest order is active.
                createdOrdersBottomSheetBehavior.setBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // The arrow animates only when the 0.8 threshold is crossed. Going from
                        // 0.5 to 0.85 flips it once; going from 0.85 to 0.9 does nothing.
                        val shouldRotate =
                            slideOffset >= 0.8f
                        // ROTATION OF ARROW START
                        if (arrowFlipped != shouldRotate) {
                            arrowFlipped = shouldRotate
                            findViewById<ImageView>(ViewIds.order_view_item_arrow)?.let { arrow ->
                                AnimationFactory.scaleYAnimator(arrow, 1f, 0f).apply {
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
                        // For an order past searching and preliminary with bortAssigned false, the
                        // background alpha follows the slide offset; an offset of 0.4 gives alpha
                        // 0.4.
                        if (this@order.status != "search_car"
                            && this@order.status != "preliminary"
                            && this@order.bortAssigned.not()
                        ) {
                            findViewById<View>(ViewIds.general_view_transparent_background).apply {
                                alpha = slideOffset
                            }
                        }
                    }
                })
            }
        }
        // Stored after handling, so the next call compares against this status.
        currentTag2 = updateData.updatedOrder.status
    }

    /**
     * A first value of true enters point picking for the index in second, and false leaves it.
     * Entering sets the peek padding, starts an address search by coordinates with -40 and the
     * index, and switches the UI through updateUiForPoint. Index 0 then gets red commit colors and
     * the controller's map callbacks. Index 1 gets blue and secondaryCallback. Any other index
     * gets blue and tertiaryCallback, after the index is stored as previousState. Leaving restores
     * and expands the sheet and recalculates the price.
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

                    // The index-1 listeners are set only at state -20. Before that, a
                    // MapStateObserver is attached forever to the controller state instead.
                    if (telsaNixMapManager.state.value == -20) {
                        try {
                            telsaNixMapManager.googleMap?.setOnCameraIdleListener(telsaNixMapManager.secondaryCallback)
                            telsaNixMapManager.googleMap?.setOnCameraMoveStartedListener(GeneralActivityStateListener(telsaNixMapManager))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        telsaNixMapManager.state.observeForever(MapStateObserver(telsaNixMapManager, telsaNixMapManager))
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
                    telsaNixMapManager.previousState = mapState.second
                    telsaNixMapManager.googleMap?.setOnCameraIdleListener(telsaNixMapManager.tertiaryCallback)
                    telsaNixMapManager.googleMap?.setOnCameraMoveStartedListener(StatusListener(telsaNixMapManager))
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
                    // Exactly two points match both whens: the red pin and location click handler
                    // are set, and then the controller's UI settings are applied.
                    pointsState.points.size <= 2 -> {
                        findViewById<ImageView>(ViewIds.general_view_placeholder)?.setImageDrawable(ContextExtensions.getDrawableCompat(
                            this@GeneralActivity,
                            R.drawable.ic_placeholder_red
                        ))

                        findViewById<ImageView>(ViewIds.general_view_check_location_button)?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                startLocationSearch()
                            }
                        })
                    }
                }
                when {
                    pointsState.points.size >= 2 -> telsaNixMapManager.configureUiSettings()
                }
                calculatePrice()
            }
        }
    }

    /**
     * Creates the map controller with a weak reference to this activity and the given map, which
     * is null on a fresh start. The network observer below starts async map setup while googleMap
     * is still null. The method then subscribes to the created-orders message, initialization,
     * socket, tariff options, bonuses and network state.
     */
    fun setupViewModels(map: GoogleMap?) {
        telsaNixMapManager = RouteMapController(WeakReference(this), map)
        // Each message value switches the mode. -240 attaches the created-orders observers and
        // shows that sheet. Any other value removes them, shows the order sheet and attaches the
        // order-building observers. The -80, -120 and -180 states then reset the peek height and
        // the map state.
        createdOrdersMainViewModel.message.observe(this, Observer { state ->
            createdOrdersMainViewModel.state2.observe(this@GeneralActivity, addressEventObserver)
            // -240: the created orders list is on screen
            if (state == -240) {
                createdOrdersMainViewModel.ordersLive.observe(this@GeneralActivity, createdOrdersRouteObserver)
                createdOrdersMainViewModel.selection.observe(this@GeneralActivity, addressEvents)
                createdOrdersMainViewModel.sheetDataLive.observe(this@GeneralActivity, createdOrdersCountObserver)
            } else {
                createdOrdersMainViewModel.ordersLive.removeObserver(createdOrdersRouteObserver)
                createdOrdersMainViewModel.selection.removeObserver(addressEvents)
                createdOrdersMainViewModel.sheetDataLive.removeObserver(createdOrdersCountObserver)
            }

            observeOrderData(state != -240)

            val showCreatedOrders = state == -240
            findViewById<View>(ViewIds.layout_created_orders_view).setVisible(showCreatedOrders)

            // The order sheet's visibility is set only when it differs from the wanted one.
            if (findViewById<NestedScrollView>(ViewIds.general_bottomsheet).isVisible() != !showCreatedOrders)
                findViewById<NestedScrollView>(ViewIds.general_bottomsheet).setVisible(!showCreatedOrders)
            if (!showCreatedOrders) {
                val recycler = findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list)
                // Leaving created orders clears the pager adapter, the add-stop button, the
                // controller's animating flag and the last seen order status.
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
                findViewById<LinearLayout>(ViewIds.general_view_first_point_container).setOnClickListener(null)
                findViewById<TextView>(ViewIds.general_view_second_point_text).setOnClickListener(null)
                findViewById<ImageView>(ViewIds.general_view_add_point_button).setVisible(false)

            } else {
                setClickListeners()
                findViewById<CardView>(ViewIds.zoom_buttons_card_view).setVisible(true)
            }

            // Layout change animations on the pickup line are off in the -240 and -180 states.
            // Every other state gets a new LayoutTransition.
            findViewById<LinearLayout>(ViewIds.general_view_first_point_container).layoutTransition = if (state == -240 || state == -180) null
            else
                LayoutTransition()

            if (state != -240)
                findViewById<View>(ViewIds.general_view_transparent_background).alpha = 0f


            if (state != -240) {
                resetGreyCircles()
            }

            findViewById<CardView>(ViewIds.general_view_global_progress_bar).setVisible(false)
            // -80 shows the no-order map. -120 and -180 show the address card and center on the
            // driver, and -180 also puts up the clickable banner.
            when (state) {
                -80 -> {
                    setupBottomSheetPeekHeight()
                    telsaNixMapManager.resetMapState()
                    // No orders: the pin picks the pickup as the map is moved.
                    telsaNixMapManager.showNoOrderState()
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
                        // Each banner view is removed from the decor view before animatedView is
                        // added back, because addView throws when a child already has a parent.
                        // The view starts 200 px above its place and slides in over 200 ms, while
                        // the navigation and map-type buttons run their margin animations.
                        val bannerAction = BannerClickAction(this@GeneralActivity)
                        // Replace the overlay views with the clickable banner and slide it in from the top
                        (it.activity.window.decorView as ViewGroup).removeView(it.bottomMessage)
                        (it.activity.window.decorView as ViewGroup).removeView(it.topMessage)
                        (it.activity.window.decorView as ViewGroup).removeView(it.animatedView)
                        (it.activity.window.decorView as ViewGroup).addView(it.animatedView, it.createMessageLayoutParams())
                        it.applyPadding(it.animatedView)
                        it.animatedView?.translationY = -200f
                        AnimationUtils.createFloatAnimator(it.animatedView, "translationY", -200f, 0f, 200).start()
                        it.navigationMarginAnimation.duration = 200
                        it.activity.findViewById<FrameLayout>(ViewIds.general_view_navigation_open_container).startAnimation(it.navigationMarginAnimation)
                        it.mapButtonMarginAnimation.duration = 200
                        it.activity.findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).startAnimation(it.mapButtonMarginAnimation)
                        it.animatedView?.setOnClickListener(BannerClickListener(it, bannerAction))
                    }
                }
            }
        })

        // The loader fades out over 500 ms only on the first emission. The loading flag lives on
        // the view model, which survives recreation, so a recreated activity does not fade it
        // again.
        appInitializrViewModel.initializationState.observe(this, Observer { appInitializationData ->
            if (!appInitializrViewModel.loading) {
                appInitializrViewModel.loading = true
                val animator = ObjectAnimator.ofFloat(findViewById<View>(ViewIds.general_view_loader_screen), "alpha", 1f, 0f)
                animator.duration = 500
                animator.addListener(GeneralActivityAnimationListener(this@GeneralActivity, appInitializationData))
                animator.start()
            }

            isAppReady = appInitializationData.success

            // The first successful result subscribes the two ActivityEventHandler observers once.
            // Outside -240, an empty route then starts the 500 ms header animation, and an
            // existing route places the start marker on its first point.
            if (isAppReady && !isMapReady) {
                isMapReady = true
                locationDependViewModel.state.observe(this, ActivityEventHandler(0, this@GeneralActivity))
                currentOrderViewModel.state.observe(this, ActivityEventHandler(1, this@GeneralActivity))

                if (createdOrdersMainViewModel.message.value != -240) {
                    if (currentOrderViewModel.pointsState.points.isEmpty()) {
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.interpolator = LinearInterpolator()
                        animator.addUpdateListener(HeaderAnimatorListener(true, this@GeneralActivity))
                        animator.addListener(RotationEndListener(this@GeneralActivity))
                        animator.duration = 500
                        animator.start()

                    } else
                        telsaNixMapManager.addStartMarker(currentOrderViewModel.pointsState.points[0].coordinates)
                }
            }

            if (appInitializationData.success) {
                val userData: UserData = appInitializationData.userData

                findViewById<TextView>(ViewIds.navigation_view_user_email).setVisible(userData.email.hasText())
                findViewById<TextView>(ViewIds.navigation_view_user_email).text = userData.email
                findViewById<TextView>(ViewIds.navigation_view_username).setVisible(userData.name.hasText())
                findViewById<TextView>(ViewIds.navigation_view_username).text = userData.name

                // A blocked user gets a disabled create button with the disabled tint and
                // almost-white text, plus setLightStatusBarColor. Others get the primary tint,
                // black text and setDarkStatusBarColor.
                findViewById<MaterialButton>(ViewIds.general_view_create_order_button).isEnabled = !userData.blocked
                findViewById<MaterialButton>(ViewIds.general_view_create_order_button).backgroundTintList =
                        this@GeneralActivity.getColorStateListCompat(
                                if (userData.blocked)
                                    R.color.colorDisabled
                                else
                                    R.color.colorPrimary)

                findViewById<MaterialButton>(ViewIds.general_view_create_order_button).setTextColor(
                        this@GeneralActivity.getColorCompat(
                                when (userData.blocked) {
                                    true -> R.color.colorAlmostWhite

                                    false -> R.color.colorBlack
                                })
                )


                val color = getColorCompat(
                        if (userData.blocked) R.color.colorAlmostWhite
                        else R.color.colorPrimaryDark)
                if (userData.blocked) window.setLightStatusBarColor(color)
                else
                    window.setDarkStatusBarColor(color)

                bottomOverlay?.let {
                    val blockAction = BlockDriverAction(this@GeneralActivity)
                    it.isLocked = userData.blocked
                    val margin = it.activity.convertToPixel(8).toInt()
                    // A locked banner re-adds its content view, removing it first so it never has
                    // two parents. It pushes the top controls down by 8 dp plus the status bar
                    // height; for example, 24 px and 72 px give 96 px. Unlocking removes the view
                    // and zeroes those margins.
                    if (it.isLocked) {

                        it.windowRoot?.removeView(it.contentView)
                        it.windowRoot?.addView(it.contentView)

                        val offset = margin + it.activity.window.getStatusBarHeight()
                        it.activity.findViewById<FrameLayout>(ViewIds.general_view_navigation_open_container).setMargins(top = offset, inDp = false)
                        it.activity.findViewById<ImageView>(ViewIds.navigation_view_header_icon).setMargins(top = offset, inDp = false)
                        it.activity.findViewById<LinearLayout>(ViewIds.navigation_view_header).setMargins(top = offset, inDp = false)

                        it.activity.findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).setMargins(top = offset, inDp = false)
                    } else {
                        it.activity.findViewById<FrameLayout>(ViewIds.general_view_navigation_open_container).setMargins(top = 0)
                        it.activity.findViewById<ImageView>(ViewIds.general_view_choose_map_type_button).setMargins(top = 0)
                        it.activity.findViewById<ImageView>(ViewIds.navigation_view_header_icon).setMargins(top = 0)
                        it.activity.findViewById<LinearLayout>(ViewIds.navigation_view_header).setMargins(top = 0)

                        it.windowRoot?.removeView(it.contentView)
                    }
                    it.contentView?.setPadding(it.contentView?.paddingLeft.orZero(),
                            margin + it.activity.window.getStatusBarHeight(),
                            it.contentView?.paddingRight.orZero(),
                            it.contentView?.paddingBottom.orZero())

                    it.contentView?.setOnClickListener(FunctionClickListener(blockAction))
                }

                val data: RouteInfo = appInitializationData.paymentAvailableData
                currentOrderViewModel.applyPaymentData(data)

                val items: List<CarClassesModel> = appInitializationData.carClasses

                // The tariff list gets a horizontal layout manager and a CarClassAdapter bound to
                // the current order view model. An empty list only shows a toast.
                if (items.isNotEmpty()) {
                    findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)?.let { carClassesList ->
                        carClassesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        carClassesList.adapter = CarClassAdapter(items, GeneralActivityIntHandler(this, items), currentOrderViewModel)
                        carClassesList.itemAnimator = null
                        carClassesList.setHasFixedSize(true)
                    }
                } else
                    Toast.makeText(this@GeneralActivity, R.string.this_service_without_tariffs, Toast.LENGTH_LONG).show()

                generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                showBonuses(appInitializationData.bonuses)
                showInitError(false, "")

            } else {
                val error = appInitializationData.error
                // An error that asks for a reload restarts at EnterActivity and finishes this
                // activity. Other errors show the error UI with their message.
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
            handleNotificationBadge(data)
        })

        // Each tariff change moves the selection mark through selectCarClass.
        appInitializrViewModel.options.observe(this, Observer { event: TariffChanged ->
            selectCarClass(this, event)
        })

        appInitializrViewModel.bonuses.observe(this, Observer { state ->
            showBonuses(state)
        })
        // When the network returns, async map setup starts if no map exists, initialization
        // reruns, and the banner and error UI clear. When the network is lost, the connection-lost
        // message shows.
        appInitializrViewModel.networkState.observe(this, Observer { available ->
            if (available) {
                if (telsaNixMapManager.googleMap == null)
                    telsaNixMapManager.initMapAsync(true)

                appInitializrViewModel.startInitialization()
                bottomOverlay?.hideMessage()
                showInitError(false)
            } else {
                bottomOverlay?.showMessage(this@GeneralActivity.getString(R.string.error_server_connection_lost))
            }
        })
    }

    /**
     * promo_count and news_count mark the drawer button's badge with "!" when it is visible, and
     * show their own badge with the number, so their data must be an Int. connect hides the
     * banner, disconnect and reconnect show the connection-lost message, and other event types are
     * ignored.
     */
    fun handleNotificationBadge(vd: SocketData) {

        Log.println(Log.VERBOSE, GeneralActivity::class.java.simpleName, vd.toString())

        when(vd.eventType) {
            "promo_count" -> {
                val result0 = ViewUtils.isVisible(findViewById<NotificationBadge>(ViewIds.general_view_notification_badge))
                if (result0) {
                    val ay1 = findViewById<NotificationBadge>(ViewIds.general_view_notification_badge)
                    if (ay1 != null) {
                        ay1.setText("!")
                    }
                }
                val intValue = vd.data as Int
                ViewUtils.setVisible(findViewById<NotificationBadge>(ViewIds.notification_badge_promo_actions), true)
                findViewById<NotificationBadge>(ViewIds.notification_badge_promo_actions)?.let {
                    it.setNumber(intValue)
                }
            }

            "news_count" -> {
                val result0 = ViewUtils.isVisible(findViewById<NotificationBadge>(ViewIds.general_view_notification_badge))
                if (result0) {
                    val ay1 = findViewById<NotificationBadge>(ViewIds.general_view_notification_badge)
                    if (ay1 != null) {
                        ay1.setText("!")
                    }
                }
                val intValue = vd.data as Int
                ViewUtils.setVisible(findViewById<NotificationBadge>(ViewIds.notification_badge_news), true)
                findViewById<NotificationBadge>(ViewIds.notification_badge_news)?.let {
                    it.setNumber(intValue)
                }
            }

            "connect" -> {
                bottomOverlay?.hideMessage()
            }

            "disconnect", "reconnect" -> {
                bottomOverlay?.showMessage(getString(R.string.error_server_connection_lost))
            }
        }
    }

    /**
     * Rebuilds the orders pager for each CreateOrderData with a new adapter, a 16 dp page margin
     * and the attached indicator. The selected page is applied 100 ms later through a cancellable
     * runner. The previous page listener is replaced, so only one listener calls selectOrder.
     */
    fun showOrders(h: CreateOrderData) {
        Log.println(Log.INFO, GeneralActivity::class.java.simpleName, h.toString())
        ordersPageRunner?.cancel()
        findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).adapter =
            OrderPagerAdapter(supportFragmentManager, h.orders)
        findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).pageMargin =
            ContextExtensions.dpToPx(this@GeneralActivity, 16).toInt()
        findViewById<ScrollingPagerIndicator>(ViewIds.orders_view_orders_count_indicator).attachToPager(
            findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list))
        ordersPageRunner = DelayedRunner.create {
            findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).currentItem = h.selectedPosition
        }
        ordersPageRunner?.runDelayed(100L, TimeUnit.MILLISECONDS)
        ordersPageListener?.let { findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).removeOnPageChangeListener(it) }
        ordersPageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                createdOrdersMainViewModel.selectOrder(position)
            }

        }.also { findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).addOnPageChangeListener(it) }
    }

    /**
     * Tracks seven animators under group i3 in animationSets; with no tracker, nothing is tracked.
     * f1 to f2 drive the vertical moves, the zoom card's horizontal move uses the negated values,
     * and the base buttons move by twice the negated values. i1 to i2 is the peek height and f3 to
     * f4 the collapser alpha. For example, f1 0 and f2 -200 move the zoom card from 0 to 200, the
     * base buttons from 0 to 400 and the address card from 0 to -200.
     */
    fun animateBottomControls(
        f1: Float,
        f2: Float,
        i1: Int,
        i2: Int,
        f3: Float,
        f4: Float,
        i3: Int
    ) {
        // ObjectAnimator.ofInt drives the behavior's setPeekHeight through the "peekHeight"
        // property name.
        animationSets?.trackAnimator(ObjectAnimator.ofInt(generalBottomSheetBehavior, "peekHeight", i1, i2), i3)
        animationSets?.trackAnimator(ObjectAnimator.ofFloat(
            findViewById<CardView>(ViewIds.zoom_buttons_card_view),
            "translationX",
            -f1,
            -f2
        ), i3)
        animationSets?.trackAnimator(ObjectAnimator.ofFloat(
            findViewById<FloatingActionButton>(ViewIds.general_bottomsheet_collapser),
            "alpha",
            f3,
            f4
        ), i3)
        animationSets?.trackAnimator(ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(ViewIds.general_view_base_buttons_container),
            "translationY",
            -f1 * 2,
            -f2 * 2
        ), i3)
        animationSets?.trackAnimator(ObjectAnimator.ofFloat(
            findViewById<CardView>(ViewIds.general_view_card_view_with_address),
            "translationY",
            f1,
            f2
        ), i3)
        animationSets?.trackAnimator(ObjectAnimator.ofFloat(
            findViewById<NotificationBadge>(ViewIds.general_view_notification_badge),
            "translationY",
            f1,
            f2
        ), i3)
        animationSets?.trackAnimator(ObjectAnimator.ofFloat(
            findViewById<ImageView>(ViewIds.general_view_choose_map_type_button),
            "translationY",
            f1,
            f2
        ), i3)
    }

    /**
     * Starts the navigation button's vertical move from f1 to f2 and keeps it in rotationAnimator.
     * It then plays the tracker's activeAnimators when i1 is 0 and its pendingAnimators otherwise;
     * with no tracker, the set is empty. z1 true restores generalSheetState when the set ends.
     */
    fun animateNavigationButton(f1: Float, f2: Float, z1: Boolean, i1: Int) {
        rotationAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(ViewIds.general_view_open_navigation_view_button),
            "translationY",
            f1,
            f2
        )
        rotationAnimator?.start()
        val set = AnimatorSet()
        set.playTogether(
                *(animationSets?.let {
                    when {
                        i1 != 0 -> it.pendingAnimators
                        else -> it.activeAnimators
                    }
                }?.toTypedArray() ?: emptyArray())
            )
        if (z1) {
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    generalBottomSheetBehavior.state = generalSheetState
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
        set.start()
    }

    /**
     * An error switches to the point-0 UI, hides the badge and the commit button, and shows the
     * error buttons with the message in the pickup line; the call button then dials. Clearing acts
     * only when those error buttons are visible: the sheet controls come back unless the state is
     * -240, and the buttons hide.
     */
    fun showInitError(error: Boolean, message: String = "") {
        if (error) {
            updateUiForPoint(0)
            ViewUtils.setVisible(
                findViewById<NotificationBadge>(ViewIds.general_view_notification_badge),
                false
            )
            ViewUtils.setVisible(
                findViewById<MaterialButton>(ViewIds.general_view_commit_map_choose),
                false
            )
            ViewUtils.setVisible(
                findViewById<LinearLayout>(ViewIds.general_view_init_error_action_button_container),
                true
            )
            findViewById<TextView>(ViewIds.general_view_first_point_text)?.text = message
            findViewById<MaterialButton>(ViewIds.general_view_dispatcher_call_button)
                ?.setOnClickListener {
                    dialPhone()
                }
        } else {
            if (findViewById<LinearLayout?>(ViewIds.general_view_init_error_action_button_container)
                    ?.visibility == View.VISIBLE
            ) {
                if (createdOrdersMainViewModel.message.value != -240) {
                    showBottomSheetViews()
                }
                ViewUtils.setVisible(
                    findViewById<LinearLayout>(ViewIds.general_view_init_error_action_button_container),
                    false
                )
            }
        }
    }

    /**
     * Does nothing until tariff options exist. A new index is sent to optionsInteractor, the list
     * is nudged 1 px and back after 1000 / 30 = 33 ms, and the shared smooth scroller targets the
     * row before it, so 3 scrolls to 2 and 0 stays at 0. Choosing the already selected tariff
     * opens its info dialog instead, but only when resumed, not already open and z1 is false. A
     * choice made in that dialog selects the chosen tariff.
     */
    fun selectTariff(i1: Int, z1: Boolean = false) {
        val b1 = (appInitializrViewModel.options.value as TariffChanged? ?: return).newTariffPosition
        if (i1 != b1) {
            val rv = findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)
            if (rv != null) {
                optionsInteractor.selectTariff(i1)
                rv.scrollBy(1, 0)
                rv.handler.postDelayed({
                    rv.smoothScrollBy(-1, 0)
                }, 1000 / 30)
                smoothScroller.targetPosition = if (i1 != 0) i1 - 1 else i1
                rv.layoutManager?.startSmoothScroll(smoothScroller)
            }
        } else if (supportFragmentManager.findFragmentByTag("ExpandedTariffInfo") == null
            && lifecycle.currentState == Lifecycle.State.RESUMED
            && !z1
        ) {
            ExpandedTariffInfoFragment.newInstance(b1) {
                selectTariff(it)
            }.show(supportFragmentManager, "ExpandedTariffInfo")
        }
    }

    /**
     * null hides the bonus container. Otherwise the bonus text is parsed with Defaults as the
     * fallback, and whole values drop the fraction: "150.0" shows 150, while "12.5" stays 12.5.
     * The container opens the bonus menu unless it is already shown.
     */
    fun showBonuses(x1: ServerState?) {
        if (x1 == null) {
            ViewUtils.setVisible(
                findViewById<LinearLayout>(ViewIds.general_bottomsheet_bonuses_container),
                false
            )
        } else {
            if (BoolUtils.parseDouble(Defaults, x1.bonuses ?: "") % 1.0 == 0.0) {
                findViewById<TextView>(ViewIds.general_bottomsheet_bonuses_text).text =
                    BoolUtils.parseDouble(Defaults, x1.bonuses ?: "").toInt().toString()
            } else {
                findViewById<TextView>(ViewIds.general_bottomsheet_bonuses_text).text =
                    BoolUtils.parseDouble(Defaults, x1.bonuses ?: "").toString()
            }
            findViewById<LinearLayout>(ViewIds.general_bottomsheet_bonuses_container)
                .setOnClickListener {
                    if (!ViewUtils.isFragmentShown(
                            this@GeneralActivity,
                            "BonusesMenuDialogFragment"
                        )
                    ) {
                        BonusesMenuFragment.create()
                            .show(
                                supportFragmentManager,
                                "BonusesMenuDialogFragment"
                            )
                    }
                }
        }
    }

    /**
     * Открыть новое активити с параметром - флагом вызываемого фрагмента.
     */
    fun openFragmentActivity(flag: Int, args: Bundle?) {
        // Построить интент для открытия фрагмента в отдельной активити с передачей его флага.
        val showMainScreenFragmentIntent = Intent(this, FragmentContainerActivity::class.java)
            .putExtra("flag", flag)
        // Если переданы и параметры фрагмента.
        if (args != null)
            // FragmentContainerActivity reads "flag" to choose the fragment, and for flag 4 it
            // reads "telephone" from this bundle, so that flag needs args.
            showMainScreenFragmentIntent.putExtra("args", args) // Добавляем их в интент.
        // Запустить интент.
        startActivity(showMainScreenFragmentIntent)
    }

    /**
     * Обновить состояние кнопки локации пользователя в зависимости от полученного статуса.
     */
    fun updateLocationCheckButton(isSuccessLocation: Boolean) {
        // Если найден интерфейс кнопки локации.
        findViewById<ImageView?>(R.id.general_view_check_location_button)
            // Подписать соответствующего статусу обработчика события нажатия на неё.
            ?.setOnClickListener(if (isSuccessLocation) View.OnClickListener { startLocationSearch() } else null)
        // Поменять иконку.
        findViewById<ImageView?>(R.id.general_view_check_location_button)
            ?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    if (isSuccessLocation) R.drawable.location_svg else R.drawable.red_ring
                )
            )
    }

    /**
     * Обработать выбор точки маршрута с заданным индексом.
     * Для первой точки без подъезда предлагается выбрать подъезд.
     */
    fun onPointSelected(point: RoutePoint, index: Int) {
        // For index 0 with a non-locality point, only the entrance is set. An empty entrance on a
        // non-org point opens the entrance fragment, titled with the org name when idOrg is set
        // and with the address otherwise. Any other index, or a locality, goes to
        // addOrReplacePoint.
        if (index == 0 && point.type != "locality") {
            if ((point.entrance ?: "").trim().isEmpty() && point.type != "org") {
                // Показать диалог выбора подъезда.
                val entranceFragment = EntranceEnterFragment.newInstance(
                    { currentOrderViewModel.setEntrance(it.text) },
                    if (isNotNull(point.idOrg)) point.orgName else point.beautifulAddress,
                    currentOrderViewModel.router.entry
                )
                showFragment(entranceFragment, "EntranceFragment")
            } else {
                currentOrderViewModel.setEntrance(point.entrance)
            }
        } else {
            currentOrderViewModel.addOrReplacePoint(index, point)
        }
        // При двух и более точках раскрыть нижнюю панель.
        if (currentOrderViewModel.pointsState.points.size >= 2) {
            generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


    /**
     * Применить размер шрифта к элементам главного экрана.
     */
    fun applyTextSizes(size: Float) {
        // All sizes derive from one base value. A base of 18 gives 15 for the address card, sheet
        // and drawer, 12 sp for the sub text and bonus text, 13.5 sp for the service name and 18
        // sp for the create button. The tariff list redraws to pick up the change.
        val reducedSize = size - 3
        setTextSizeRecursively(findViewById<CardView>(R.id.general_view_card_view_with_address), reducedSize)

        findViewById<TextView?>(R.id.general_view_first_point_sub_text)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 6)

        setTextSizeRecursively(findViewById<NestedScrollView>(R.id.general_bottomsheet), reducedSize)

        findViewById<TextView>(R.id.general_bottomsheet_bonuses_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 6)

        // Кнопка создания заказа.
        findViewById<MaterialButton?>(R.id.general_view_create_order_button)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)

        setTextSizeRecursively(findViewById<NavigationView>(R.id.general_view_navigation_view), reducedSize)

        findViewById<TextView>(R.id.navigation_view_service_name_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 4.5f)

        // Перерисовать список тарифов.
        findViewById<RecyclerView?>(R.id.general_bottomsheet_car_classes_list)
            ?.adapter?.notifyDataSetChanged()
    }

    /**
     * Показать фрагмент поверх главного экрана с заданными или стандартными анимациями.
     */
    fun showFragment(
        fragment: Fragment?, tag: String?,
        enterA: Int? = null,
        exitA: Int? = null,
        enterB: Int? = null,
        exitB: Int? = null
    ) {
        // A null fragment does nothing. Custom animations apply only when all four are given;
        // otherwise the default open and close animators are used. The fragment is added with its
        // tag over the main screen and put on the back stack, which onBackPressed pops first.
        if (fragment != null) {
            // Скрыть оповестительный баннер.
            bottomOverlay?.let { ViewUtils.setVisible(it.animatedView, false) }
            supportFragmentManager.beginTransaction().also {
                // Задать анимации, если они были переданы.
                if (enterA != null && exitA != null && enterB != null && exitB != null)
                    it.setCustomAnimations(enterA, exitA, enterB, exitB)
                // Иначе использовать стандартные.
                else
                    it.setCustomAnimations(
                        R.animator.fragment_open_enter,
                        R.animator.fragment_open_exit,
                        R.animator.fragment_close_enter,
                        R.animator.fragment_close_exit
                    )
            }
                .add(R.id.general_view_fragment_container, fragment, tag)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Показать способ оплаты в нижней панели.
     */
    private fun setPaymentSummary(abstractSummaryString: String, paymentTypeIcon: Drawable?) {
        // Установить текст.
        findViewById<TextView?>(R.id.general_bottomsheet_payment_text)?.text = abstractSummaryString
        // Установить иконку.
        findViewById<ImageView?>(R.id.general_bottomsheet_payment_icon)
            ?.setImageDrawable(paymentTypeIcon)
    }

    /**
     * Обработчик состояний и сдвига нижней панели.
     */
    inner class GeneralBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        /**
         * Between slide offsets 0.23 and 0.87, the collapser anchor shrinks linearly from 56 to 36
         * dp.
         */
        val startOffset: Float = 0.23f
        val endOffset: Float = 0.87f
        val minSize: Int = 36
        val maxSize: Int = 56

        /**
         * Expanded shows the bonus tutorial once if the bonus container is visible, turns the
         * collapser 180 degrees and shows the content; collapsed does the reverse. With two or
         * more points and no point editing, the map padding becomes the sheet height when expanded
         * or the peek height when collapsed.
         */
        override fun onStateChanged(view: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                // Показать подсказку по меню бонусов, если оно видно.
                if (ViewUtils.isVisible(findViewById<LinearLayout>(R.id.general_bottomsheet_bonuses_container))) {
                    prefManager.runOnce("bonusMenu") {
                        showTutorial(
                            this@GeneralActivity,
                            createTooltip(
                                findViewById<ImageView>(R.id.general_bottomsheet_bonuses_icon),
                                getString(R.string.general_view_tutorial_bonus_menu_title),
                                getString(R.string.general_view_tutorial_bonus_menu_subtitle)
                            )
                        )
                    }
                }
                findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 180f
                findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = 1f
                if (currentOrderViewModel.pointsState.points.size >= 2) {
                    if (!ViewUtils.isTrue(currentOrderViewModel.statePointEditLiveData.value?.first)) {
                        telsaNixMapManager.googleMap?.setPadding(
                            0, 0, 0,
                            findViewById<NestedScrollView>(R.id.general_bottomsheet).height
                        )
                    }
                }
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 0f
                findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = 0f
                if (currentOrderViewModel.pointsState.points.size >= 2) {
                    if (!ViewUtils.isTrue(currentOrderViewModel.statePointEditLiveData.value?.first)) {
                        telsaNixMapManager.googleMap?.setPadding(0, 0, 0, generalBottomSheetBehavior.peekHeight)
                    }
                }
            }
        }

        override fun onSlide(view: View, slideOffset: Float) {
            // An offset above 1 snaps the sheet to expanded and returns. Otherwise, 0.55 gives
            // (0.55 - 0.23) / 0.64 = 0.5 and an anchor of 56 - 20 * 0.5 = 46 dp, a collapser at 99
            // degrees and alpha 0.55. Below 0.23 the anchor is 56 dp, and above 0.87 it is 36 dp.
            if (slideOffset > 1) {
                findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 180f
                findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = 1f
                setCollapserAnchorHeight(this@GeneralActivity, minSize)
                generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                return
            }
            if (slideOffset < startOffset) {
                setCollapserAnchorHeight(this@GeneralActivity, maxSize)
            } else if (slideOffset >= startOffset && slideOffset <= endOffset) {
                // Линейно уменьшать размер между границами сдвига, не ниже минимального.
                val size = (maxSize - (maxSize - minSize) * ((slideOffset - startOffset) / (endOffset - startOffset))).toInt()
                setCollapserAnchorHeight(this@GeneralActivity, size.coerceAtLeast(minSize))
            } else {
                setCollapserAnchorHeight(this@GeneralActivity, minSize)
            }
            findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 180 * slideOffset
            findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = slideOffset
        }
    }

    /**
     * Puts the collapser and the sheet content at a sheet offset from 0 (collapsed) to 1
     * (expanded), as GeneralBottomSheetCallback.onSlide does.
     */
    fun setSheetOffset(offset: Float) {
        findViewById<FloatingActionButton?>(R.id.general_bottomsheet_collapser)?.rotation = 180 * offset
        findViewById<LinearLayout?>(R.id.general_bottomsheet_root_container)?.alpha = offset
    }
}
