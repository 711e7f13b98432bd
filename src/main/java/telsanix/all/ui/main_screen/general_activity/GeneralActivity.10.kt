package telsanix.all.ui.main_screen.general_activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nex3z.notificationbadge.NotificationBadge
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import java.util.concurrent.TimeUnit
import telsanix.all.ui.custom_views.BottomSheetViewPager
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R
import unnamed.AnimatorTracker
import unnamed.BaseActivity
import unnamed.BonusesMenuFragment
import unnamed.CarClassAdapter
import unnamed.CreateOrderData
import unnamed.CreatedOrdersStatusItem
import unnamed.CreatedOrdersViewModel
import unnamed.DelayedRunner
import unnamed.ExpandedTariffInfoFragment
import unnamed.MessageBanner
import unnamed.OptionsInteractor
import unnamed.RouteMapController
import unnamed.ServerState
import unnamed.SocketData
import unnamed.TariffChanged
import unnamed.TelsaNixAppInitializrViewModel
import unnamed.ViewIds
import unnamed.ViewUtils
import unnamed.BoolUtils
import unnamed.ContextExtensions
import unnamed.Defaults
import unnamed.SearchCarResultListener
import unnamed.OrderPagerAdapter

class GeneralActivity : BaseActivity() {

    var animationSets: AnimatorTracker? = null

    var rotationAnimator: ObjectAnimator? = null

    lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>

    lateinit var createdOrdersBottomSheetBehavior: BottomSheetBehavior<*>

    lateinit var telsaNixMapManager: RouteMapController

    var ordersPageRunner: DelayedRunner? = null

    lateinit var appInitializrViewModel: TelsaNixAppInitializrViewModel

    lateinit var createdOrdersMainViewModel: CreatedOrdersViewModel

    lateinit var optionsInteractor: OptionsInteractor

    var bottomOverlay: MessageBanner? = null

    lateinit var smoothScroller: RecyclerView.SmoothScroller

    var generalSheetState = BottomSheetBehavior.STATE_COLLAPSED

    companion object {

        fun selectCarClass(activity: GeneralActivity, pd: TariffChanged) {
            val view = activity.findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)
            val adapter = view.adapter
            if (adapter is CarClassAdapter) {
                val a1 = pd.oldTariffPosition
                // When the old position falls outside the list, the last item is the one cleared
                // instead.
                if (!ViewUtils.isOutOfRange(a1, adapter.items) || adapter.items.isEmpty()) {
                    val h1 = adapter.items[a1]
                    h1.setSelected(false)
                } else {
                    val h2 = adapter.items
                    val h3 = h2[ViewUtils.lastIndex(h2)]
                    h3.setSelected(false)
                }
                adapter.notifyItemRangeChanged(a1, 1, null)
                // Only the old and new rows are rebound, each as a single-item range, so the rest
                // of the list keeps its state.
                val b1 = pd.newTariffPosition
                adapter.items[b1].setSelected(true)
                adapter.notifyItemRangeChanged(b1, 1, null)
            }
        }

