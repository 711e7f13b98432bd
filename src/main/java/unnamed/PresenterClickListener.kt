/*
 * Click handler that calls animateOut on the banner and then runs the given action.
 */
package unnamed

import android.view.View

class PresenterClickListener(
        private val presenter: MessageBanner,
        private val action: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        presenter.animateOut()
        action.invoke()
    }
}
