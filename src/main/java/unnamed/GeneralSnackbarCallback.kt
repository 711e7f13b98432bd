/*
 * Once a snackbar is dismissed, brings back the bottom sheet collapser button with a short
 * scale-in. It also anchors the button to the top centre of the bottom sheet. All of this runs on
 * the activity's main handler.
 */
package unnamed

import android.view.Gravity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class GeneralSnackbarCallback(private val activity: GeneralActivity) :
	Snackbar.Callback() {

	override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
		// Everything waits 150 ms after dismissal. Each scale animation then runs 150 ms from 0 to
		// 1, so the button grows from nothing.
		activity.mainHandler.postDelayed({
			activity.findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser).setVisible(
				true)

			AnimationUtils.createFloatAnimator(
				activity.findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser),
				"scaleX", 0f, 1f, 150L).start()

			AnimationUtils.createFloatAnimator(
				activity.findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser),
				"scaleY", 0f, 1f, 150L).start()

			val params = activity.findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)
				?.layoutParams as? CoordinatorLayout.LayoutParams
			params?.apply {
				anchorId = R.id.general_bottomsheet
				anchorGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
			}
			// The anchor changes take effect only once the params are assigned back to the view.
			activity.findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.layoutParams = params
		}, 150)
	}
}
