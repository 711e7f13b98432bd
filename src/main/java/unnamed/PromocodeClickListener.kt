/*
 * One click listener for three promocode actions chosen by kind: 0 shares an invitation text, 1
 * copies the code to the clipboard, 2 opens the invited-friends screen. Every action reads the
 * code from the fragment's promocode_text view, and 0 and 2 also use the "inv" argument, which
 * falls back to an empty string when missing.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import telsanix.portland.R

class PromocodeClickListener(
    val kind: Int,
    val fragment: PromocodeFragment,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any kind other than 0, 1 or 2 throws NullPointerException.
        when (kind) {
            0 -> {
                // The invite template is filled with the stored "Service" string, the shown code
                // and the "inv" value, in that order.
                val sendIntent: Intent = Intent().apply {
                    this.action = Intent.ACTION_SEND
                    this.type = "text/plain"
                    this.putExtra(
                        Intent.EXTRA_TEXT,
                        fragment.getString(
                            R.string.invite_friend_message,
                            fragment.sharedPrefManager.getString("Service"),
                            fragment.requireView().findViewById<TextView>(ViewIds.promocode_text).text,
                            fragment.arguments?.getString("inv") ?: ""
                        )
                    )
                }
                // startActivity throws ActivityNotFoundException if no app handles ACTION_SEND.
                fragment.startActivity(sendIntent, null)
            }
            1 -> {
                // The !! throws if the fragment is not attached to an activity.
                val activity = fragment.activity!!
                val clipboard =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip =
                    ClipData.newPlainText(
                        "promocode",
                        fragment.requireView().findViewById<TextView>(ViewIds.promocode_text).text
                    )
                Toast.makeText(activity, "Скопировано в буфер", Toast.LENGTH_SHORT).show()
                clipboard.setPrimaryClip(clip)
            }
            2 -> {
                // With no activity attached, this kind does nothing.
                fragment.activity?.let {
                    val transaction =
                        it.supportFragmentManager?.let { it1 -> it.supportFragmentManager.beginTransaction() }
                    transaction?.setCustomAnimations(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_exit)
                    fragment.activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container)?.let { it1 ->
                        transaction?.remove(
                            it1
                        )
                    }
                    transaction?.replace(
                        R.id.fragment_container,
                        InvitedFriendsFragment.newInstance(
                            fragment.requireView()
                                .findViewById<TextView>(ViewIds.promocode_text).text.toString(),
                            fragment.arguments?.getString("inv") ?: ""
                        )
                    )
                    // The back-stack entry lets Back return to the promocode screen.
                    transaction?.addToBackStack(null)
                    transaction?.commit()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
