/*
 * Runnable that opens EnterActivity from the host fragment with a fixed set of intent flags, then
 * finishes the host's activity if it is still attached.
 */
package unnamed

import android.content.Intent

import telsanix.all.ui.registration.EnterActivity

class EnterActivityRunnable(val host: ChooseServiceFragment) : Runnable {
    override fun run() {
        val intent = Intent(host.activity, EnterActivity::class.java)
        intent.setFlags(268468224)
        host.startActivity(intent, null)

        val activity = host.activity
        activity?.finish()
    }
}
