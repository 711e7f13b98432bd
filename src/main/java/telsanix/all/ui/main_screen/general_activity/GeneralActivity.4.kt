package telsanix.all.ui.main_screen.general_activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import unnamed.ActivityStringHandler
import unnamed.AddressResultCallback
import unnamed.AnimatorTracker
import unnamed.AppDialogFragment
import unnamed.CollapserAnimatorListener
import unnamed.CreatedOrderMainViewModel
import unnamed.CreatedOrdersMessageEvent
import unnamed.CurrentOrderViewModel
import unnamed.DelayedRunner
import unnamed.EntranceFragmentFactory
import unnamed.GeneralActivityCallback
import unnamed.GeneralActivityClickListener
import unnamed.GeneralSnackbarCallback
import unnamed.HostActivityRef
import unnamed.LocationDependData
import unnamed.MainViewModel
import unnamed.MapTypeAdapter
import unnamed.MultiplePointsEditDialog
import unnamed.OrderCreationData
import unnamed.OrderData
import unnamed.OrderWishesMenuFragment
import unnamed.PermissionRequester
import unnamed.PrefManager
import unnamed.PriceInputHandler
import unnamed.RouteMapController
import unnamed.TypeHouseDialog
import unnamed.TelsaNixAppInitializrViewModel
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.TelsaNixSnackbar
import unnamed.VoiceAddressFragment
import unnamed.YesNoDialogFragment
import unnamed.BaseActivity
import unnamed.ViewUtils
import telsanix.all.ui.registration.EnterActivity
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

/**
 * Main screen: map, order bottom sheet and order-creation flow. Dialogs and fragments are looked
 * up by tag, so the tag strings here must match wherever they are shown.
 */
class GeneralActivity : BaseActivity() {

    private lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>

    private var generalSheetState = 0
    private var activityHolder: HostActivityRef? = null
    private var arrowFlipped = false
    private var isMapReady = false

    private var showAnimator: Animator? = null

    private var isAppReady = false

    private var exitDialogShown=false

    private var currentTag : String? =null

    private var rotationAnimator:ObjectAnimator? = null

    private lateinit var eventQueue: Observer<LocationDependData>
    private var currentState = 0

    private val mapController=DelayedRunner()

    private lateinit var animationSets: AnimatorTracker

    // Quarter-turn rotation of the check-location button.
    inner class LocationButtonRotation {
        /**
         * The start angle is read when the instance is built, so each new instance turns on from
         * where the button rests, e.g. 90 to 180 over 600 ms. Linear keeps repeated turns at an
         * even speed.
         */
        val rotationAnimator: ObjectAnimator = AnimationUtils.createFloatAnimator(
            findViewById(telsanix.portland.R.id.general_view_check_location_button),
            "rotation",
            findViewById<ImageView>(telsanix.portland.R.id.general_view_check_location_button).rotation,
            findViewById<ImageView>(telsanix.portland.R.id.general_view_check_location_button).rotation + 90,
            600
        ).apply { interpolator = LinearInterpolator() }
    }

    private lateinit var prefManager: PrefManager
    fun getPrefManager(): PrefManager = prefManager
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
     * Does nothing while the card is already hidden, so the button's 250 ms fade from 0 to 1 alpha
     * is not restarted.
     */
    private fun hideMapTypes() {
        if (ViewUtils.isVisible(findViewById<CardView>(R.id.map_type_card_view))) {
            ViewUtils.setVisible(findViewById<CardView>(R.id.map_type_card_view), false)
            ViewUtils.setVisible(findViewById<ImageView>(R.id.general_view_choose_map_type_button), true)
            AnimationUtils.createFloatAnimator(
                findViewById(telsanix.portland.R.id.general_view_choose_map_type_button),
                "alpha", 0.0f, 1.0f, 250
            ).start()

        }
    }

    private lateinit var viewModelFactory: TelsaNixInitializrViewModelFactory

