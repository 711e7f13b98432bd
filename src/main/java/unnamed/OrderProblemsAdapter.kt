/*
 * Adapter that lists problem items by name; clicks drive a drill-down through the presenter of the
 * OrderProblemsFragment passed as listener. An item with a description opens a payment prompt with
 * its name and description. An item without one is treated as a group: the presenter's visible
 * list is replaced by the addresses whose parentId equals its id, and that list is shown. items
 * must be set before the adapter is queried, because its size is read with !!.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class OrderProblemsAdapter(var items: List<ProblemItem>?, private val listener: OnProblemClickListener) : RecyclerView.Adapter<OrderProblemsAdapter.OrderProblemViewHolder>() {

    override fun getItemCount() = items!!.size

    override fun onBindViewHolder(holder: OrderProblemViewHolder, position: Int) {
        holder.problemText.text = items!![position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderProblemViewHolder {
        return OrderProblemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_order_problems_item, parent, false),
            listener
        )
    }

    inner class OrderProblemViewHolder(itemView: View, listener: OnProblemClickListener) : RecyclerView.ViewHolder(itemView) {

        val problemText: TextView = itemView.findViewById<TextView>(ViewIds.order_problem_text)

        init {
            itemView.setOnClickListener {
                // The listener must be an OrderProblemsFragment, or the cast throws.
                val fragment: OrderProblemsFragment = listener as OrderProblemsFragment
                val presenter = fragment.mPresenter

                // A click indexes visibleAddresses, not items, so both lists must be in the same
                // order.
                val visibleList = presenter.visibleAddresses

                if (visibleList != null) {

                    val position: Int = adapterPosition
                    // The holder has no position during layout changes, so the click is ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener

                    if (visibleList[position].description != null) {
                        presenter.view.showPaymentPrompt(
                            visibleList[position].name!!,
                            visibleList[position].description!!
                        )
                    } else {

                        val groupId: Int = visibleList[position].id

                        // Empties the old list in place, so anything still holding it sees it
                        // emptied.
                        presenter.visibleAddresses?.clear()

                        // For example, group id 5 keeps entries with parentId 5 and drops
                        // top-level entries whose parentId is null.
                        presenter.visibleAddresses = presenter.addresses.orEmpty().filterTo(ArrayList()) {
                            if (it.parentId != null) {
                                it.parentId == groupId
                            } else {
                                false
                            }
                        }

                        presenter.view.showCards(presenter.visibleAddresses.orEmpty())
                    }
                }
            }
        }
    }

    interface OnProblemClickListener
}
