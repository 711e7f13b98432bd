/*
 * Callback taking a shown flag and a position that scrolls the who_invited_you_list RecyclerView,
 * and does nothing when the flag is false.
 */
package unnamed

import android.os.Handler

import androidx.recyclerview.widget.RecyclerView

/** Прокручивает список who_invited_you_list к переданной позиции */
class ScrollListAction(
        val holder: WhoInvitedYouFragment,
        list: List<*>
) : Function2<Boolean, Int, Unit> {
    override operator fun invoke(isShown: Boolean, prefixPosition: Int) {
        if (isShown) {
            // While isKeyboardHidden is true, the work is deferred by posting a
            // ScrollToPositionRunnable, built from this action and the position, with a 250 ms
            // delay.
            if (holder.isKeyboardHidden) {
                Handler().postDelayed(ScrollToPositionRunnable(this, prefixPosition), 250)
                return
            }
            // If the fragment has no view or the list is absent, nothing happens.
            val invitedYouList = holder.view?.findViewById<RecyclerView>(ViewIds.who_invited_you_list)
            invitedYouList?.run {
                scrollToPosition(prefixPosition)
            }
        }
    }
}
