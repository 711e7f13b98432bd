/*
 * Shows a title and a message in the fragment_message layout, both read back from the arguments
 * bundle that newInstance fills. The icon and action values are stored there too, but
 * onViewCreated reads only the title and message.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import telsanix.portland.R

/**
 * A screen with a title and a message, such as what to tell the dispatcher when no password came.
 */
class MessageDialogs : BaseFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.message_title).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.message).text = arguments?.getString("message")
    }

    companion object MessageParams {
        /**
         * Build the screen through this so that it has arguments; a fragment made with the bare
         * constructor has none, and both texts are then set to null.
         */
        fun newInstance(title: String, message: String, icon: Int, action: Int) = MessageDialogs().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
                putInt("icon", icon)
                putInt("action", action)
            }
        }
    }
}