    private lateinit var telsaNixMapManager: RouteMapController
    private lateinit var currentOrderViewModel: CurrentOrderViewModel
    private lateinit var appInitializrViewModel: TelsaNixAppInitializrViewModel
    private lateinit var createdOrdersMainViewModel: CreatedOrderMainViewModel
    private lateinit var locationDependViewModel: MainViewModel

    /**
     * Null pairs are dropped rather than passed to updateLocationState.
     */
    private val locationStatusLiveData = Observer<Pair<Boolean, Int>> { pair ->
        pair?.let { updateLocationState(it) }
    }

    // Subscribes the location observer only once.
    private fun observeLocation(){
        // hasObservers counts any observer, so eventQueue is not added if some other observer is
        // already attached.
        if(!locationDependViewModel.locationDependLiveData.hasObservers()) {
            locationDependViewModel.locationDependLiveData.observe(this, eventQueue)
        }
    }
    private fun dialPhone(){
        val grantedCall = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CALL_PHONE
        )
        // Without CALL_PHONE only the request (code 24) is made; no call is placed in this
        // invocation.
        if (grantedCall != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(this,
                                                   arrayOf(Manifest.permission.CALL_PHONE), 24)
        } else {
            val intent = Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel: " + prefManager.getString("disp_phone"))
            )
            startActivity(intent)

        }
    }
    private fun openEnterActivity(){
        val enterActivity=Intent(this, EnterActivity::class.java)
        enterActivity.putExtra("loginOtherFirm", "...")
        startActivity(enterActivity)
    }
    private fun showAddPointDialog(){
        // search is false while the address fragment is already up, so neither screen is stacked
        // twice.
        val search = !ViewUtils.isFragmentShown(this, "TypeAddressNewFragment")
        // With up to two points the single-address screen edits index 1, e.g. two points means
        // point 1 is replaced. Three or more open the multi-point dialog.
        if (currentOrderViewModel.buildPointsState().points.size <= 2&&search) {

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
    private fun openDrawer(){
        try{
            // The open check avoids reopening. openDrawer throws IllegalArgumentException when no
            // START drawer exists, which is caught here.
            if(!findViewById<DrawerLayout>(telsanix.portland.R.id.general_view_navigation_drawer).isDrawerOpen(Gravity.START))
                findViewById<DrawerLayout>(telsanix.portland.R.id.general_view_navigation_drawer).openDrawer(Gravity.START)
        }catch (e:IllegalArgumentException){
            e.printStackTrace()}
    }
    private fun showExitDialog(){
        if(!exitDialogShown) {
            val yesNoDialogFragment=YesNoDialogFragment()
            yesNoDialogFragment.onYesClick={
                requestDialogHelper.cancel()
            }
            // With dismissOnClick set, No only closes the dialog; Yes also cancels
            // requestDialogHelper.
            yesNoDialogFragment.onNoClick=null
            yesNoDialogFragment.yesText=""
            yesNoDialogFragment.noText=""
            yesNoDialogFragment.title=getString(telsanix.portland.R.string.are_you_really_want_to_exit_app)
            yesNoDialogFragment.dismissOnClick=true
            yesNoDialogFragment.show(supportFragmentManager,"exitApp")
        }
    }

    private lateinit var addressEventObserver: Observer<CreatedOrdersMessageEvent>
    private lateinit var orderDataEvents: Observer<OrderData>
    private lateinit var addressEvents2: Observer<OrderCreationData>
    private fun showOrderOptions(){
        // Shows the menu only if no AppDialogFragment sits under this tag, so repeated taps add no
        // second copy.
        if (supportFragmentManager.findFragmentByTag("All order options") !is AppDialogFragment) {
            OrderWishesMenuFragment.newInstance().show(
                supportFragmentManager, "All order options"
            )
        }
    }

    private fun showMapTypes(){
        ViewUtils.setVisible(findViewById<CardView>(R.id.map_type_card_view), true)
        ViewUtils.setVisible(findViewById<ImageView>(R.id.general_view_choose_map_type_button), false)
        val anim = AnimatorInflater.loadAnimator(this, R.animator.map_types_animator)
        anim.setTarget(findViewById(R.id.map_type_card_view))
        anim.start()
        // Layout manager and adapter are rebuilt on each opening.
        findViewById<RecyclerView>(R.id.map_types_list)
            .layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.map_types_list).adapter=MapTypeAdapter(GeneralActivityCallback(this))

    }
    /**
     * Checks run in a fixed order and each blocking case stops the flow, so createNewOrder runs
     * only when all of them pass.
     */
    private fun processOrderCreation() {
        // With no points, a 3000 ms snackbar is shown and nothing else happens.
        if (currentOrderViewModel.buildPointsState().points.isEmpty()) {
            TelsaNixSnackbar.make(
                findViewById(telsanix.portland.R.id.general_view_navigation_drawer),
                getString(telsanix.portland.R.string.choose_pls_first_point), 3000
            ).show()
            return
        }
        // When this flag is set, fewer than two points blocks creation.
        if (ViewUtils.isFlagSet(prefManager.getString("without_second_point"))
            && currentOrderViewModel.buildPointsState().points.size < 2
        ) {
            val snackbar = TelsaNixSnackbar.make(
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
            // Collapser scales to zero on both axes in 50 ms while the snackbar is up.
            val oberAnimate= AnimationUtils.createFloatAnimator(collapser,"scaleX",1.0f,0.0f,50)
            val overaminate1= AnimationUtils.createFloatAnimator(collapser,"scaleY",1.0f,0.0f,50)
            val setAnimator = AnimatorSet()
            setAnimator.playTogether(oberAnimate,overaminate1)
            setAnimator.addListener(CollapserAnimatorListener(collapser))
            setAnimator.start()
            snackbar.addCallback(GeneralSnackbarCallback(this))
            return
        }
        // A missing house number on the first point takes priority over the entrance prompt.
        if (currentOrderViewModel.isFirstPointHouseMissing()) {
            TypeHouseDialog.newInstance(ActivityStringHandler(this))
                .show(supportFragmentManager, "TypeHouse")

        } else if (ViewUtils.isFlagSet(prefManager.getString("requery_entry_entrance"))
                   && currentOrderViewModel.isFirstPointAddress()
                   && currentOrderViewModel.getOrderComment().isEmpty()) {

            // points is non-empty here because the empty case returned above.
            ViewUtils.showDialog(EntranceFragmentFactory.newInstance(PriceInputHandler(this),
                currentOrderViewModel.buildPointsState().points[0].beautifulAddress,
                currentOrderViewModel.getOrderComment()), supportFragmentManager,"EntranceFragment")

        } else {

                // Create the order immediately.

            currentOrderViewModel.createNewOrder()
        }
    }
    private fun showTypeAddressDialog(){
        // Skipped while the map-choose commit button is visible, while the network state is not
        // true, or if the address fragment is already shown.
        if(!ViewUtils.isVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose))){
            if((ViewUtils.isTrue(appInitializrViewModel.networkState.value))) {
                if(supportFragmentManager.findFragmentByTag("TypeAddressNewFragment") == null) {
                    // Edits point 0 with the keyboard shown and the current comment passed in.
                    showFragment(VoiceAddressFragment.newInstance({ pointAddress ->
                        currentOrderViewModel.addOrReplacePoint(0, pointAddress)
                    }, showKeyboard = true,
                        showOnlyMap = true,
                        resetAction = {
                            currentOrderViewModel.showPointEdit(0)
                        },
                        comment = currentOrderViewModel.getOrderComment(),
                        resultCallback = AddressResultCallback(this),
                        point = currentOrderViewModel.getPointStreet(0),
                        color = R.color.colorRed,
                        title = getString(R.string.type_address_from)),"TypeAddressNewFragment")
                }
            }
        }

    }
}
