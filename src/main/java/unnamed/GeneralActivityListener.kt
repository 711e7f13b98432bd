package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * Hands the ready map to GeneralActivity.onMapReady with the bound activity.
 */
class GeneralActivityListener(
    private val activity: GeneralActivity,
) : OnMapReadyCallback {
    override fun onMapReady(camera: GoogleMap) {
        return activity.setupViewModels(camera)
    }
}
