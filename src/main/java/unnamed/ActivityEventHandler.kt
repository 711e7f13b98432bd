/*
 * Observes ViewMessage values and turns each into an action on the GeneralActivity held as target,
 * choosing first by kind and then by messageId. Under kind 0, message 15 enables the map's
 * my-location layer, 11 goes back, 13 centers the map on the driver and 187 shows a snackbar.
 * Under kind 1, only 11 shows a snackbar. Unlisted ids are ignored, and any other kind throws.
 */
package unnamed

import android.os.RemoteException
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.google.android.gms.maps.model.RuntimeRemoteException
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * target is cast to GeneralActivity at each use, so a target of another type fails with
 * ClassCastException only when a handled message arrives.
 */
class ActivityEventHandler(
    val kind: Int,
    val target: Any
) : Observer<ViewMessage> {


    override fun onChanged(data: ViewMessage) {
        when (kind) {
            0 -> {
                with(data as ViewMessage) {
                    when (messageId) {
                        15 -> {
                            val googleMap = (target as GeneralActivity)
                                .telsaNixMapManager
                                .googleMap
                            // If the map is not yet available, message 15 is dropped rather than
                            // retried.
                            if (googleMap != null) {
                                // Turns on the map's my-location layer
                                try {
                                    googleMap.setMyLocationEnabled(true)
                                } catch (e: RemoteException) {
                                    // Wraps the checked RemoteException in an unchecked exception
                                    // so it propagates out of onChanged.
                                    throw RuntimeRemoteException(e)
                                }
                            }
                        }

                        11 -> (target as GeneralActivity).onBackPressed()
                        13 -> (target as GeneralActivity)
                            .telsaNixMapManager
                            .centerOnDriver(true)

                        // message must be a String here or the cast throws; 2000 is passed as a
                        // custom duration in milliseconds.
                        187 -> Snackbar.make(
                            (target as GeneralActivity)
                                .findViewById<DrawerLayout>(ViewIds.general_view_navigation_drawer),
                            message as String,
                            2000
                        ).show()
                    }
                }

            }
            1 -> {
                with(data as ViewMessage) {
                    when (messageId) {
                        // Id 11 means a snackbar under kind 1 but a back press under kind 0.
                        11 -> Snackbar.make(
                            (target as GeneralActivity)
                                .findViewById<DrawerLayout>(ViewIds.general_view_navigation_drawer),
                            message as String,
                            2000
                        ).show()
                    }
                }
            }

            else -> {
                throw NullPointerException()
            }
        }
    }


}
