/*
 * A dialog saying that the limit of password requests is reached, its text chosen by the error
 * argument that newInstance stores. The close text dismisses it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import telsanix.portland.R

/**
 * Tells that the limit of password requests is reached: 0 for SMS (send_sms_exceed), 1 for calls
 * (call_exceed).
 */
class PassDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.password_limit_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An error of 1 picks the call text. getInt gives 0 for a missing key, and missing
        // arguments give null, so 0, null and any other value all show the SMS text.
        view.findViewById<TextView>(R.id.password_limit_text).setText(
            if (arguments?.getInt("error") == 1) R.string.password_limit_call else R.string.password_limit_sms)
        view.findViewById<TextView>(R.id.password_limit_close).setOnClickListener { dismissInternal(false, false) }
    }

    companion object {
        fun newInstance(error: Int) = PassDialog().apply {
            arguments = Bundle().apply { putInt("error", error) }
        }
    }
}
