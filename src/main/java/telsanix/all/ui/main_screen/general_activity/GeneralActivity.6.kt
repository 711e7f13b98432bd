package telsanix.all.ui.main_screen.general_activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneNumberUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.lang.ref.WeakReference
import javax.inject.Inject

import unnamed.ActionClickListener
import unnamed.ActivityEventHandler
import unnamed.ActivityHolder
import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.BaseDialogFragment
import unnamed.BoolUtils
import unnamed.ChatViewModel
import unnamed.ChatViewModelFactory
import unnamed.ColorStateListHelper
import unnamed.CreatedOrdersViewModel
import unnamed.CreatedOrdersViewModelFactory
import unnamed.CurrentOrderViewModel
import unnamed.CurrentOrderViewModelFactory
import unnamed.FirstPointClickListener
import unnamed.FontSettingsViewModel
import unnamed.LastNearestAddressesHolder
import unnamed.LocationDependViewModel
import unnamed.LocationViewModelFactory
import unnamed.MessageBanner
import unnamed.NavigationClickListener
import unnamed.OptionsInteractor
import unnamed.OrderState
import unnamed.PaymentFragmentObserver
import unnamed.PrefManager
import unnamed.RouteMapController
import unnamed.SecondaryFeaturesViewModelFactory
import unnamed.StateObserver
import unnamed.TelsaNixAppInitializrViewModel
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.ViewIds
import unnamed.ViewUtils
import unnamed.WeakDrawerListener

import telsanix.all.TelsaNixApplication
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

/**
 * Main screen activity. Dependencies are injected in onCreate before any view model is built,
 * because the factories are lateinit fields filled by that injection.
 */
class GeneralActivity : BaseActivity() {

	@Inject
	lateinit var prefManager: PrefManager
	@Inject
	lateinit var handler: Handler
	@Inject
	lateinit var optionsInteractor: OptionsInteractor
	@Inject
	lateinit var lastNearestAddressesHolder: LastNearestAddressesHolder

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

	lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>
	lateinit var createdOrdersBottomSheetBehavior: BottomSheetBehavior<*>
	lateinit var telsaNixMapManager: RouteMapController
	lateinit var currentOrderViewModel: CurrentOrderViewModel
	lateinit var appInitializrViewModel: TelsaNixAppInitializrViewModel
	lateinit var secondaryFeaturesViewModel: FontSettingsViewModel
	lateinit var createdOrdersMainViewModel: CreatedOrdersViewModel
	lateinit var locationDependViewModel: LocationDependViewModel
	var bottomOverlay: MessageBanner? = null
	var currentTag: String? = null

	lateinit var activityHolder: ActivityHolder
	var generalSheetState = 0

	lateinit var broadcastReceiver: BroadcastReceiver
	lateinit var orderStateObserver: StateObserver<OrderState>
	var lastText: String? = null

	/**
	 * Each instance captures the button's rotation at construction and animates from there to 90
	 * degrees further over 600 ms. For example, a button at 90 turns from 90 to 180.
	 */
	inner class LocationButtonRotation {

		val rotationAnimator = AnimationUtils.createFloatAnimator(
			findCachedView(ViewIds.general_view_check_location_button) as ImageView,
			"rotation",
			(findCachedView(ViewIds.general_view_check_location_button) as ImageView).rotation,
			(findCachedView(ViewIds.general_view_check_location_button) as ImageView).rotation + 90,
			600L
		).also {
			// A linear interpolator keeps the quarter turn at constant speed, with no easing at
			// either end.
			it.interpolator = LinearInterpolator()
		}

	}

