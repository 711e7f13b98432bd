/*
 * Shows paged orders as ride-history rows, each with a nested list of route points and action
 * buttons. Each view holder attaches RideButtonClickListener instances with indexes 0–4 to the row
 * and its buttons. Binding decides button visibility from the order's date string, stars and
 * driver phone. The font size and currency symbol come from the PrefManager taken from the
 * application component.
 */
package unnamed

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil.ItemCallback as DiffItemCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class RideHistoryAdapter(callback: DiffItemCallback<Order>,
                         private val listener: RideActionListener) : PagedListAdapter<Order, RecyclerView.ViewHolder>(callback) {

    lateinit var prefManager: PrefManager

    init {
        // Fetched once when the adapter is constructed and reused for every bind.
        prefManager = TelsaNixApplication.get().getBaseComponent().provideStore()
    }

    inner class RideViewHolder(view: View, listener: RideActionListener) : RecyclerView.ViewHolder(view) {
        val orderDate: TextView = view.findViewById(ViewIds.last_rides_order_date)
        val orderPrice: TextView = view.findViewById(ViewIds.last_rides_order_price)
        val pointsList: RecyclerView = view.findViewById(ViewIds.last_rides_order_points)
        val repeatRideButton: MaterialButton = view.findViewById(ViewIds.last_rides_repeat_ride)
        val rateRideButton: MaterialButton = view.findViewById(ViewIds.last_rides_rate_ride)
        val helpButton: MaterialButton = view.findViewById(ViewIds.last_rides_help)
        val callDriverButton: MaterialButton = view.findViewById(ViewIds.last_rides_call_driver)

        init {
            // Indexes match the branches in RideButtonClickListener: 0 row, 1 repeat, 2 rate, 3
            // help, 4 call.
            view.setOnClickListener(RideButtonClickListener(0, this, listener))
            repeatRideButton.setOnClickListener(RideButtonClickListener(1, this, listener))
            rateRideButton.setOnClickListener(RideButtonClickListener(2, this, listener))
            helpButton.setOnClickListener(RideButtonClickListener(3, this, listener))
            callDriverButton.setOnClickListener(RideButtonClickListener(4, this, listener))
            // Taps on the nested points list would otherwise not reach the row, so ACTION_UP opens
            // details the same way a row click does.
            pointsList.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    (listener as LastRidesFragment).openRideDetails(adapterPosition, helpButton.isVisible())
                }
                // Returning true consumes every touch event, so the nested list never scrolls or
                // handles taps itself.
                return@setOnTouchListener true
            }
        }
    }

    interface RideActionListener {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            RideViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_last_rides_item, parent, false), listener)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderCasted = holder as RideViewHolder
        // A null item, such as an unloaded placeholder, returns early and leaves the holder's
        // previous content and visibility in place.
        val order = getItem(position) ?: return
        val btn = holderCasted.rateRideButton
        val date = order.date
        // Rating is offered only for recent rides that have no stars yet
        val dateAllowed = try {
            val currentTime = LocalDateTime.ofInstant(Clock.systemDefaultZone().instant(), ZoneId.systemDefault())
            // Dates use the "d.M.yy HH:mm" pattern, for example "5.3.24 14:30" parses to 5 March
            // 2024 at 14:30. A parse failure is caught and hides the button.
            val rateDate = LocalDateTime.parse(date, DateTimeFormatter.ofPattern("d.M.yy HH:mm"))
            val difference = Duration.between(rateDate, currentTime).toMillis()
            // 86400000 ms is 24 hours: a ride 23 hours old gives true. A future date gives a
            // negative difference, which also passes.
            difference <= 86400000
        } catch (ignored: Exception) {
            false
        }
        btn.isVisible(dateAllowed && order.orderStars == null)
        // Null and empty phone numbers both hide the call button.
        if (order.driverPhone.isNullOrEmpty()) {
            holderCasted.callDriverButton.isVisible(false)
        } else {
            holderCasted.callDriverButton.isVisible(true)
        }
        val helpBtn = holderCasted.helpButton
        // Help is offered for rides up to 180 days old
        helpBtn.isVisible(try {
            val currentTime = LocalDateTime.ofInstant(Clock.systemDefaultZone().instant(), ZoneId.systemDefault())
            val orderDate = LocalDateTime.parse(order.date, DateTimeFormatter.ofPattern("d.M.yy HH:mm"))
            val differenceDate = Duration.between(orderDate, currentTime).toMillis()
            // 15552000000 ms is 180 × 86400000, so a 181-day-old ride hides help.
            differenceDate <= 15552000000
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            false
        })
        holderCasted.orderDate.text = (order.date.formatDate())
        // A null price is formatted as an empty string.
        val price = order.price ?: ""
        holderCasted.orderPrice.text = price.formatPrice(prefManager.getString("currency_unicode"))
        // Row text is 6 sp below the preference, for example 18 becomes 12 sp.
        val fontSize = prefManager.getFontSize() - 6
        holderCasted.orderDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        holderCasted.orderPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        val list = order.addresses ?: emptyList()
        // A new layout manager and a new points adapter are set on every bind, so a recycled row
        // shows only the current order's addresses.
        holderCasted.pointsList.layoutManager = LinearLayoutManager(holderCasted.callDriverButton.context)
        holderCasted.pointsList.adapter = RidePointsAdapter(list)
    }

}
