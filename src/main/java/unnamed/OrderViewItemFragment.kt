/*
 * Shows one current taxi order as a card whose title, buttons and driver details follow the
 * order's status and whether a car is assigned. It also reports the card's measured heights so a
 * bottom sheet can be sized. The order passed to newInstance is loaded into a fragment-scoped
 * OrderViewItemViewModel in onViewCreated. Each OrderViewState that follows goes through
 * OrderObserver, which rebinds listeners, sets visibility and text, and queues a one-shot layout
 * listener that calls updateBottomOffset to push a CreatedOrdersStatusItem to the shared
 * CreatedOrdersViewModel. Button presses go through small listener classes that call private
 * fragment methods to open dialogs, place a call or ask the view model to act.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_order_view_item.*
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class OrderViewItemFragment : Fragment(), OrderViewItemListener {

    /**
     * Scoped to this fragment, so each order card keeps its own state. The companion callDriver
     * and the nested listener classes reach it through a fragment reference. Being lateinit, it
     * throws if it is read before onCreateView has run.
     */
    lateinit var orderViewItemViewModel: OrderViewItemViewModel

    /**
     * Obtained from the activity, so it is shared with every fragment of that activity; it is
     * assigned only when activity is non-null in onCreateView.
     */
    private lateinit var createdOrderMainViewModel: CreatedOrdersViewModel

    private lateinit var chatViewModel: ChatViewModel

    /**
     * Supplies getCaseForms, which turns the string resources used for the create-order and search
     * texts into the text that is displayed.
     */
    private lateinit var wordsCaseCategoryFormatter: ServiceNameLocalizer

    /**
     * The index given by newInstance; the create-one-more-order buttons show only when it is below
     * 3. For example, position 1 can show them, while the default 3 keeps both hidden.
     */
    private var position = 3

    companion object {
        /**
         * Position is set on the instance rather than in the arguments bundle, so after the system
         * recreates the fragment it is back to 3, while the order stored under "iod" is restored.
         */
        fun newInstance(initialOrderData: Order, position: Int) = OrderViewItemFragment().apply {
            arguments = Bundle().apply {
                putParcelable("iod", initialOrderData)
            }
            this.position = position
        }

        /** Calls the driver of the fragment's current order (the permission is asked first if needed). */
        fun callDriver(fragment: OrderViewItemFragment) {
            // Falls back to a default Order when no state has been posted yet. This needs
            // onCreateView to have run, because orderViewItemViewModel is lateinit.
            fragment.callDriver(fragment.orderViewItemViewModel.orderState.value?.order.orDefault(Order()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        orderViewItemViewModel = ViewModelProviders.of(this).get(OrderViewItemViewModel::class.java)
        activity?.let {
            chatViewModel = ViewModelProviders.of(it).get(ChatViewModel::class.java)
            createdOrderMainViewModel = ViewModelProviders.of(it).get(CreatedOrdersViewModel::class.java)
        }
        // The base component is cast to AppComponent, so a component of any other type throws
        // ClassCastException here.
        wordsCaseCategoryFormatter = (TelsaNixApplication.get().getBaseComponent() as AppComponent).provideSession()

        return inflater.inflate(R.layout.fragment_order_view_item, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs once after the first layout pass, when view bottoms are known. The listener removes
        // itself first so that later layouts do not run it again.
        view?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val order = orderViewItemViewModel.orderState.value?.order
                // With no state posted yet, the status is null and bortAssigned is false, which
                // lands in the else branch of updateBottomOffset.
                updateBottomOffset(order?.status, order?.bortAssigned.orFalse())
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments nothing is loaded or observed, and the card stays as inflated.
        val args = arguments ?: return
        order_view_item_create_one_more_order_first.text?.apply {
            text = wordsCaseCategoryFormatter.getCaseForms(getString(R.string.current_orders_function_create_one_more_order))
        }
        order_view_item_create_one_more_order_second_text.text = wordsCaseCategoryFormatter.getCaseForms(getString(R.string.current_orders_function_create_one_more_order))

        val activity = activity ?: return
        // A missing parcel falls back to a default Order, which is still loaded and observed.
        val order = args.getParcelable<Order>("iod").orDefault(Order())
        orderViewItemViewModel.loadOrder(order)

        // Text from messages is applied only while the current order is on_the_spot; in every
        // other status the state observer below sets the subtitle.
        orderViewItemViewModel.messages.observe(viewLifecycleOwner, Observer { message ->
            if (orderViewItemViewModel.orderState.value?.order?.status == "on_the_spot") {
                order_view_item_subtitle.text = message
            }
        })

        // Observing with viewLifecycleOwner drops the observer with the view. The initial order
        // passed here is the one the address list adapter shows.
        orderViewItemViewModel.orderState.observe(
            viewLifecycleOwner,
            OrderObserver(this, view, order, activity)
        )
    }

    /**
     * Applies one OrderViewState to the card. It runs on every emission, so all listeners,
     * visibilities and texts are set again each time rather than changed incrementally.
     */
    class OrderObserver(
        val fragment: OrderViewItemFragment,
        val view: View,
        private val order: Order,
        private val activity: FragmentActivity
    ) : Observer<OrderViewState> {
        override fun onChanged(state: OrderViewState) {
            // Each emission registers a new one-shot LayoutListener, so the bottom sheet is
            // measured again after these view changes have been laid out.
            view.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, state))

            fragment.log(state.toString(), 3)

            val actualOrder = state.order
            val driverSearchCountLeft = state.driverSearchCountLeft

            // isBortAssigned and bortIsAbsent are exact complements. For example, bortId 5 with
            // status on_the_way counts as assigned, while bortId 5 with status search_car, or
            // bortId -1, or a null bortId counts as absent.
            val isBortAssigned = actualOrder.bortId != null && actualOrder.bortId != -1 && actualOrder.status != "search_car"

            val bortIsAbsent = actualOrder.bortId == null || actualOrder.bortId == -1 || actualOrder.status == "search_car"

            // A regulator step that is not a whole number, such as "0.5", parses to 0 and hides
            // the button, while "10" shows it. The bortIsAbsent call further down sets this
            // visibility again, and that later call is what stays.
            fragment.order_view_item_change_price.setVisibleOrGone(
                (try {
                    fragment.orderViewItemViewModel.regulatorStep.toInt()
                } catch (e: NumberFormatException) {
                    0
                }) > 0
            )

            // Listener codes: ClickListener 0 and 1 open the repeat-or-future dialog and 2 opens
            // the change-driver confirmation. For OrderActionClickListener, 2 and 3 cancel, 0 and
            // 4 call the driver, 5 opens chat, 6 opens driver info, 7 changes the price and 1 asks
            // about the taximeter.
            fragment.order_view_item_create_one_more_order_first.setOnClickListener(ClickListener(0, fragment))
            fragment.order_view_item_create_one_more_order_second.setOnClickListener(ClickListener(1, fragment))
            fragment.order_view_item_cancel_order_first.setOnClickListener(OrderActionClickListener(2, fragment, actualOrder))
            fragment.order_view_item_cancel_order_second.setOnClickListener(OrderActionClickListener(3, fragment, actualOrder))
            fragment.order_view_item_call_to_driver.setOnClickListener(OrderActionClickListener(4, fragment, actualOrder))
            fragment.order_view_item_chat_with_driver.setOnClickListener(OrderActionClickListener(5, fragment, actualOrder))
            fragment.order_view_item_driver_card.setOnClickListener(OrderActionClickListener(6, fragment, actualOrder))
            fragment.order_view_item_change_price.setOnClickListener(OrderActionClickListener(7, fragment, actualOrder))
            fragment.order_view_item_search_new_driver.setOnClickListener(ClickListener(2, fragment))
            // This replaces the listener set on the same button a few lines above. The one left in
            // place is code 0, which also calls the driver.
            fragment.order_view_item_call_to_driver.setOnClickListener(OrderActionClickListener(0, fragment, actualOrder))
            fragment.order_view_item_already_go.setOnClickListener(OrderActionClickListener(1, fragment, actualOrder))

            fragment.order_view_item_driver_card.setVisibleOrGone(isBortAssigned)

            fragment.order_view_item_driver_name.text = actualOrder.driverName
            fragment.order_view_item_driver_car_info.text =
                "${actualOrder.carModel} ${actualOrder.carColor} ${actualOrder.carPlate}"

            // Without a photo URL the bundled placeholder drawable is loaded instead; in both
            // cases the image is cropped to a circle.
            Glide.with(activity)
                .load(if (actualOrder.driverPhoto.isNullOrEmpty()) R.drawable.vodyatel else actualOrder.driverPhoto)
                .apply(RequestOptions.circleCropTransform())
                .into(fragment.order_view_item_driver_avatar)

            fragment.order_view_item_already_go.setVisibleOrGone(actualOrder.status == "on_the_spot")

            // INVISIBLE keeps the button's space in the layout, while GONE removes it. For
            // example, on_the_way with 2 searches left shows it and with 0 left removes it; any
            // other status, or a negative count, leaves it invisible.
            fragment.order_view_item_search_new_driver.visibility = when {
                actualOrder.status == "on_the_way" && driverSearchCountLeft > 0 -> View.VISIBLE
                actualOrder.status == "on_the_way" && driverSearchCountLeft == 0 -> View.GONE
                else -> View.INVISIBLE
            }

            fragment.order_view_item_change_bonus.setVisibleOrGone(actualOrder.status == "running")
            fragment.order_view_item_change_bonus.setOnClickListener(ChangeBonusClickListener(this, actualOrder))

            // The second FAB container shows while no car is assigned and also during a running
            // trip.
            val showFirstSecondFab = bortIsAbsent || actualOrder.status == "running"

            fragment.order_view_item_fab_container_2.setVisibleOrGone(showFirstSecondFab)
            fragment.order_view_item_cancel_order_first.setVisibleOrGone(bortIsAbsent)
            fragment.order_view_item_change_price.setVisibleOrGone(bortIsAbsent)

            // Both buttons depend on the position from newInstance; the second also needs an
            // assigned car and a status other than running.
            fragment.order_view_item_create_one_more_order_first.setVisibleOrGone(fragment.position < 3)
            fragment.order_view_item_create_one_more_order_second.setVisibleOrGone(fragment.position < 3 && isBortAssigned && actualOrder.status != "running")
            fragment.order_view_item_fab_container_driver_found.setVisibleOrGone(isBortAssigned && actualOrder.status != "running")
            fragment.order_view_item_addresses.setVisibleOrGone(isBortAssigned)

            // A new adapter is built on every emission from the order captured at creation, not
            // from actualOrder. Its item clicks run updateBottomOffset again with the status they
            // report.
            if (isBortAssigned) {
                fragment.order_view_item_addresses.layoutManager = LinearLayoutManager(activity)
                fragment.order_view_item_addresses.adapter = AddressPointsAdapter(order, AddressAdapterListener(this))
            }

            fragment.order_view_item_order_details.setVisibleOrGone(isBortAssigned)
            fragment.order_view_item_subtitle.setVisibleOrGone(actualOrder.status != "on_the_way")

            // Statuses not listed here leave the title and subtitles with their earlier text.
            when (actualOrder.status) {
                "preliminary" -> {
                    fragment.order_view_item_title.text = fragment.getString(R.string.current_orders_text_pre_order)
                    // A preliminary order with a car puts its details under the driver section.
                    // Without a car, the details go to the main subtitle, which is hidden when the
                    // text is empty.
                    if (actualOrder.bortId != null && actualOrder.bortId != -1) {
                        fragment.order_view_item_order_details_subtitle.text = fragment.orderViewItemViewModel.orderDetailsText(false)
                    } else {
                        val subtitleText = fragment.orderViewItemViewModel.orderDetailsText(true)
                        fragment.order_view_item_subtitle.text = subtitleText
                        fragment.order_view_item_subtitle.setVisible(subtitleText.isNotEmpty())
                    }
                }
                "on_the_spot" -> {
                    fragment.order_view_item_title.text = fragment.getString(R.string.current_orders_text_driver_is_waiting)
                    fragment.order_view_item_order_details_subtitle.text = fragment.orderViewItemViewModel.orderDetailsText(false)

                    // The value passed to this callback decides the already_go visibility, after
                    // the status-based setting above.
                    fragment.chatViewModel.checkAlreadyGo(actualOrder.orderId) { alreadyGoVisibility ->
                        fragment.order_view_item_already_go.setVisibleOrGone(alreadyGoVisibility)
                    }
                }
                "search_car" -> {
                    fragment.order_view_item_title.text = fragment.wordsCaseCategoryFormatter.getCaseForms(fragment.getString(R.string.current_orders_text_taxi_search))
                    fragment.order_view_item_subtitle.text = fragment.orderViewItemViewModel.orderDetailsText(true)
                }
                "on_the_way" -> {
                    // waitTime fills the format argument of the arrival title; with no wait time,
                    // the plain driver-found title is shown.
                    fragment.order_view_item_title.text = if (actualOrder.waitTime == null) {
                        fragment.getString(R.string.current_orders_text_driver_has_been_found)
                    } else {
                        fragment.getString(R.string.current_orders_textf_driver_will_arrive_through, actualOrder.waitTime)
                    }
                    fragment.order_view_item_order_details_subtitle.text = fragment.orderViewItemViewModel.orderDetailsText(false)
                }
                "running" -> {
                    // The title and the remaining-distance subtitle are set only when the order
                    // has addresses; otherwise they keep their earlier text.
                    actualOrder.addresses?.let {
                        fragment.order_view_item_title.text = fragment.getString(R.string.current_orders_text_in_the_car)
                        fragment.order_view_item_subtitle.text = fragment.getString(R.string.current_orders_textf_km_left_to_destination, actualOrder.orderLength)
                    }
                    fragment.order_view_item_order_details_subtitle.text = fragment.orderViewItemViewModel.orderDetailsText(false)
                }
            }
        }
    }

    /**
     * Computes where the bottom sheet's collapsed edge sits (bottomOffset) and how tall the card
     * may grow (viewHeight), using the bottoms of views chosen by status. It sends both values
     * with the order id to CreatedOrdersViewModel. It reads laid-out view bottoms, so callers run
     * it from global layout listeners.
     */
    internal fun updateBottomOffset(status: String?, isBortAssigned: Boolean) {
        // - 1/7
        val activity = activity ?: return
        val displayMetrics = DisplayMetrics()
        val windowManager = activity.windowManager
        val defaultDisplay = windowManager.defaultDisplay
        defaultDisplay.getMetrics(displayMetrics)

        // This is six sevenths of the screen height, with the division done first in integer
        // arithmetic. For example, 1920 px gives 1920/7 = 274, then 274 × 6 = 1644.
        val centerHeight = displayMetrics.heightPixels / 7 * 6

        // 48 dp converted to pixels and truncated; this spacing is added below every measured view
        // bottom.
        val margin = activity.dpToPx(48).toInt()
        val bottomOffset: Int
        val contentHeight: Int
        // Each status picks which view's bottom ends the collapsed part and which ends the full
        // content. For preliminary orders the choice depends on whether a car is assigned,
        // matching the views OrderObserver shows in each case.
        when (status) {
            "on_the_spot" -> {
                bottomOffset = order_view_item_fab_container_driver_found.bottom + margin
                contentHeight = order_view_item_order_details.bottom + margin
            }
            "preliminary" -> {
                bottomOffset = (if (!isBortAssigned) order_view_item_subtitle.bottom else order_view_item_driver_card.bottom) + margin
                contentHeight = (if (!isBortAssigned) order_view_item_fab_container_2.bottom else order_view_item_order_details.bottom) + margin
            }
            "search_car" -> {
                bottomOffset = order_view_item_subtitle.bottom + margin
                contentHeight = order_view_item_fab_container_2.bottom + margin
            }
            "on_the_way" -> {
                bottomOffset = order_view_item_fab_container_driver_found.bottom + margin
                contentHeight = order_view_item_order_details.bottom + margin
            }
            "running" -> {
                bottomOffset = order_view_item_driver_card.bottom + margin
                contentHeight = order_view_item_order_details.bottom + margin
            }
            else -> {
                bottomOffset = order_view_item_subtitle.bottom + margin
                // For a null or unlisted status, the content height is the cap itself.
                contentHeight = centerHeight
            }
        }

        // The cap applies when the parent is taller than it. With a 1644 px cap, a parent 1800 px
        // tall gives 1644, while a parent 1200 px tall gives the status-based contentHeight.
        val viewHeight = if (order_view_item_parent.height > centerHeight) {
            centerHeight
        } else {
            contentHeight
        }

        createdOrderMainViewModel.updateBottomSheet(
            CreatedOrdersStatusItem(bottomOffset, viewHeight, orderViewItemViewModel.orderState.value?.order?.orderId.orZero())
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showExpandedDriverInfo(order: Order) {
        val activity = this.activity ?: return
        // The dialog is shown only while the activity is resumed; committing a DialogFragment
        // after state has been saved throws IllegalStateException.
        if (activity.lifecycle.currentState.name == "RESUMED") {
            ExpandedDriverInfoDialog.newInstance(order)
                .show(activity.supportFragmentManager, "expanded driver inf")
        }
    }

    private fun showSearchNewDriverDialog() {
        val activity = activity ?: return
        val title = getString(R.string.are_you_sure_to_change_driver)
        // Confirming the dialog starts a new driver search through the view model; declining does
        // nothing.
        val hideSearchDriverAction = HideSearchDriverAction(this)
        YesNoDialogFragment().apply {
            onYesClick = hideSearchDriverAction
            onNoClick = null
            yesText = ""
            noText = ""
            this.title = title
            dismissOnClick = true
        }.show(activity.supportFragmentManager, "search new driver")
    }

    private fun callDriver(order: Order) {
        val activity = this.activity ?: return
        // Without CALL_PHONE, the permission is requested with code 10 and the method returns.
        // onRequestPermissionsResult calls again once the permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 10)
            return
        }

        // With the permission granted, ACTION_CALL dials the number directly; a null phone number
        // does nothing.
        order.driverPhone?.let { driverPhone ->
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$driverPhone"))
            startActivity(intent)
        }
    }

    private fun showCostPricingDialog(order: Order) {
        val activity = this.activity ?: return
        val orderId = order.orderId
        // Each value is parsed leniently: a null or unparsable string becomes 0f, so the dialog
        // still opens.
        val addPrice = try {
            (order.addPrice ?: "").toFloat()
        } catch (e: NumberFormatException) {
            0f
        }
        val regulatorStep = try {
            orderViewItemViewModel.regulatorStep.toFloat()
        } catch (e: NumberFormatException) {
            0f
        }
        val lowestCost = try {
            orderViewItemViewModel.lowestCost.toFloat()
        } catch (e: NumberFormatException) {
            0f
        }
        // The slider's chosen value is passed to changePrice, with null treated as zero.
        CostPricingDialogFactory.createCostPricingDialog(SliderValueChangeAction(this), PriceChangeInfo(orderId, addPrice, lowestCost, regulatorStep))
            .show(activity.supportFragmentManager, "cpd")
    }

    private fun showTaximeterConfirmation() {
        val activity = activity ?: return
        val title = getString(R.string.current_orders_sec_text_are_you_sure_to_turn_on_taximeter)
        YesNoDialogFragment().apply {
            onYesClick = TaximeterDialogCallback(this@OrderViewItemFragment)
            onNoClick = null
            yesText = ""
            noText = ""
            this.title = title
            dismissOnClick = true
        }.show(activity.supportFragmentManager, "Taximeter")
    }

    private fun openChatWithDriver(order: Order) {
        val activity = this.activity ?: return
        ChatWithDriverFragment.newInstance(order.orderId).show(activity.supportFragmentManager, "ChatWithDriverScreen")
    }

    /**
     * Only code 10 from callDriver is handled. The retried call uses the latest state's order, not
     * the order from the click that triggered the request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            10 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val order = orderViewItemViewModel.orderState.value?.order
                    callDriver(order.orDefault(Order()))
                }
            }
        }
    }

    /**
     * One-shot listener: it removes itself on the first layout, then measures using the status and
     * bortAssigned of the state that queued it.
     */
    class LayoutListener(private val orderObserver: OrderObserver, private val state: OrderViewState) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            orderObserver.fragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            orderObserver.fragment.updateBottomOffset(state.order.status, state.order.bortAssigned)
        }
    }

    /**
     * An address item click measures the sheet again, always treating the car as assigned.
     */
    class AddressAdapterListener(private val orderObserver: OrderObserver) : OnItemClickListener {
        override fun onItemClick(status: String) {
            orderObserver.fragment.updateBottomOffset(status, true)
        }
    }

    /**
     * Opens the bonuses sheet for the order captured when the observer bound this listener; it
     * does nothing without an activity.
     */
    class ChangeBonusClickListener(private val orderObserver: OrderObserver, private val actualOrder: Order) : View.OnClickListener {
        override fun onClick(p0: View?) {
            val fragmentManager = orderObserver.fragment.activity?.supportFragmentManager ?: return
            BonusesSheetFragment.forOrder(actualOrder).show(fragmentManager, "BonusesBottomSheet")
        }
    }

    /**
     * Codes 0 and 1 both open the repeat-or-future dialog, code 2 asks about changing the driver,
     * and other codes do nothing.
     */
    class ClickListener(private val operation: Int, private val orderViewItemFragment: OrderViewItemFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (operation) {
                0,1 -> orderViewItemFragment.handleRepeatOrder(); 2 -> orderViewItemFragment.showSearchNewDriverDialog(); else -> Unit
            }
        }
    }

    /**
     * The order is the one captured when OrderObserver bound this listener, so a later state does
     * not change it until the next rebind.
     */
    class OrderActionClickListener(
        private val operation: Int,
        private val orderView: OrderViewItemFragment,
        private val order: Order
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (operation) {
                2, 3 -> orderView.handleCancelDialog()
                4 -> orderView.callDriver(order)
                5 -> orderView.openChatWithDriver(order)
                6 -> orderView.showExpandedDriverInfo(order)
                7 -> orderView.showCostPricingDialog(order)
                0 -> orderView.callDriver(order)
                1 -> orderView.showTaximeterConfirmation()
            }
        }
    }

    /**
     * Run on confirmation in the change-driver dialog; it asks the view model to search for
     * another driver.
     */
    private class HideSearchDriverAction(private val orderViewItem: OrderViewItemFragment) : () -> Unit {
        override fun invoke() {
            orderViewItem.orderViewItemViewModel.startNewDriverSearch()
        }
    }

    /**
     * Run on confirmation in the taximeter dialog; it asks the view model to turn the taximeter
     * on.
     */
    private class TaximeterDialogCallback(private val orderViewItemFragment: OrderViewItemFragment) : () -> Unit {
        override fun invoke() {
            orderViewItemFragment.orderViewItemViewModel.turnOnTaximeter()
        }
    }

    private class SliderValueChangeAction(private val orderViewItem: OrderViewItemFragment) : (Float?) -> Unit {
        override fun invoke(value: Float?) {
            orderViewItem.orderViewItemViewModel.changePrice(value.orZero())
        }
    }

    /**
     * Shows the dialog on the fragment manager this fragment belongs to, not the activity's. It
     * returns silently before any state exists. The last argument tells the action whether the
     * order is preliminary.
     */
    private fun handleRepeatOrder() {
        val fragmentManager = fragmentManager ?: return
        val order = orderViewItemViewModel.orderState.value?.order ?: return
        val repeatOrFutureAction = RepeatOrFutureAction(order, fragmentManager, order.status == "preliminary")
        ChooseRepeatOrFutureDialog.newInstance(repeatOrFutureAction).show(fragmentManager, "repeat or future order")
    }

    /**
     * Preliminary orders get their own cancel-reason dialog; every other status uses the
     * current-order one. Both dialogs receive only the order id.
     */
    private fun handleCancelDialog() {
        val activity = activity ?: return
        val order = orderViewItemViewModel.orderState.value?.order ?: return

        val orderId = order.orderId
        val fragmentManager = activity.supportFragmentManager
        val cancelDialog =
            if (order.status == "preliminary")
                CancelPreliminaryReasonDialog.newInstance(orderId)
            else
                CancelCurrentReasonDialog.newInstance(orderId)
        cancelDialog.show(fragmentManager, "Order cancel")
    }
}
