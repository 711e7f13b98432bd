/*
 * Handles profile screen clicks by action code: 0 forwards the email text, 2 forwards the name
 * text, and 1 clears the stored preferences, finishes the host activity and opens EnterActivity.
 * For each of these codes, target must be a ProfileFragment, or the cast throws.
 */
package unnamed

import android.content.Intent
import android.view.View

import telsanix.all.ui.registration.EnterActivity

class ProfileClickListener(val action: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        var intent: Intent
        when (action) {
            0 -> ProfileFragment.sendEmailToActivity(target as ProfileFragment)
            1 -> {
                (target as ProfileFragment).manager.clear()
                intent = Intent(target.activity, EnterActivity::class.java)
                intent.setFlags(268468224)
                val activity = target.activity
                activity?.finish()
                target.startActivity(intent, null)
            }
            2 -> ProfileFragment.passNameToActivity(target as ProfileFragment)
            else -> throw NullPointerException()
        }
    }
}
