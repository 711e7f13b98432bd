/*
 * Runs once after the next layout pass. It unregisters itself first, then updates the fragment's
 * bottom offset from the order's status and bortAssigned value.
 */
package unnamed

import android.view.ViewTreeObserver
import unnamed.OrderViewItemFragment.OrderObserver

class GlobalLayoutListener(private val wrapper: OrderObserver,
                           private val callbackHolder: OrderViewState) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        wrapper.view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        wrapper.fragment.updateBottomOffset(callbackHolder.order.status, callbackHolder.order.bortAssigned)
    }
}
