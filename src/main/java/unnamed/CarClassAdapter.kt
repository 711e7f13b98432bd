/*
 * Binds each car class to a card whose picture loads from the server at the stored address, and
 * raises only the selected card. Each created holder also observes the current order's state, and
 * a tap sends the holder's position to the listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * The firm's car classes (tariffs) in the main screen's bottom sheet: a card per class with its
 * picture and name; the selected class's card is raised and shows the price. A tap reports the
 * class's position.
 */
class CarClassAdapter(
    val items: List<CarClassesModel>,
    private val listener: (Int) -> Unit,
    val currentOrderViewModel: CurrentOrderViewModel
) : RecyclerView.Adapter<CarClassAdapter.ViewHolder>() {

    /**
     * Finds the card's views once per holder, so rebinding a recycled holder searches nothing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.car_class_card)
        val imageView: ImageView = itemView.findViewById(R.id.car_class_image)
        val nameView: TextView = itemView.findViewById(R.id.car_class_name)
        val priceView: TextView = itemView.findViewById(R.id.car_class_price)
        val progressView: ProgressBar = itemView.findViewById(R.id.car_class_progress)
        val bonusesView: TextView = itemView.findViewById(R.id.car_class_bonuses)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_car_class_item, parent, false))
        holder.itemView.setOnClickListener {
            // NO_POSITION comes while the item is being removed or is not yet laid out, so such
            // taps are dropped.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) listener(holder.adapterPosition)
        }
        // parent.context must be a LifecycleOwner or the cast throws. One observer is added per
        // holder created, not per bind, and it lives as long as that owner.
        currentOrderViewModel.stateLiveData.observe(parent.context as LifecycleOwner, BonusesUpdateObserver<Unit>(this, holder))
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.name
        val prefManager = TelsaNixApplication.get().getBaseComponent().provideStore()
        // The image path comes from the stored IP and Port strings, which are read again on every
        // bind.
        if (!item.img.isNullOrEmpty()) Glide.with(holder.imageView)
            .load("http://${prefManager.getString("IP")}:${prefManager.getString("Port")}/api/client_mobile/img/${item.img}").into(holder.imageView)
        else { Glide.with(holder.imageView).clear(holder.imageView); holder.imageView.setImageResource(R.drawable.taxi_car_icon) }
        // A card recycled from the selected one lies flat again, because every bind sets the
        // elevation.
        holder.cardView.cardElevation = if (item.selected) ContextExtensions.dpToPx(holder.itemView.context, 4) else 0f
        // Only the selected card shows a price; BonusesUpdateObserver fills it, so another card's is hidden.
        if (!item.selected) listOf(holder.priceView, holder.progressView, holder.bonusesView).forEach { ViewUtils.setVisible(it, false) }
    }

    override fun getItemCount() = items.size
}
