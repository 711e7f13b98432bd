/*
 * On each change, hides the keyboard for inputView, goes back, and only then hands the point to
 * the fragment's point consumer. A null point or any other exception is printed and dropped.
 */
package unnamed

import androidx.lifecycle.Observer

class PointSelectHandler<T>(
    val presenter: VoiceAddressFragment,
    val activity: Activity2
) : Observer<T> {

    override fun onChanged(t: T) {
        val point = t as RoutePoint?
        try {
            ViewUtils.hideKeyboard(activity, presenter.inputView)
            activity.onBackPressed()
            presenter.getPointConsumer().invoke(point!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
