/*
 * Routes a send-button tap by mode: 0 opens voice input, 1 sends the typed message, and any other
 * value throws NullPointerException.
 */
package unnamed

import android.view.View

class SendButtonClickListener(
        private val mode: Int,
        private val fragment: ChatWithDriverFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (this.mode) {
            0 -> ChatWithDriverFragment.showVoiceInput(this.fragment)
            1 -> ChatWithDriverFragment.sendMessageFromView(this.fragment)
            else -> throw NullPointerException()
        }
    }
}
