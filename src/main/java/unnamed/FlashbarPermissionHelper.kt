/*
 * Once the bar is ready, asks for fine location permission if it is not granted yet. It then shows
 * the bar's view at once, without waiting for the user's answer.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class FlashbarPermissionHelper(private val host: ActivityHolder) : FlashbarContainer.FlashbarListener {

    override fun onFlashbarReady(bar: FlashbarContainer) {
        val permission = ContextCompat
            .checkSelfPermission(host.activity, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the value the activity's permission result callback receives.
            ActivityCompat.requestPermissions(
                host.activity,

                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),

                0
            )
        }
        bar.flashbarContainerView.show()
    }

}
