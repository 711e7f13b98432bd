package unnamed

import android.view.View

class InvokeClickListener(
    private val target: ItemsAdapter,
    position: Int,
    holder: ItemsAdapter.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Calls onItemClick with no arguments, so handlers never receive the clicked view or
        // position.
        target.onItemClick.invoke()
    }
}
