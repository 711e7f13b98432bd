/*
 * On click, scrolls the RecyclerView to its last item; for example, with 5 items it scrolls to
 * index 4. An adapter must be set, or the !! throws.
 */
package unnamed

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ScrollToEndClickListener(val recycler: RecyclerView) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = recycler.adapter!!
        recycler.scrollToPosition(adapter.itemCount - 1)
    }
}