        fun updateCreatedOrdersSheet(activity: GeneralActivity, cc: CreatedOrdersStatusItem) {
            var selectedPosition = 0
            // The created-orders layout height is taken from cc.orders, while the sheet's peek
            // height is taken from cc.selectedPosition.
            activity.findViewById<View>(ViewIds.layout_created_orders_view).layoutParams.height = cc.orders
            val a01 = activity.createdOrdersBottomSheetBehavior
            a01.peekHeight = cc.selectedPosition
            val a1 = activity.createdOrdersMainViewModel.selection.value?.updatedOrder
            val integer = activity.createdOrdersMainViewModel.message.value
            if (integer != null && integer == -240) {
                val b1 = activity.telsaNixMapManager
                val integer1 = b1.state.value
                if (integer1 == -20) {
                    try {
                        // While the order status is "search_car" the map gets no bottom padding;
                        // otherwise the padding matches the sheet's peek height.
                        selectedPosition = if (a1?.status == "search_car") selectedPosition else cc.selectedPosition
                        val b01 = activity.telsaNixMapManager
                        val f1 = b01.mapCamera
                        f1?.setPadding(0, 0, 0, selectedPosition)
                        if (a1 != null && a1.status == "search_car") {
                            val b02 = activity.telsaNixMapManager
                            b02.cancelRouteLoadingOf(a1)
                        }
                        // This reads the selection again rather than reusing a1, so it uses the
                        // value current at this point.
                        activity.createdOrdersMainViewModel.selection.value?.updatedOrder?.let { it1 ->
                            activity.telsaNixMapManager.updateClientMarker(it1)
                        }
                    }
                    catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
                else {
                    // When the map state is not yet -20, the work is handed to a listener on that
                    // state. observeForever ties it to no lifecycle.
                    b1.state.observeForever(SearchCarResultListener(b1, activity, a1, cc))
                }
            }
        }

        fun setCollapserAnchorHeight(activity: GeneralActivity, i1: Int) {
            // i1 is in dp and is converted to pixels here; requestLayout below makes the new
            // height take effect.
            activity.findViewById<LinearLayout>(ViewIds.general_view_anchor_for_collapser)?.layoutParams?.height =
                ContextExtensions.dpToPx(activity, i1).toInt()
            activity.findViewById<LinearLayout>(ViewIds.general_view_anchor_for_collapser)?.requestLayout()
        }

    }

    inner class LocationButtonRotation {

        val rotationAnimator: ObjectAnimator

        init {
            val view = findViewById<ImageView>(ViewIds.general_view_check_location_button)
            // Turns the location button 90 degrees from its current angle over 600 ms. The
            // animator is only built here, not started.
            val animator = AnimationUtils.createFloatAnimator(
                view,
                "rotation",
                findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation,
                findViewById<ImageView>(ViewIds.general_view_check_location_button).rotation + 90,
                600L
            )
            // A linear interpolator keeps the speed constant for the whole turn.
            animator.interpolator = LinearInterpolator()
            rotationAnimator = animator
        }
    }

    fun handleNotificationBadge(vd: SocketData) {

        Log.println(Log.VERBOSE, GeneralActivity::class.java.simpleName, vd.toString())

        when(vd.eventType) {
            "promo_count" -> {
                val result0 = ViewUtils.isVisible(findViewById<NotificationBadge>(ViewIds.general_view_notification_badge))
                // The general badge is only touched when it is already visible.
                if (result0) {
                    val ay1 = findViewById<NotificationBadge>(ViewIds.general_view_notification_badge)
                    if (ay1 != null) {
                        ay1.setText("!")
                    }
                }
                // The payload must be an Int; any other type throws ClassCastException here.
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
                bottomOverlay?.hide()
            }

            "disconnect", "reconnect" -> {
                bottomOverlay?.show(getString(R.string.error_server_connection_lost))
            }
        }
    }

