/*
 * Renders chat data into the fragment's RecyclerView in one of two ways. A full message list gets
 * a fresh layout manager and ChatMessagesAdapter, plus a scroll-down button handler and a scroll
 * listener. A diff result alone is dispatched to the adapter already set, so that path needs an
 * earlier full list. Both paths end scrolled to the last item, e.g. position 4 for five messages.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MessagesObserver(
        private val fragment: ChatWithDriverFragment,
        private val activity: FragmentActivity,
        private val view: View
) : Observer<ChatViewData> {

    override fun onChanged(data: ChatViewData) {
        setVisible(fragment.requireView().findViewById<LinearLayout>(ViewIds.chat_error_container), false)
        val messages: List<ChatMessage>? = data.messages
        if (messages != null) {
            var recyclerView = fragment.requireView().findViewById<RecyclerView>(ViewIds.chat_recycler_view)
            var layoutManager = LinearLayoutManager(activity)
            recyclerView.layoutManager = layoutManager

            // The view cache is sized to hold every message.
            recyclerView.setItemViewCacheSize(messages.size)
            recyclerView.adapter = ChatMessagesAdapter(messages)
            view.findViewById<FloatingActionButton>(ViewIds.chat_scroll_down).setOnClickListener(ScrollToEndClickListener(recyclerView))
            recyclerView.addOnScrollListener(ChatScrollListener(this, data))
            recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
        }
        else if (data.result != null) {
            val result = data.result
            val messages = fragment.requireView().findViewById<RecyclerView>(ViewIds.chat_recycler_view)
            result!!.dispatchUpdatesTo(messages.adapter!!)
            messages.scrollToPosition(messages.adapter!!.itemCount - 1)
        }
    }
}
