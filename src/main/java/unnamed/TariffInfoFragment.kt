/*
 * Shows one car class on an expanded pager page: its name, description and icon, a price line from
 * the activity-scoped CurrentOrderViewModel and, when a price increment is set, a number picker
 * that steps the price adjustment. create stores the car class and click listener. onCreateView
 * then reads the settings and the view model, and onViewCreated binds the views and registers
 * observers, so the view model must be set before onViewCreated uses it. Views are looked up
 * through an id cache that onDestroyView empties. Scroll changes go to a single-thread executor as
 * gradient tasks, which reach the UI through mainThreadExecutor.
 */
package unnamed

import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.romainpiel.shimmer.ShimmerTextView
import com.shawnlin.numberpicker.NumberPicker
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class TariffInfoFragment : BaseFragment2() {

    private lateinit var prefManager: PrefManager
    private lateinit var orderRepository: HandlerExecutor
    lateinit var currentOrderViewModel: CurrentOrderViewModel
    private var tariffModel: CarClassesModel? = null
    private var clickListener: CarClassesPagerAdapter.OnCarClassClickListener? = null

    /**
     * Read from preferences in onCreateView, with 0 if the setting can't be parsed; it is divided
     * by priceIncrement to get the picker's minimum position.
     */
    private var lowPriceThreshold: Int = 0
    /**
     * Price step size; a value of 0 or less hides the regulator, and that check also keeps the
     * picker divisions away from zero.
     */
    var priceIncrement: Int = 0

    private var currencySuffix: String = ""

    /**
     * Created on first lookup and emptied in onDestroyView, so a recreated view never returns
     * views from the old hierarchy.
     */
    private var viewCache: SparseArray<View>? = null
    /**
     * A single thread runs the scroll gradient tasks one at a time, in the order the scroll events
     * arrived.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val shimmerController = ShimmerController()
    private val scrollHandler = NestedScrollHandler(this)

    /**
     * Throws if the id isn't found or the fragment has no view, so use it only while the view
     * exists.
     */
    private fun cachedView(@IdRes id: Int) = findViewCached(id)!!

    companion object {
        /**
         * The car class and listener are set as plain fields on the new instance before it is
         * shown.
         */
        fun create(tariffModel: CarClassesModel
                   , clickListener: CarClassesPagerAdapter.OnCarClassClickListener): TariffInfoFragment {
            val res = TariffInfoFragment()
            res.tariffModel = tariffModel
            res.clickListener = clickListener
            return res
        }
    }

    private class NestedScrollHandler(private val owner: TariffInfoFragment) :
            (NestedScrollView, Int, Int, Int, Int) -> Unit {

        override fun invoke(v: NestedScrollView, scrollX: Int, scrollY: Int,
                            oldScrollX: Int, oldScrollY: Int) {
            // The handler sends only the vertical offset to the task; the horizontal values are
            // ignored.
            owner.executor.execute(GradientAlphaTask(owner, v, scrollY))
        }
    }

    private fun updatePriceText() {
        // Reads the latest calculation state; with no state or no data, the price text is left
        // unchanged.
        val price = (currentOrderViewModel.stateLiveData.value as CalcPriceData?)?.data
        if (price != null) {
            if (ViewUtils.orFalse(price.fixPrice)) {
                (cachedView(ViewIds.expanded_tariff_ride_price) as ShimmerTextView).text = if (price.price != null)
                    getString(R.string.current_orders_textf_order_cost_fixed, formatPrice(price.price))
                else
                    ""
                // If the price wraps, the text is set again with a line break before the price, so
                // the whole amount moves to its own line instead of splitting.
                if ((cachedView(ViewIds.expanded_tariff_ride_price) as ShimmerTextView).lineCount > 1) {
                    (cachedView(ViewIds.expanded_tariff_ride_price) as ShimmerTextView).text =
                            if (price.price != null)
                                getString(R.string.current_orders_textf_order_cost_fixed
                                        , "\n${formatPrice(price.price)}")
                            else
                                ""
                }
            } else {
                (cachedView(ViewIds.expanded_tariff_ride_price) as ShimmerTextView).text = if (price.price != null)
                    getString(R.string.current_orders_textf_order_cost_not_fixed, formatPrice(price.price))
                else
                    ""
                if ((cachedView(ViewIds.expanded_tariff_ride_price) as ShimmerTextView).lineCount > 1) {
                    (cachedView(ViewIds.expanded_tariff_ride_price) as ShimmerTextView).text =
                            if (price.price != null)
                                getString(R.string.current_orders_textf_order_cost_not_fixed
                                        , "\n${formatPrice(price.price)}")
                            else
                                ""
                }
            }
        }
    }

    /**
     * Appends the picker adjustment to the server price. For a negative adjustment it prints a
     * minus and the absolute value, so -50 shows as "- 50" and not "+ -50". A zero adjustment adds
     * only the currency suffix.
     */
    private fun formatPrice(price: String?): String {
        val regulation = currentOrderViewModel.orderPrice.value
        return when {
            regulation > 0 -> "$price + $regulation $currencySuffix"
            regulation < 0 -> "$price - ${Math.abs(regulation)} $currencySuffix"
            else -> "$price $currencySuffix"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the cached views are dropped here; the fragment and its executor live on until
        // onDestroy.
        viewCache?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tasks already queued still run, but any later execute call is rejected.
        executor.shutdown()
    }

    override fun onCreateView(inflater: LayoutInflater
                              , container: ViewGroup?
                              , savedInstanceState: Bundle?): View {
        val commonComponent = TelsaNixApplication.get()
                .getBaseComponent() as AppComponent
        prefManager = commonComponent.provideStore()
        // This executor is later exposed as mainThreadExecutor for the gradient tasks.
        orderRepository = commonComponent.mainThreadExecutorProvider.get()


        // When activity is null the view model stays unset, and any later use throws
        // UninitializedPropertyAccessException.
        activity?.also {
            currentOrderViewModel = ViewModelProvider(it).get(CurrentOrderViewModel::class.java)
        }

        // unparsable settings fall back to zero
        lowPriceThreshold = try {
            prefManager.getString("granica_snijenia_stoimosti_v_cliente").toInt()
        } catch (e: NumberFormatException) {
            0
        }

        priceIncrement = try {
            prefManager.getString("nakrutka_increment").toInt()
        } catch (e: NumberFormatException) {
            0
        }

        // Used by formatPrice as the currency text after each amount.
        currencySuffix = prefManager.getString("currency_unicode")

        return inflater.inflate(R.layout.pager_fragment_expanded_tariff_info, container, false)
    }

    private fun findViewCached(@IdRes id: Int): View? {
        // On a cache miss the view is looked up in the current view, and only found views are
        // cached; a missing view returns null and is looked up again next time.
        val cache = viewCache ?: SparseArray<View>().also { viewCache = it }
        return cache[id] ?: view?.findViewById<View>(id)?.also {
            cache.put(id, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (cachedView(ViewIds.expanded_tariff_tariff_name) as TextView).text = tariffModel?.name
        (cachedView(ViewIds.expanded_tariff_tariff_description) as TextView).text = tariffModel?.modelDesc
        (cachedView(ViewIds.expanded_tariff_nested_scroll_view) as NestedScrollView).setOnScrollChangeListener(ScrollChangeListener(scrollHandler))
        // The nested scroll view is looked up here to get its last child, whose bottom edge shows
        // where the content ends.
        val lastChild = (findViewCached(ViewIds.expanded_tariff_nested_scroll_view) as NestedScrollView?)?.getChildAt((cachedView(ViewIds.expanded_tariff_nested_scroll_view) as NestedScrollView).childCount - 1)
        val lastChildBottom = lastChild?.bottom

        // Content that ends above the scroll view's bottom edge needs no fade, so the bottom
        // gradient is hidden; a null bottom or height counts as 0.
        if (ViewUtils.orZero(lastChildBottom) < ViewUtils.orZero(
                (findViewCached(ViewIds.expanded_tariff_nested_scroll_view) as NestedScrollView?)?.height)) {
            (cachedView(ViewIds.expanded_tariff_gradient_bottom) as View).alpha = 0f
        }
        (cachedView(ViewIds.expanded_tariff_nested_scroll_view) as NestedScrollView).scrollTo(0, 0)

        (cachedView(ViewIds.expanded_tariff_close) as MaterialButton).setOnClickListener {
            val listener = clickListener
            if (listener != null) {
                // The listener must be a CarClassesDialogFragment; any other type throws
                // ClassCastException.
                val dialog = listener as CarClassesDialogFragment
                val activity = dialog.activity
                if (activity != null) {
                    // For example, a priceValue of 350 gives "350 " followed by the stored
                    // currency string.
                    val priceText = "${dialog.priceValue()} ${dialog.prefManager.getString("currency_unicode")}"
                    if (dialog.priceDialogPending) {
                        dialog.createPriceDialog(priceText).show(activity.supportFragmentManager, "sometag")
                        // The flag is cleared after showing, so each pending price dialog is shown
                        // at most once.
                        dialog.priceDialogPending = false
                    }
                    dialog.dismissInternal(false, false)
                }
            }
        }
        val context = this.context
        if (context != null) {
            Glide.with(context)
                    .load("http://${prefManager.getString("IP")}:${prefManager.getString("Port")}/${"api/client_mobile/img/"}${tariffModel?.img}")
                    .into(findViewCached(ViewIds.expanded_tariff_tariff_icon) as ImageView)
            // A positive increment also guards the integer divisions below against division by
            // zero.
            val showRegulator = priceIncrement > 0
            ViewUtils.setVisible((cachedView(ViewIds.expanded_tariff_regulator_container) as LinearLayout), showRegulator)
            if (showRegulator) {
                activity?.also {
                    // A threshold of zero or more hides the low-price description; only a negative
                    // threshold leaves it visible.
                    if (lowPriceThreshold >= 0) {
                        ViewUtils.setVisible((cachedView(ViewIds.expanded_tariff_low_price_description) as TextView), false)
                    }
                    (cachedView(ViewIds.expanded_tariff_price_regulator) as NumberPicker).setTypeface(ResourcesCompat.getFont(it, R.font.ios_text))
                    (cachedView(ViewIds.expanded_tariff_price_regulator) as NumberPicker).minValue = lowPriceThreshold / priceIncrement
                    // Picker positions count increments. For example, an adjustment of 75 with
                    // increment 50 gives 75 / 50 = 1 after truncation. The value is set after
                    // minValue so it is checked against the new minimum.
                    view?.findViewById<NumberPicker>(ViewIds.expanded_tariff_price_regulator)?.value = currentOrderViewModel.orderPrice.value.toInt() / priceIncrement
                    (cachedView(ViewIds.expanded_tariff_price_regulator) as NumberPicker).wrapSelectorWheel = false
                    (cachedView(ViewIds.expanded_tariff_price_regulator) as NumberPicker).setFormatter(NumberPickerFormatter(this))
                    (cachedView(ViewIds.expanded_tariff_price_regulator) as NumberPicker).setOnValueChangedListener(PriceStepListener(this))
                    currentOrderViewModel.stateCurrentOrderLiveData.observe(viewLifecycleOwner, CurrentOrderObserver(this))
                    (cachedView(ViewIds.expanded_tariff_price_regulator) as NumberPicker).value = currentOrderViewModel.orderPrice.value.toInt() / priceIncrement
                }
            }
            // This observer is registered whether or not the regulator is shown, so the price line
            // refreshes on every order change.
            currentOrderViewModel.stateCurrentOrderLiveData.observe(viewLifecycleOwner, Observer { _ -> updatePriceText() })
            currentOrderViewModel.stateLiveData
                    .observe(viewLifecycleOwner, Observer { data ->
                        if (data.inProgress) {
                            // The price line shimmers while a calculation is in progress and stops
                            // once the state reports it is done.
                            shimmerController.start((cachedView(ViewIds.expanded_tariff_ride_price) as ShimmerTextView))
                        } else {
                            shimmerController.cancel()
                        }
                        updatePriceText()
                    })
        }
    }

    /** The main-thread executor GradientAlphaTask posts the gradient alphas through. */
    val mainThreadExecutor: HandlerExecutor
        get() = orderRepository
}

/** The price adjustment of the order, in money. */
private val AddPriceChanged.value: Double
    get() = addPrice

/**
 * Progress flag of a price calculation state; the fragment uses it to start and stop the price
 * shimmer.
 */
private val CalcPriceData.inProgress: Boolean
    get() = progress
