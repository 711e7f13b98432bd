/*
 * Adapts a five-argument Kotlin function to NestedScrollView.OnScrollChangeListener, passing the
 * view and the new and old scroll offsets through in the same order.
 */
package unnamed

import androidx.core.widget.NestedScrollView

class ScrollChangeListener(
    private val callback: Function5<NestedScrollView, Int, Int, Int, Int, Unit>
) : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        callback.invoke(v, scrollX, scrollY, oldScrollX, oldScrollY)
    }
}
