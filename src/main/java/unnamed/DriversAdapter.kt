/*
 * RecyclerView adapter that binds a fixed list of DriverItem to driver cards showing avatar, name
 * and car details. Each holder's remove button passes its adapter position and the page argument
 * of the listener fragment to that fragment's presenter through onPointAction. The listener must
 * be a DriverManagerFragment or null.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import telsanix.portland.R

class DriversAdapter(private val items: List<DriverItem>, private val listener: OnDriverRemoveListener?) : RecyclerView.Adapter<DriversAdapter.DriverViewHolder>() {


    override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
        // A driver without a photo gets the bundled drawable; both paths circle-crop, and each
        // bind starts a new Glide load into the recycled ImageView.
        if(items[position].photo == null) {
            Glide.with(holder.avatarView.context)
                .load(R.drawable.vodyatel)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatarView)
        } else {
            Glide.with(holder.avatarView.context)
                .load(items[position].photo)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatarView)
        }
        holder.nameView.text = items[position].name
        holder.carModelView.text = items[position].carModel
        holder.carColorView.text = items[position].carColor
        // The year is turned into text because passing an Int to setText would be read as a string
        // resource id.
        holder.carYearView.text = items[position].carYear.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
        return DriverViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_driver_card_for_driver_manager, parent, false),
            listener
        )
    }

    override fun getItemCount() = items.size

    inner class DriverViewHolder(itemView: View, listener: OnDriverRemoveListener?): RecyclerView.ViewHolder(itemView) {

        val avatarView: ImageView = itemView.findViewById(ViewIds.driver_manager_item_driver_avatar)
        val nameView: TextView = itemView.findViewById(ViewIds.driver_manager_item_driver_name)
        val carModelView: TextView = itemView.findViewById(ViewIds.driver_manager_item_car_model)
        val carColorView: TextView = itemView.findViewById(ViewIds.driver_manager_item_car_color)
        val carYearView: TextView = itemView.findViewById(ViewIds.driver_manager_item_car_year)
        val removeButton: ImageView = itemView.findViewById<ImageView>(ViewIds.driver_manager_item_remove_from_list)

        init {
            // With a null listener the click does nothing; a listener of any other type makes the
            // cast throw.
            removeButton.setOnClickListener {
                (listener as DriverManagerFragment?)?.also { driverManagerFragment ->
                    driverManagerFragment.arguments?.let {
                        // The page argument tells the presenter which list the position belongs
                        // to.
                        driverManagerFragment.presenter.onPointAction(adapterPosition, it.getInt("page"))
                    }
                }
            }
        }
    }

    /**
     * Marker interface with no methods; the holder casts it to DriverManagerFragment to reach the
     * presenter.
     */
    interface OnDriverRemoveListener

}
