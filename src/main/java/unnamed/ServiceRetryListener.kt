/*
 * Handles the error snackbar's retry action by starting the same load as onViewCreated, using the
 * activity intent's loginOtherFirm extra.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity

class ServiceRetryListener(
    private val activity: FragmentActivity, private val fragment: ChooseServiceFragment,
    error: String?
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = fragment.viewModel
        viewModel.setCityAndLoad(nullToEmpty(activity.intent.getStringExtra("loginOtherFirm")), fragment)
    }
}
