package unnamed

import android.view.ViewTreeObserver

class GlobalLayoutListener(private val wrapper: OrderObserver,
                           private val callbackHolder: OrderViewState) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so the offset update runs only once, after a layout pass when view sizes
        // are known.
        wrapper.getView().viewTreeObserver.removeOnGlobalLayoutListener(this)
        updateBottomOffset(wrapper.getFragment(), callbackHolder.order.getTitle(), callbackHolder.order.isFinished())
    }
}
