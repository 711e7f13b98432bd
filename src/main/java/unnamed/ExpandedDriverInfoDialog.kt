/*
 * newInstance puts the order into the arguments under "order"; onViewCreated reads it back and
 * fills in the name, the car line and a circle-cropped photo that Glide loads.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import telsanix.portland.R

/**
 * The driver of an order, opened from the driver card of its page: photo, name and car. Any tap on
 * the close button dismisses it.
 */
class ExpandedDriverInfoDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it applies before the dialog is built; the window
        // has no title bar.
        setStyle(STYLE_NO_TITLE, R.style.colorfulDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_expanded_driver_inf, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The close button is wired before the order is read, so it still dismisses the dialog
        // when the argument is missing.
        view.findViewById<View>(ViewIds.exit_expanded_driver_inf).setOnClickListener(DismissClickListener(this))
        val order = arguments?.getParcelable<Order>("order") ?: return
        view.findViewById<TextView>(ViewIds.driver_name_expanded).text = order.driverName
        view.findViewById<TextView>(ViewIds.car_info_expanded).text =
            "${order.carModel} ${order.carColor} ${order.carPlate}"
        // A null or empty photo address falls back to the bundled picture.
        Glide.with(this)
            .load(if (order.driverPhoto.isNullOrEmpty()) R.drawable.vodyatel else order.driverPhoto)
            .apply(RequestOptions.circleCropTransform())
            .into(view.findViewById<ImageView>(ViewIds.driver_avatar_expanded))
    }

    companion object {
        fun newInstance(order: Order) = ExpandedDriverInfoDialog().apply {
            arguments = Bundle().apply {
                putParcelable("order", order)
            }
        }
    }
}
