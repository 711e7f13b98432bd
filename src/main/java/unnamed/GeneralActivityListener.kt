package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * Hands each camera event to GeneralActivity.onMapReady with the bound activity.
 */
class GeneralActivityListener(
    private val activity: GeneralActivity,
) : MapCameraListener {
    override fun onEvent(camera: MapCamera) {
        return GeneralActivity.onMapReady(activity, camera)
    }
}
