/*
 * Lists a ride's OrderAddress points in a RecyclerView, one line each. Each point is turned into a
 * route point by RideToDataConverter when its row is bound, and the row shows that point's street
 * and house.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

/** A ride's addresses in order, one line each: street and house, or the place's name. */
class RidePointsAdapter(private val points: List<OrderAddress>) : RecyclerView.Adapter<RidePointsAdapter.PointViewHolder>() {

    override fun getItemCount() = points.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PointViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_ride_point_item, parent, false))

    override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
        // A new converter is made for every bound row.
        val point = RideToDataConverter().map(points[position])
        // Null or empty parts are dropped before joining. Street "Main" with house "5" gives
        // "Main, 5", with no house only "Main", and with neither an empty line.
        holder.text.text = listOf(point.street, point.house).filter { !it.isNullOrEmpty() }.joinToString(", ")
    }

    class PointViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.ride_point_text)
    }
}