	/**
	 * Back is handled in a fixed priority order: the fragment back stack, then the open drawer,
	 * then the route points, then the map type card, then the EditEntrance dialog, and finally the
	 * default handling.
	 */
	override fun onBackPressed() {
		// While fragments are stacked, back only pops one entry and restyles the window. The
		// checks further down run only when the stack is already empty.
		if (supportFragmentManager.backStackEntryCount != 0) {
			super.onBackPressed()
			if (supportFragmentManager.fragments.isNotEmpty()) {
				ViewUtils.setWindowColor(window, ContextCompat.getColor(this, R.color.colorAlmostWhite))
			}
			// Once the last entry is popped, the status bar colour is restored. A locked overlay
			// keeps the window almost white.
			if (supportFragmentManager.backStackEntryCount == 0) {
				window?.let {
					ViewUtils.setStatusBarColor(it, ContextCompat.getColor(this, R.color.colorPrimaryDark))
				}
				if (BoolUtils.isTrue(bottomOverlay?.isLocked)) {
					ViewUtils.setWindowColor(window, ContextCompat.getColor(this, R.color.colorAlmostWhite))
				}
			}
			bottomOverlay?.let {
				ViewUtils.setVisible(it.bottomMessage, supportFragmentManager.backStackEntryCount == 0)
			}
			// The return keeps the drawer and route handling below from also acting on this same
			// press.
			return
		}
		// The FavoriteAddresses fragment is removed on every back press that reaches here. Because
		// the removal is added to the back stack, a later back press can restore it.
		val editEntranceDialog = supportFragmentManager.findFragmentByTag("EditEntrance") as BaseDialogFragment?
		supportFragmentManager.findFragmentByTag("FavoriteAddresses")?.let { fragment ->
			supportFragmentManager.beginTransaction().apply {
				setCustomAnimations(R.animator.fragment_open_enter, R.animator.fragment_open_exit, R.animator.fragment_close_enter, R.animator.fragment_close_exit)
				remove(fragment)
				addToBackStack(null)
				commit()
			}
		}
		// Closing an open drawer consumes the press, so the route is left untouched.
		if (BoolUtils.isTrue((findCachedView(ViewIds.general_view_navigation_drawer) as DrawerLayout?)?.isDrawerOpen(GravityCompat.START))) {
			closeNavigationDrawer()
		} else {
			// Two or more points means a route has been built.
			if (currentOrderViewModel.buildPointsState().points.size >= 2) {
				// A visible commit button means a point is being chosen on the map, so back
				// cancels that choice instead of the whole route.
				if (((findCachedView(ViewIds.general_view_commit_map_choose) as MaterialButton)).visibility == View.VISIBLE) {
					currentOrderViewModel.cancelOrderPoints()
				} else {
					// Unless the created-orders sheet data equals -240, back clears the route and
					// resets the map to picking the first point. At -240 the default back handling
					// runs instead.
					if (createdOrdersMainViewModel.getBottomSheetData().value != -240) {
						currentOrderViewModel.clearPointsAndNotify(true)
						telsaNixMapManager.setOwnerLocation(true)
						(findCachedView(ViewIds.general_view_first_point_container) as LinearLayout).setOnClickListener(FirstPointClickListener(this))
						ViewUtils.setVisible(findCachedView(ViewIds.general_view_placeholder_container) as FrameLayout, true)
						(findCachedView(ViewIds.general_view_placeholder) as ImageView?)?.setImageDrawable(
							ColorStateListHelper.getDrawableCompat(this, R.drawable.ic_placeholder_red)
						)
						// Markers and route objects are removed only after the points are cleared
						// and the owner location is reset.
						telsaNixMapManager.removeAllMarkers()
						telsaNixMapManager.clearAllRouteObjects()
					} else {
						onDefaultBackPressed()
					}
				}
			} else {
				// With fewer than two points, an open map type card is closed first.
				if ((findCachedView(ViewIds.map_type_card_view) as CardView).visibility == View.VISIBLE) {
					hideMapTypeCard()
				} else {
					// With no EditEntrance dialog, the safe call yields null, so the default back
					// handling runs.
					editEntranceDialog?.onNoClick(false, false)
					?: kotlin.run {
						onDefaultBackPressed()
					}
				}
			}
		}
		bottomOverlay?.let {
			// The bottom message is shown only while no fragment is on the back stack.
			ViewUtils.setVisible(it.bottomMessage, supportFragmentManager.backStackEntryCount == 0)
		}
	}

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		(TelsaNixApplication.getInstance().getComponent() as AppComponent.FragmentComponent).inject(this)
		currentOrderViewModel = ViewModelProviders.of(this, currentOrderViewModelFactory).get(CurrentOrderViewModel::class.java)
		val chatViewModel = ViewModelProviders.of(this, chatViewModelFactory).get(ChatViewModel::class.java)
		appInitializrViewModel = ViewModelProviders.of(this, telsaNixInitializrViewModelFactory).get(TelsaNixAppInitializrViewModel::class.java)
		secondaryFeaturesViewModel = ViewModelProviders.of(this, secondaryFeaturesViewModelFactory).get(FontSettingsViewModel::class.java)
		createdOrdersMainViewModel = ViewModelProviders.of(this, createdOrdersViewModelFactory).get(CreatedOrdersViewModel::class.java)
		locationDependViewModel = ViewModelProviders.of(this, locationDependViewModelFactory).get(LocationDependViewModel::class.java)
		// Initialization starts before the layout is inflated. Every findCachedView call comes
		// after setContentView.
		appInitializrViewModel.startInitialization(false)
		setContentView(R.layout.layout_for_general)
		// On a fresh start, manual mode is set from whether fine location permission is granted.
		// On recreation, the loader screen is hidden at once.
		if (bundle == null) {
			locationDependViewModel.setManualMode(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		} else {
			(findCachedView(ViewIds.general_view_loader_screen))!!.alpha = 0F
		}
		// Each banner TextView is built on a themed context so that it takes its style without
		// further setup.
		bottomOverlay = MessageBanner(this)
		bottomOverlay?.let {
			it.connectionFailedMessage = TextView(ContextThemeWrapper(it.context, R.style.ConnectionFailed))
			it.connectionResumedMessage = TextView(ContextThemeWrapper(it.context, R.style.ConnectionResumedAndReturnToOrder))
			it.bottomMessage = TextView(ContextThemeWrapper(it.context, R.style.ConnectionResumedAndReturnToOrder))
			it.getContainer()?.let { container ->
				it.blockedScreenView = LayoutInflater.from(it.context).inflate(R.layout.view_you_are_blocked_screen_top, container, false)
			}
			it.connectionFailedMessage?.text = it.context.getString(R.string.check_internet_connection)
			it.connectionResumedMessage?.text = it.context.getString(R.string.connetion_resumed)
			it.bottomMessage?.text = it.context.getString(R.string.return_to_order)
		}
		generalBottomSheetBehavior = BottomSheetBehavior.from(findCachedView(ViewIds.general_bottomsheet) as NestedScrollView)
		generalBottomSheetBehavior.setBottomSheetCallback(GeneralBottomSheetCallback())
		(findCachedView(ViewIds.general_bottomsheet_root_container) as LinearLayout).alpha = 0F
		createdOrdersBottomSheetBehavior = BottomSheetBehavior.from(findCachedView(ViewIds.layout_created_orders_view)!!)
		val fragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
		// On a fresh start, the map fragment is retained and the map is set up directly. After
		// recreation, the retained fragment's map is requested asynchronously through
		// ActivityEventHandler.
		if (bundle == null) {
			fragment.setRetainInstance(true)
			setupMap(null)
		} else {
			fragment.getMapAsync(ActivityEventHandler(this))
		}
		// The saved zoom level is applied after the map setup has been started.
		setMapZoom(prefManager.getFloat().toFloat())
		secondaryFeaturesViewModel.getMutableStatus().observe(this, PaymentFragmentObserver(this))
		activityHolder = ActivityHolder(this)
		(findCachedView(ViewIds.navigation_view_service_name_text) as TextView).text = ViewUtils.joinText(prefManager.getString("Town"), prefManager.getString("Service"))
		(findCachedView(ViewIds.navigation_view_login_other_firm) as ConstraintLayout).setOnClickListener(NavigationClickListener(0, this))
		(findCachedView(ViewIds.general_view_choose_map_type_button) as ImageView).setOnClickListener(NavigationClickListener(1, this))
		// The map type card starts hidden. onBackPressed checks its visibility to decide whether
		// to close it.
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
		// locale's ISO3 language as the second argument.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			(findCachedView(ViewIds.navigation_view_user_phone) as TextView).text = PhoneNumberUtils.formatNumber(prefManager.getString("client_phone"))
		} else {
			(findCachedView(ViewIds.navigation_view_user_phone) as TextView).text = PhoneNumberUtils.formatNumber(prefManager.getString("client_phone"), resources.configuration.locale.isO3Language)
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
		setupViews()
		(findCachedView(ViewIds.navigation_view_become_a_driver) as TextView).setOnClickListener(ActionClickListener(2, this))
		(findCachedView(ViewIds.general_view_add_point_button) as ImageView).setOnClickListener(ActionClickListener(3, this))
		(findCachedView(ViewIds.general_bottomsheet_wishes) as FrameLayout).setOnClickListener(ActionClickListener(4, this))
		(findCachedView(ViewIds.zoom_buttons_add) as ImageView).setOnClickListener(ActionClickListener(5, this))
		(findCachedView(ViewIds.zoom_buttons_substract) as ImageView).setOnClickListener(ActionClickListener(6, this))
		// The map type is derived from "map_mobile" only when no "current_map" value is saved.
		// Names are compared case-insensitively. "kgis" and "osm" both select type 2, and any
		// other value leaves the map type unchanged.
		val currentMapType = prefManager.getString("map_mobile")
		if (prefManager.getString("current_map").isEmpty()) {
			when {
				currentMapType.toLowerCase() == getString(R.string.google_map).toLowerCase() -> {
					setMapType(0)
				}
				currentMapType.toLowerCase() == getString(R.string.two_gis).toLowerCase() -> {
					setMapType(1)
				}
				currentMapType.toLowerCase() == "kgis" -> {
					setMapType(2)
				}
				currentMapType.toLowerCase() == "osm" -> {
					setMapType(2)
				}
			}
		}
		// The receiver uses LocalBroadcastManager, so it only gets "repeatRide" intents sent
		// within this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("repeatRide")); // Регистрируем бродкаст
	}
}
