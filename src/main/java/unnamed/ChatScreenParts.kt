package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.portland.R

/** Shows the chat's scroll-down button while the list is not at its end. */
class ChatScrollListener(private val observer: MessagesObserver, private val data: ChatViewData) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val button = (recyclerView.parent as? View)?.rootView?.findViewById<FloatingActionButton>(ViewIds.chat_scroll_down)
        setVisible(button, recyclerView.canScrollVertically(1))
    }
}

/** Retries what failed: the error's second value is the action. */
class ErrorButtonListener(private val error: Pair<String?, Any?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        (error.second as? () -> Unit)?.invoke()
    }
}

/** Opens the bottom sheet that holds the view fully. */
class BottomSheetExpander(private val view: View) : Runnable {
    override fun run() {
        val sheet = (view.parent as? View)?.let { if (it.id == R.id.design_bottom_sheet) it else it.rootView.findViewById(R.id.design_bottom_sheet) } ?: return
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
    }
}

fun unboxInt(value: Int?): Int = value!!
