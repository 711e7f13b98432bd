/*
 * Shows bonus history as a list of date groups, each with its own nested list of operations. The
 * outer adapter makes one row per map key, formats the key as a heading and gives that row's inner
 * RecyclerView a new BonusOperationsAdapter over the key's operations. All inner lists share one
 * RecycledViewPool, so operation rows that scroll out of one group can be reused in another.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import telsanix.portland.R

class BonusHistoryAdapter(
    private val bonusOperations: Map<String, List<BonusHistoryOperationInfo>>
) : RecyclerView.Adapter<BonusHistoryAdapter.DateHeaderViewHolder>() {

    /**
     * The keys are copied once, in the map's iteration order, and each row position indexes into
     * this list, so row order is the map's order.
     */
    private val dates: List<String> = ArrayList(bonusOperations.keys)
    private val sharedPool = RecyclerView.RecycledViewPool()

    override fun getItemCount(): Int {
        return bonusOperations.keys.count()
    }

    override fun onBindViewHolder(holder: DateHeaderViewHolder, position: Int) {
        val context = holder.dateView.context

        // A key that passes the yyyy-M-d check becomes the day and month name, with the year added
        // only when it differs from the current year in the device's time zone. Any other key is
        // shown as it is.
        if (DateTimeUtils.isValidDate(dates[position], "yyyy-M-d")) {
            val parsedDate = DateTimeUtils.parseDate(dates[position], "yyyy-M-d")
            val currentYear = LocalDateTime.ofInstant(Instant.now(), ZoneId.systemDefault())

            holder.dateView.text =
                if (currentYear.year == parsedDate.year)
                    "${parsedDate.dayOfMonth} ${DateTimeUtils.monthName(parsedDate.month)}"
                else
                    "${parsedDate.dayOfMonth} ${DateTimeUtils.monthName(parsedDate.month)} ${parsedDate.year}"

        } else
            holder.dateView.text = dates[position]

        // Nested scrolling is off, so the inner list moves with the outer list and does not scroll
        // on its own.
        holder.operationsList.apply {
            setRecycledViewPool(sharedPool)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A key missing from the map falls back to an empty list, which leaves a heading with
            // no rows under it.
            val operation = bonusOperations[dates[position]] ?: arrayListOf()
            adapter = BonusOperationsAdapter(operation)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateHeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_view_bonus_history_item, parent, false)

        return DateHeaderViewHolder(view)
    }

    inner class DateHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: TextView = view.findViewById(R.id.bonus_history_date)
        val operationsList: RecyclerView = view.findViewById(R.id.bonus_history_operations)
    }

    inner class BonusOperationsAdapter(
        private val bonusHistoryOperations: List<BonusHistoryOperationInfo>
    ) : RecyclerView.Adapter<BonusOperationViewHolder>() {

        override fun getItemCount(): Int {
            return bonusHistoryOperations.count()
        }

        override fun onBindViewHolder(holder: BonusOperationViewHolder, position: Int) {
            val context: Context = holder.description.context
            holder.description.text = bonusHistoryOperations[position].com

            val dvig = bonusHistoryOperations[position].dvig
            // A positive amount gets a plus sign and green text, while zero and negative amounts
            // are red. For example, 5 shows "+5" in green, and 0 and -3 show "0" and "-3" in red.
            if (dvig > 0) {
                holder.amount.text = "+$dvig"
                holder.amount.setTextColor(ContextCompat.getColor(context, R.color.colorGreen))
            } else {
                holder.amount.text = dvig.toString()
                holder.amount.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BonusOperationViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_view_bonus_history_date_item, parent, false)

            return BonusOperationViewHolder(view)
        }
    }

    inner class BonusOperationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView = view.findViewById(R.id.bonus_history_operation_description)
        val amount: TextView = view.findViewById(R.id.bonus_history_operation_dvig)
    }
}