    fun showOrders(h: CreateOrderData) {
        Log.println(Log.INFO, GeneralActivity::class.java.simpleName, h.toString())
        // Cancels any pending page selection from an earlier call, so it cannot override this one.
        ordersPageRunner?.cancel()
        findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).adapter =
            OrderPagerAdapter(supportFragmentManager, h.orders)
        findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).pageMargin =
            ContextExtensions.dpToPx(this@GeneralActivity, 16).toInt()
        findViewById<ScrollingPagerIndicator>(ViewIds.orders_view_orders_count_indicator).attachToPager(
            findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list))
        // Setting the current page is deferred by 100 ms after the adapter and indicator are
        // attached.
        ordersPageRunner = DelayedRunner.create {
            findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).currentItem = h.selectedPosition
        }
        ordersPageRunner?.runDelayed(100L, TimeUnit.MILLISECONDS)
        findViewById<BottomSheetViewPager>(ViewIds.orders_view_orders_list).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each page the user settles on is forwarded to the view model as the selected order.
            override fun onPageSelected(position: Int) {
                createdOrdersMainViewModel.selectOrder(position)
            }

        })
    }

    fun animateBottomControls(
        f1: Float,
        f2: Float,
        i1: Int,
        i2: Int,
        f3: Float,
        f4: Float,
        i3: Int
    ) {
        // The same i3 value goes with every animator in this method.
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
        // The buttons container moves twice as far, with opposite sign, as the address card, badge
        // and map-type button. For f1 = 10 and f2 = 50, the container goes from -20 to -100 while
        // the card goes from 10 to 50.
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

    fun animateNavigationButton(f1: Float, f2: Float, z1: Boolean, i1: Int) {
        // This animates translationY, not rotation, and starts on its own, outside the set built
        // below.
        rotationAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(ViewIds.general_view_open_navigation_view_button),
            "translationY",
            f1,
            f2
        )
        rotationAnimator?.start()
        val set = AnimatorSet()
        // A nonzero i1 plays the secondary animators and zero plays the primary ones. With no
        // tracker, an empty set is played.
        set.playTogether(
                *(animationSets?.let {
                    when {
                        i1 != 0 -> it.secondaryAnimators
                        else -> it.primaryAnimators
                    }
                }?.toTypedArray() ?: emptyArray())
            )
        if (z1) {
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                // onAnimationEnd also runs after a cancel, so the sheet state is applied either
                // way.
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
                    callDispatcher()
                }
        } else {
            // Recovery only happens if the error container is currently showing.
            if (findViewById<LinearLayout?>(ViewIds.general_view_init_error_action_button_container)
                    ?.visibility == View.VISIBLE
            ) {
                // Bottom sheet views are not restored while the message is -240.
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

    fun selectTariff(i1: Int, z1: Boolean = false) {
        // Returns early when the options value is null.
        val b1 = (appInitializrViewModel.options.value as TariffChanged? ?: return).newTariffPosition
        if (i1 != b1) {
            val rv = findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)
            if (rv != null) {
                optionsInteractor.selectTariff(i1)
                // A 1 px scroll followed by a smooth scroll back after 1000 / 30 = 33 ms (integer
                // division).
                rv.scrollBy(1, 0)
                rv.handler.postDelayed({
                    rv.smoothScrollBy(-1, 0)
                }, 1000 / 30)
                // The scroll targets the item before the selected one. For i1 = 3 the target is 2;
                // for i1 = 0 it stays 0.
                smoothScroller.targetPosition = if (i1 != 0) i1 - 1 else i1
                rv.layoutManager?.startSmoothScroll(smoothScroller)
            }
        } else if (supportFragmentManager.findFragmentByTag("ExpandedTariffInfo") == null
            && lifecycle.currentState == Lifecycle.State.RESUMED
            && !z1
        ) {
            ExpandedTariffInfoFragment.newInstance(b1) {
                // A tariff chosen in the dialog re-enters here with z1 false.
                selectTariff(it)
            }.show(supportFragmentManager, "ExpandedTariffInfo")
        }
    }

    fun showBonuses(x1: ServerState?) {
        // A null state hides the bonus block entirely.
        if (x1 == null) {
            ViewUtils.setVisible(
                findViewById<LinearLayout>(ViewIds.general_bottomsheet_bonuses_container),
                false
            )
        } else {
            // Whole amounts are shown without a fraction: "12.0" becomes "12" while "12.5" stays
            // "12.5".
            if (BoolUtils.parseDouble(Defaults, x1.bonuses ?: "") % 1.0 == 0.0) {
                findViewById<TextView>(ViewIds.general_bottomsheet_bonuses_text).text =
                    BoolUtils.parseDouble(Defaults, x1.bonuses ?: "").toInt().toString()
            } else {
                findViewById<TextView>(ViewIds.general_bottomsheet_bonuses_text).text =
                    BoolUtils.parseDouble(Defaults, x1.bonuses ?: "").toString()
            }
            findViewById<LinearLayout>(ViewIds.general_bottomsheet_bonuses_container)
                .setOnClickListener {
                    // The tag check keeps a second bonuses dialog from stacking on an open one.
                    if (!ViewUtils.isFragmentShown(
                            this@GeneralActivity,
                            "BonusesMenuDialogFragment"
                        )
                    ) {
                        BonusesMenuFragment.newInstance()
                            .show(
                                supportFragmentManager,
                                "BonusesMenuDialogFragment"
                            )
                    }
                }
        }
    }
}
