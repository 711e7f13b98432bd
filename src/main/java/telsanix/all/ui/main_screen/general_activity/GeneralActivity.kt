package telsanix.all.ui.main_screen.general_activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import telsanix.portland.R
import unnamed.PointsUpdateTask
import unnamed.RouteMapController
import unnamed.YesNoDialogFragment

private class RepeatRidePointsReceiver(private val activity: GeneralActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            val list = intent.getParcelableArrayListExtra<Parcelable>("repeatridepoints")
            if (list != null) {
                val currentState: Int? = activity.createdOrdersViewModel.liveData.value
                // in state -240 the user is asked first before the points are applied
                if (currentState != null && currentState == -240) {
                    // The points are not added here. They go only to the dialog task, 200 ms
                    // later, and are applied only if the user confirms.
                    activity.mainHandler.postDelayed(CreateOrderDialogTask(list, this), 200)
                } else {
                    activity.currentOrderViewModel.addAll(list)
                    // Two or more points expand the sheet. A single point is added but leaves the
                    // sheet as it is.
                    if (list.size >= 2) {
                        activity.generalBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

        }
    }

    class CreateOrderDialogTask(private val points: ArrayList<Parcelable>, private val receiver: RepeatRidePointsReceiver) : Runnable {
        override fun run() {
            // If the exit dialog is showing, the points are dropped with no retry.
            if (receiver.activity.exitDialogShown) return
            val title: String = receiver.activity.getString(R.string.are_you_want_to_create_new_order)
            val action: () -> Unit = {
                receiver.activity.mainHandler.postDelayed(PointsUpdateTask(points), 100)
            }
            val dialog = YesNoDialogFragment()
            dialog.positiveAction = action
            dialog.negativeAction = null
            dialog.positiveText = ""
            dialog.negativeText = ""
            dialog.message = title
            dialog.showNegativeButton = true
            dialog.show(receiver.activity.supportFragmentManager, "TelsaNixAlertDialog")
        }
    }
}

private class ScrollNudgeTask(private val view: RecyclerView) : Runnable {

    override fun run() {
        // Scrolls one pixel to the left.
        view.scrollBy(-1, 0)
    }
}

/**
 * Type 0 opens the address dialog and 1 adds a point. Any other type throws on click. In both
 * cases reference must be a GeneralActivity.
 */
private class ClickListener(val type: Int, val reference: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                (reference as GeneralActivity).showTypeAddressDialog()
            }
            1 -> {
                (reference as GeneralActivity).onAddPointClick()
            }
            else -> throw NullPointerException()
        }
    }
}

object NoOpAction : Function0<Unit> {
    override fun invoke() {
        //ничего не делать
    }
}

private class ResultListener(val controller: RouteMapController, val activity: GeneralActivity) : Observer<Any> {
    override fun onChanged(result: Any?) {
        // A null result is ignored, and the observer stays registered.
        val point = (result as Int?) ?: return
        try {
            // state -20: refresh the map once, then stop listening
            if (point == -20) {
                activity.getTelsaNixMapManager().refreshMap()
                controller.state.removeObserver(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            controller.state.removeObserver(this)
        }
    }

}
