package unnamed

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * Creates one more order on the route of a running one: its points go to the main screen by the
 * same "repeatRide" broadcast as a repeated ride from the history, which asks before applying them.
 */
class RepeatOrFutureAction(
    private val order: Order,
    fragmentManager: FragmentManager,
    isPreliminary: Boolean
) : () -> Unit {
    override fun invoke() {
        val points = ArrayList(RideToDataConverter().mapList(order.addresses ?: emptyList()))
        val intent = Intent("repeatRide")
        intent.putParcelableArrayListExtra("repeatridepoints", points)
        LocalBroadcastManager.getInstance(TelsaNixApplication.get()).sendBroadcast(intent)
    }
}

/** Asks whether to repeat the order's route; yes runs the action. */
object ChooseRepeatOrFutureDialog {
    fun newInstance(action: RepeatOrFutureAction): YesNoDialogFragment = YesNoDialogFragment().apply {
        onYesClick = action
        onNoClick = null
        yesText = ""
        noText = ""
        title = TelsaNixApplication.get().getString(R.string.repeat_order_route)
        dismissOnClick = true
    }
}
