/*
 * Detail screen for one past order. The factory puts the order and a help flag into the arguments,
 * and onCreate reads them back and takes the blocked and starred flags from the order.
 * onViewCreated fills the views, or shows an error text when there is no order. Each control gets
 * an OrderClickListener with its own code. The presenter reports back through setLoading,
 * setEnabled, showMessage and showState to redraw the toggles or leave after a change. Presenter
 * subscriptions are cleared on pause and when the view is destroyed.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class OrderHistoryFragment : BaseFragment2(), ViewCallbacks {

    /**
     * The presenter is built and attached when the fragment object is constructed, before any view
     * exists.
     */
    val presenter = ChooseServiceViewModel2().also { it.attachView(this) }

    /**
     * Assigned in onCreateView and read in onViewCreated for the currency symbol, so it cannot be
     * used before the view is created.
     */
    private lateinit var mManager: PrefManager

    private var order: Order? = null

    /**
     * The block and star states are seeded from the order in onCreate and updated by the presenter
     * callbacks. onViewCreated uses them to draw the toggles, so a recreated view shows the latest
     * state.
     */
    private var blocked: Boolean = false

    private var starred: Boolean = false

    companion object Factory {
        fun newInstance(order: Order, helpEnabled: Boolean): OrderHistoryFragment {
            val fragment = OrderHistoryFragment()

            val bundle = Bundle()
            bundle.putParcelable("order", order)
            bundle.putBoolean("helpEnabled", helpEnabled)
            fragment.arguments = bundle

            // helpEnabled is also kept as a bundle entry, so onCreate restores it when the
            // system recreates the fragment.
            fragment.helpEnabled = helpEnabled
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the order stays null, and onViewCreated shows the error text.
        val arguments = arguments ?: return
        order = arguments.getParcelable("order")
        // The value newInstance wrote into the field is the fallback when the bundle lacks the
        // key.
        helpEnabled = arguments.getBoolean("helpEnabled", helpEnabled)
        order?.let {
            blocked = it.bortLock
            starred = it.bortFavorite
        }
    }

    /**
     * Called after an order changes. If the rides list fragment is found by its tag, the row with
     * this id is refreshed and its paged data is reloaded; then this screen closes with back.
     */
    override fun showState(orderId: Int) {
        (activity?.supportFragmentManager?.findFragmentByTag("LastRidesFragment") as? LastRidesFragment)?.let {
            var deletedIndex = -1
            (it.presenter.pagedList ?: listOf<Order>()).forEachIndexed { index, item ->
                if (orderId == item.orderId) {
                    deletedIndex = index
                    it.view?.findViewById<RecyclerView>(ViewIds.last_rides_items)?.adapter?.notifyItemRangeChanged(index, 1)
                }

            }
            // A paged list is not changed in place: its source is invalidated and the list is loaded anew.
            it.presenter.pagedList?.dataSource?.invalidate()
            it.reloadLastRides()
        }
        (activity?.onBackPressed())
    }

    override fun showMessage(s: String) {
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show()
    }

    /**
     * Redraws the star toggle. Starred shows the filled icon and the remove-from-starred label;
     * otherwise it shows the empty icon and the add label. Once the fragment has lost its context,
     * nothing is changed and the flag is not stored.
     */
    override fun setEnabled(starred: Boolean) {
        context?.let {
            this.starred = starred

            if (starred) {
                (requireView().findViewById(ViewIds.starred_image) as ImageView).setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_starred))
                (requireView().findViewById(ViewIds.starred_text) as TextView).text = getString(R.string.block_star_driver_delete_from_starred)
            } else {
                (requireView().findViewById(ViewIds.starred_image) as ImageView).setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_not_starred))
                (requireView().findViewById(ViewIds.starred_text) as TextView).text = getString(R.string.block_star_driver_add_to_starred)
            }
        }
    }

    /**
     * Redraws the block toggle. Blocked shows the unlocked icon and the unblock label; otherwise
     * it shows the locked icon and the block label. Nothing happens without a context.
     */
    override fun setLoading(blocked: Boolean) {
        context?.let {
            this.blocked = blocked

            if (blocked) {
                (requireView().findViewById(ViewIds.block_image) as ImageView).setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_unlocked))
                (requireView().findViewById(ViewIds.block_text) as TextView).text = getString(R.string.block_star_driver_unblock)
            } else {
                (requireView().findViewById(ViewIds.block_image) as ImageView).setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_locked))
                (requireView().findViewById(ViewIds.block_text) as TextView).text = getString(R.string.block_star_driver_block)
            }
        }
    }

    override fun onPause() {
        // Pending subscriptions are dropped when the screen pauses, as well as in onDestroyView,
        // so their results do not call back into a paused screen.
        presenter.disposables.clear()
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.disposables.clear()
        super.onDestroyView()
    }

    /**
     * Controls whether the help button is visible. newInstance sets it directly, and onCreate then
     * overwrites it from the arguments.
     */
    var helpEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_all_order_history, container, false)
        // The preference store comes from the application component; it supplies the currency
        // symbol shown after the price.
        mManager = (TelsaNixApplication.get().getBaseComponent() as AppComponent).provideStore()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toggles are drawn from the stored flags first, so they match the order before any
        // presenter call arrives.
        setLoading(blocked)
        setEnabled(starred)

        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(R.string.orders_history_b)
        // When no order was given, the run branch below hides the details card and shows the error
        // text.
        order?.let { order ->
            ViewUtils.setVisible(requireView().findViewById(ViewIds.selected_last_ride_help), helpEnabled)
            (requireView().findViewById(ViewIds.all_history_date) as TextView).text = ViewUtils.formatDate(order.date)
            (requireView().findViewById(ViewIds.all_history_price) as TextView).text =
                "${order.price} ${mManager.getString("currency_unicode")}"

            // An empty driver name hides the name field instead of leaving a blank line; any other
            // name makes it visible again.
            if (order.driverName == "") {
                (requireView().findViewById(ViewIds.all_history_driver_name) as TextView).visibility = View.GONE
            } else {
                (requireView().findViewById(ViewIds.all_history_driver_name) as TextView).visibility = View.VISIBLE
                (requireView().findViewById(ViewIds.all_history_driver_name) as TextView).text = order.driverName
            }
            (requireView().findViewById(ViewIds.all_history_car_model) as TextView).text =
                "${order.carModel} ${order.carColor} ${order.carPlate}"

            // Each control gets its own code, 0 for help, 1 for block, 2 for star and 3 for
            // delete, together with this fragment and the order.
            requireView().findViewById<MaterialButton>(ViewIds.selected_last_ride_help).setOnClickListener(OrderClickListener(0, this, order))

            requireView().findViewById<LinearLayout>(ViewIds.block_driver).setOnClickListener(OrderClickListener(1,
                this, order))

            requireView().findViewById<LinearLayout>(ViewIds.star_driver).setOnClickListener(OrderClickListener(2,
                this, order))

            requireView().findViewById<MaterialButton>(ViewIds.all_history_delete_order).setOnClickListener(OrderClickListener(3,
                this, order))

            (requireView().findViewById(ViewIds.all_history_points) as RecyclerView).layoutManager = LinearLayoutManager(activity)

            // The order is wrapped in a one-element list, and the addresses are read from that
            // element. A null address list gives an empty adapter.
            val orders = ArrayList<Order>()
            orders.add(this.order!!)

            val addresses = orders[0].addresses
            (requireView().findViewById(ViewIds.all_history_points) as RecyclerView).adapter = RidePointsAdapter(addresses
                ?: listOf())
        } ?: run {
            (requireView().findViewById(ViewIds.all_history_parent) as CardView).visibility = View.GONE
            (requireView().findViewById(ViewIds.all_history_error) as TextView).visibility = View.VISIBLE
        }
    }
}
