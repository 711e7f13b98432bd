/*
 * Turns a tap on a ride-history row, or on one of its four buttons, into an action chosen by the
 * index fixed at construction. Each branch casts the stored holder to RideViewHolder and the
 * listener to LastRidesFragment. Most branches read the order at the holder's adapter position
 * from the fragment presenter's pagedList. The branches that need an activity do nothing while the
 * fragment has no activity.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import telsanix.all.ui.secondary_screens.FragmentContainerActivity

// index: 0 item, 1 repeat ride, 2 rate ride, 3 help, 4 call driver
class RideButtonClickListener(private val index: Int,
                              private val holder: Any,
                              private val listener: Any) : View.OnClickListener {
    /**
     * An index outside 0..4 matches no branch, so the click is ignored. Each cast throws
     * ClassCastException unless the holder and listener are those concrete types.
     */
    override fun onClick(view: View) {
        when(index) {
            0 -> {
                val callback = listener as RideHistoryAdapter.RideActionListener
                val currentHolder = holder as RideHistoryAdapter.RideViewHolder
                (callback as LastRidesFragment).openRideDetails(currentHolder.adapterPosition, currentHolder.helpButton.isVisible())
            }
            1 -> {
                val callback = listener as RideHistoryAdapter.RideActionListener
                val currentHolder = holder as RideHistoryAdapter.RideViewHolder
                val fragment = callback as LastRidesFragment
                val activity = fragment.activity
                if (activity != null) {
                    val connector = RideToDataConverter()
                    // The list itself must be non-null or `!!` throws, but the element it returns
                    // may be null; that case is handled on the next line.
                    val order = fragment.presenter.pagedList!![currentHolder.adapterPosition]
                    // A null order or null address list becomes an empty list, so the broadcast is
                    // still sent, carrying no points.
                    val points = order?.addresses ?: emptyList()
                    val addressesToSend = ArrayList(connector.mapList(points))
                    // The action "repeatRide" and the extra key "repeatridepoints" are what a
                    // local receiver must register for and read.
                    val repeatDataIntent = Intent("repeatRide")
                    repeatDataIntent.putParcelableArrayListExtra("repeatridepoints", addressesToSend)
                    LocalBroadcastManager
                            .getInstance(activity)
                            .sendBroadcast(repeatDataIntent)
                    // Navigates back only after the broadcast has been sent.
                    activity.onBackPressed()
                }
            }
            2 -> {
                val callback = listener as RideHistoryAdapter.RideActionListener
                val currentHolder = holder as RideHistoryAdapter.RideViewHolder
                val fragment = callback as LastRidesFragment
                val activity = fragment.activity
                if (activity != null) {
                    // Set before the dialog is shown so the window resizes for the keyboard while
                    // rating.
                    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    val order = fragment.presenter.pagedList!![currentHolder.adapterPosition]
                    // A null order means no rating dialog is shown.
                    if (order != null) {
                        RateMyRideFragment
                                .newInstance(order, RateRideCallback(fragment))
                                .show(activity.supportFragmentManager, "RateMyRide")
                    }
                }
            }
            3 -> {
                val callback = listener as RideHistoryAdapter.RideActionListener
                val currentHolder = holder as RideHistoryAdapter.RideViewHolder
                val fragment = callback as LastRidesFragment
                // Casting to the nullable type lets a missing activity pass as null, but any other
                // activity type throws.
                val containerActivity = fragment.activity as FragmentContainerActivity?
                if (containerActivity != null) {
                    val order = fragment.presenter.pagedList!![currentHolder.adapterPosition]
                    // A null order passes a null id.
                    containerActivity.showOrderProblem(order?.orderId)
                }
            }
            4 -> {
                val callback = listener as RideHistoryAdapter.RideActionListener
                val currentHolder = holder as RideHistoryAdapter.RideViewHolder
                val fragment = callback as LastRidesFragment
                val activity = fragment.activity
                if (activity != null) {
                    // The position is stored before the permission check, so it is set on both
                    // paths.
                    fragment.pendingCallPosition = currentHolder.adapterPosition
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 10 is the request code for this permission request.
                        fragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 10)
                    } else {
                        fragment.dialPhone(currentHolder.adapterPosition)
                    }
                }
            }
        }
    }
}
