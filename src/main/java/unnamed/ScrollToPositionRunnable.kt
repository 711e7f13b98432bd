/*
 * Scrolls the holder's invited-list to the stored position; does nothing if the view or the list
 * is absent.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class ScrollToPositionRunnable(private val action: ScrollListAction, private val position: Int) : Runnable {
    override fun run() {
        action.holder.view?.findViewById<RecyclerView>(ViewIds.who_invited_you_list)?.scrollToPosition(position)
    }
}
