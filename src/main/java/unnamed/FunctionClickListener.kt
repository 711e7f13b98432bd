/*
 * Adapts an optional lambda to a click listener; a null action ignores clicks.
 */
package unnamed

import android.view.View

class FunctionClickListener(
    private val action: (() -> Unit)?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        action?.invoke()
    }
}
