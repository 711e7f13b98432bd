/*
 * On each click, runs the AddressPointsAdapter's listener callback with no arguments.
 */
package unnamed

import android.view.View

class InvokeClickListener(
    private val target: AddressPointsAdapter,
    position: Int,
    holder: AddressPointsAdapter.PointViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        target.listener.invoke()
    }
}
