package telsanix.all.ui.main_screen.general_activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import unnamed.ActivityHolder
import unnamed.AnimatorTracker
import unnamed.BaseActivity
import unnamed.BottomSheetOffsets
import unnamed.CalcPriceData
import unnamed.ChatViewModel
import unnamed.ChatViewModelFactory
import unnamed.CreateOrderData
import unnamed.CreatedOrdersMessageEvent
import unnamed.CreatedOrdersStatusItem
import unnamed.CreatedOrdersViewModel
import unnamed.CreatedOrdersViewModelFactory
import unnamed.CurrentOrderData
import unnamed.CurrentOrderViewModel
import unnamed.CurrentOrderViewModelFactory
import unnamed.DataObserver
import unnamed.DelayedRunner
import unnamed.FlashbarContainer
import unnamed.FontSettingsViewModel
import unnamed.LastNearestAddressesHolder
import unnamed.LocationDependData
import unnamed.LocationDependViewModel
import unnamed.LocationViewModelFactory
import unnamed.OrderCreationData
import unnamed.PointsChangedData
import unnamed.PrefManager
import unnamed.RouteMapController
import unnamed.SecondaryFeaturesViewModelFactory
import unnamed.TelsaNixAppInitializrViewModel
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.UpdateOrderData
import unnamed.ValuePair

class GeneralActivity : BaseActivity() {
    /**
     * The nullable vars in this class start as null and are only set later, so every read must
     * handle null until then.
     */
    private var prefManager: PrefManager? = null
    private var isKeyboardShown: Boolean = false

    // Created on first access
    private val locRotator: LocRotator by lazy { LocRotator() }

    private var isMapReady: Boolean = false
    private var lastNearestAddressesHolder: LastNearestAddressesHolder? = null
    private var currentTag: String? = null
    private var arrowFlipped: Boolean = false
    private var objectAnimator: ObjectAnimator? = null
    /**
     * currentState and sheetState start at 0 in each new instance, like every other field
     * initializer here.
     */
    private var currentState: Int = 0
    private var activityHolder: ActivityHolder? = null
    private var bottomSheetOffsets: BottomSheetOffsets? = null
    private var sheetState: Int = 0
    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null
    private var routeMapController: RouteMapController? = null
    private var handler: Handler? = null
    private var delayedRunner: DelayedRunner? = null
    private var animatorTracker: AnimatorTracker? = null
    private var chatViewModelFactory: ChatViewModelFactory? = null
    private var createdOrdersViewModelFactory: CreatedOrdersViewModelFactory? = null
    private var currentOrderViewModelFactory: CurrentOrderViewModelFactory? = null
    private var locationViewModelFactory: LocationViewModelFactory? = null
    private var secondaryFeaturesViewModelFactory: SecondaryFeaturesViewModelFactory? = null
    private var telsaNixInitializrViewModelFactory: TelsaNixInitializrViewModelFactory? = null
    private val recyclerHelper: RecyclerView.y
    private var snackbar: Snackbar? = null
    private var flashbar: FlashbarContainer? = null
    /**
     * Also a val: one receiver object per activity instance, never swapped.
     */
    private val receiver: BroadcastReceiver
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var secondBottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var appInitializrViewModel: TelsaNixAppInitializrViewModel? = null
    private var locationDependViewModel: LocationDependViewModel? = null
    private var createdOrdersViewModel: CreatedOrdersViewModel? = null
    private var fontSettingsViewModel: FontSettingsViewModel? = null
    private var currentOrderViewModel: CurrentOrderViewModel? = null
    private var chatViewModel: ChatViewModel? = null
    /**
     * These observers are vals, so each keeps one identity for the life of the activity instance
     * and cannot be replaced after construction.
     */
    private val calcPriceObserver: DataObserver<CalcPriceData>
    private val createOrderObserver: DataObserver<CreateOrderData>
    private val createdOrdersMessageObserver: DataObserver<CreatedOrdersMessageEvent>
    private val createdOrdersStatusObserver: DataObserver<CreatedOrdersStatusItem>
    private val currentOrderObserver: DataObserver<CurrentOrderData>
    private val locationDependObserver: DataObserver<LocationDependData>
    private val orderCreationObserver: DataObserver<OrderCreationData>
    private val pointsChangedObserver: DataObserver<PointsChangedData>
    private val flagObserver: DataObserver<ValuePair<Boolean, Int>>
    private val updateOrderObserver: DataObserver<UpdateOrderData>
    /**
     * Both flags start false in every new activity instance, including one built after the system
     * recreates the activity.
     */
    private var isAppReady: Boolean = false
    private var isRestored: Boolean = false
    private var pendingAction: String? = null
    /**
     * The same Runnable object is returned on every read, since a val cannot be reassigned after
     * construction.
     */
    private val delayedTask: Runnable
}
