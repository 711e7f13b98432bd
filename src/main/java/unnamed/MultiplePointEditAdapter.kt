/*
 * Shows route points as rows in a RecyclerView, each reading the point's address and, when
 * present, its detail joined by a comma. Each holder wires two click listeners at creation, one on
 * the row and one on its remove button. Both cast the shared listener to MultiplePointsEditDialog,
 * so the row opens that dialog's point picker and the button removes the point through its view
 * model.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.portland.R

class MultiplePointEditAdapter(
        var points: List<RoutePoint>,
        val listener: PointActionListener
) : RecyclerView.Adapter<MultiplePointEditAdapter.PointViewHolder>() {

    override fun getItemCount() = points.size

    override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
        // A point without a detail (a house picked from a street's list) shows just its address.
        holder.addressView.text = listOfNotNull(points[position].getAddress(), points[position].getAddressDetail()).joinToString(", ")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        val root = LayoutInflaterUtil.inflate(parent, R.layout.recycler_view_multiple_point_edit_item, parent, false)
        return PointViewHolder(root, listener)
    }

    class PointViewHolder(rootView: View, listener: PointActionListener) : RecyclerView.ViewHolder(rootView) {
        val addressView: TextView = rootView.findViewById(ViewIds.multiple_point_address)
        val removeButton: FloatingActionButton = rootView.findViewById(ViewIds.multiple_point_remove)

        init {
            // The holder itself is passed in, so adapterPosition is read when the click happens,
            // after any change in row order, rather than when the holder is created.
            rootView.setOnClickListener(PointClickListener(0, this, listener))
            removeButton.setOnClickListener(PointClickListener(1, this, listener))
        }

        // kind 0: click on the item, kind 1: click on the remove button
        class PointClickListener(
            private val kind: Int,
            private val parent: PointViewHolder,
            private val listener: PointActionListener
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                when (kind) {
                    // Row positions are shifted by one before use, so the first row (position 0)
                    // asks for point 1. A listener that is not a MultiplePointsEditDialog makes
                    // the cast throw.
                    0 -> (listener as MultiplePointsEditDialog).showPointPicker(parent.adapterPosition + 1)
                    1 -> (listener as MultiplePointsEditDialog).currentOrderViewModel
                            .removePoint(parent.adapterPosition + 1)
                    else -> throw NullPointerException()
                }
            }
        }
    }

    interface PointActionListener {
        fun showPointPicker(currentPointIndex: Int)
    }
}
