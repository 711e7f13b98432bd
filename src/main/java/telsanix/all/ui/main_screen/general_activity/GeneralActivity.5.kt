package telsanix.all.ui.main_screen.general_activity

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.annotation.AnimRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.general_coordinator_layout.*
import unnamed.ActivityHolder
import unnamed.AnimatorHelper
import unnamed.AppDialogFragment
import unnamed.BaseActivity
import unnamed.BlockingProgressDialog
import unnamed.CancelReasonsDialogFragment
import unnamed.CreatedOrdersMessageEvent
import unnamed.CurrentOrderViewModel
import unnamed.FlashbarContainer
import unnamed.FlashbarListener
import unnamed.FlashbarPermissionHelper
import unnamed.MobilePaymentConfirmFragment
import unnamed.OrderCancelledDialog
import unnamed.RateMyRideFragment
import unnamed.SlideAnimation
import unnamed.YesNoDialogFragment
import unnamed.orDefault
import unnamed.orFalse
import unnamed.setVisible
import telsanix.all.model.json_pojo.order_jsons.Order
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class GeneralActivity : BaseActivity() {

    companion object {

        @JvmStatic
        var isAppReady = false

        @JvmStatic
        var paymentMethodsFragment: PaymentMethodsFragment? = null

        @JvmStatic
        private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    }

    private lateinit var currentOrderViewModel: CurrentOrderViewModel
    private lateinit var addressAdapter: LocationViewModelFactory
    private lateinit var telsanixInitializrViewModelFactory: TelsaNixInitializrViewModelFactory
    private lateinit var currentOrderViewModelFactory: CurrentOrderViewModelFactory
    private lateinit var createdOrdersViewModelFactory: CreatedOrdersViewModelFactory
    private lateinit var chatViewModelFactory: ChatViewModelFactory
    private lateinit var activityScope: GeneralActivityScope
    private lateinit var mainHandler: Handler
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    private lateinit var greyCircleRunnable: Runnable
    private lateinit var addressEvents: Observer<CreatedOrdersMessageEvent>
    private lateinit var prefManager: PrefManager
    private lateinit var optionsInteractor: OptionsInteractor
    //todo: need refactor
    private lateinit var downDrawable: Drawable
    private lateinit var upDrawable: Drawable
    private lateinit var animator: Animator

    @State
    private lateinit var generalSheetState: Integer
    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null

    private var currentTag: String? = null
    /**
     * Created lazily on first access, so the rotation animator only exists once stopButtonRotation
     * or another user touches it.
     */
    private val animatorHolder = lazy { LocationButtonRotation() }
    private var flashbar: FlashbarContainer? = null
    private lateinit var kcEvents: Observer<CurrentOrderData>
    private lateinit var addressEvents2: Observer<UpdateOrderData>
    private lateinit var locationStatusLiveData: Observer<OrderCreationData>
    private lateinit var eventQueue: Observer<Pair<Boolean, Int>>
    private lateinit var activityHolder: ActivityHolder

    @AnimRes
    private var fadeInAnim = R.anim.frag_fade_in

    @AnimRes
    private var fadeOutAnim = R.anim.frag_fade_out

    @AnimRes
    private var dropInAnim = R.anim.frag_drop_in

    @AnimRes
    private var dropOutAnim = R.anim.frag_drop_out

    private lateinit var bottomOverlay: MessageBanner
    override fun getLayoutId(): Int {
        return R.layout.general_coordinator_layout
    }

    /**
     * показывает флешбар (если он еще не показан), пишет, что адрес не найден, и скрывает прогресс
     */
    fun showNoAddressFlashbar() {
        val current = flashbar
        // A flashbar is built only once and then reused. Later calls just show it again if it is
        // not currently visible.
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
            flashbar?.let { it.flashbarContainerView.show(it.builder.activity) }
        }
        general_view_first_point_text.text = getString(R.string.cant_find_address)
        AnimationUtils.stopAnimations()
        // Starts a new blink only when none is running, so repeated calls do not stack animations.
        // When the blink ends, the progress placeholder is hidden.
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
        animatorHolder.value.rotationAnimator.cancel()
        general_view_check_location_button.rotation
                .also {
                    // Rounds the rotation up to the next multiple of 90 degrees, e.g. 130 gives
                    // add = 40 and animates from 130 to 90 - 40 + 130 = 180. A rotation already on
                    // a multiple of 90 is left unchanged.
                    val add = (it % 90f)
                    if (add != 0f) {
                        AnimationUtils.createFloatAnimator(general_view_check_location_button, "rotation", it, 90f - add + it, 300).start()
                    }
                }
    }

    fun resetGreyCircles() {
        // Cancels the running animators and removes the pending runnable before zeroing the scale.
        // Otherwise a pending step could grow the circles again after the reset.
        showAnimator?.cancel()
        hideAnimator?.cancel()
        mainHandler.removeCallbacks(greyCircleRunnable)
        general_view_grey_circle.scaleX = 0f
        general_view_grey_circle.scaleY = 0f
        general_view_grey_circle_second.scaleX = 0f
        general_view_grey_circle_second.scaleY = 0f
    }

    fun setClickListeners() {
        // The index tells ClickListener which point was tapped: 0 for the first point, 1 for the
        // second.
        general_view_first_point_container.setOnClickListener(ClickListener(0, this))
        general_view_second_point_text.setOnClickListener(ClickListener(1, this))
    }

    fun handleOrderEvent(event: CreatedOrdersMessageEvent) {
        // Message ids not listed here are ignored.
        when (event.messageId) {
            // прогресс отмены заказа
            -6 -> {
                // The casts are unchecked. An args or action of another type throws
                // ClassCastException here and the event is not handled.
                val data = event.args as Pair<Boolean, String>
                // true opens the blocking progress dialog. false closes it by the same "progDial"
                // tag, so both tags must stay equal.
                if (data.first) {
                    val dialog = BlockingProgressDialog.create(getString(R.string.wait_for_cancel))
                    dialog.show(supportFragmentManager, "progDial")
                } else {
                    val d = supportFragmentManager.findFragmentByTag("progDial")
                    (d as? AppDialogFragment)
                            ?.dismissSafely(false, false)
                    // An empty message only closes the progress dialog. A non-empty one is also
                    // shown to the user.
                    if (data.second.isNotEmpty()) {
                        val dialog = OrderCancelledDialog.newInstance(data.second)
                        dialog.show(supportFragmentManager, "TelsaNixInfoAlert")
                    }
                }
            }
            // подтверждение отмены заказа
            -3 -> {
                val order = event.args as Order
                val action = event.action as (String, Int) -> Unit
                val showFeedbackDialog = {
                    val dialog = CancelReasonsDialogFragment.newInstance(order.orderId, action)
                    dialog.show(supportFragmentManager, "Cancelreasons")
                    Unit
                }
                // The confirmation text depends on whether a driver has already been assigned.
                // Only "search_car" counts as still searching.
                val message = if (order.status == "search_car")
                    getString(R.string.current_orders_sec_text_are_you_sure_to_cancel)
                else
                    getString(R.string.current_orders_sec_text_are_you_sure_to_cancel_driver_found)

                YesNoDialogFragment().apply {
                    // Pressing yes does not cancel directly. It opens the cancel reasons dialog,
                    // which receives the action callback.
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
                val order = event.args as Order
                // Payments by this method must be confirmed before rating. The rating dialog opens
                // only from the confirm callback, and the other callback does nothing.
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
                    hideMapTypeCard()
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is ignored for every request code.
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
            if (c != null) {
                if (c.moveToFirst()) {
                    try {
                        val id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))
                        val phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)
                        if (phones?.let { cursor ->
                                    if (cursor.moveToFirst()) {
                                        number = cursor.getString(cursor.getColumnIndex(
                                                ContactsContract.CommonDataKinds.Phone.NUMBER))
                                        return@let true
                                    }
                                    return@let false
                                } == true) {
                            phones.close()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        c.close()
                    }
                }
            }
            // Called even when no number was found, in which case it receives an empty string.
            model.setCityName(number)
        }
    }

    protected inner class DrawerToggle(activity: Activity, drawerLayout: DrawerLayout,
                                       toolbar: Toolbar?, @StringRes openDrawerContentDescRes: Int,
                                       @StringRes closeDrawerContentDescRes: Int) : ActionBarToggle(activity,
            drawerLayout, toolbar, openDrawerContentDescRes,
            closeDrawerContentDescRes) {

        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            // The open state is mirrored into activityScope on each open and close callback.
            activityScope.isOpenDrawer = true
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            activityScope.isOpenDrawer = false
        }
    }

    private inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            val childAtPosition = activityScope.routeList.layoutManager?.findViewByPosition(0)
            when (newState) {
                // The refresh is posted to the row at position 0, so it runs on the next message
                // loop pass. If that row is not laid out, findViewByPosition returns null and no
                // refresh happens.
                BottomSheetBehavior.STATE_DRAGGING -> childAtPosition?.post {
                    activityScope.adapter.notifyDataSetChanged()
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    childAtPosition?.post {
                        activityScope.adapter.notifyDataSetChanged()
                    }
                    // Collapsing the sheet also stops the location button spinning and settles it
                    // on a multiple of 90 degrees.
                    stopButtonRotation()
                }
                BottomSheetBehavior.STATE_EXPANDED -> childAtPosition?.post {
                    activityScope.adapter.notifyDataSetChanged()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // While the map controls are hidden, slide offsets are not forwarded, so the scope
            // keeps the last offset it received.
            if (isMapControlsHidden) return
            activityScope.setSheetOffset(slideOffset)
        }
    }

    private inner class LocationButtonRotation {
        /**
         * The start and end angles are read once, when animatorHolder is first accessed. Every
         * later start turns from that first angle to that angle + 90, not from the button's
         * current rotation.
         */
        val rotationAnimator = AnimationUtils.createFloatAnimator(general_view_check_location_button, "rotation",
                general_view_check_location_button.rotation, general_view_check_location_button.rotation + 90, 600)
                .apply {
                    interpolator = LinearInterpolator()
                }
    }
}
