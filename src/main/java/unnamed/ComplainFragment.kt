/*
 * Shows a complaint form for a problem passed in through arguments and sends it through an email
 * app. newInstance packs the problem name, description, order id, a recipient selector and a
 * finish flag into a Bundle; onViewCreated fills the title and description and wires the send
 * button. Sending builds an ACTION_SENDTO intent whose recipients, subject and body come from the
 * selector, stored preferences and the typed text, and starts it with request code 120;
 * onActivityResult closes the host activity for that code when the flag is set.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class ComplainFragment : Fragment() {

    companion object {
        /**
         * Keys pr, dsc, id, st and bp are read back by onViewCreated, sendComplaintEmail and
         * onActivityResult; bp defaults to true, so the activity closes after the email screen
         * returns unless a caller passes false.
         */
        fun newInstance(
            problemName: String,
            description: String,
            id: Int,
            st: Int,
            bp: Boolean = true
        ) = ComplainFragment().apply {
            arguments = Bundle().apply {
                putString("pr", problemName)
                putBoolean("bp", bp)
                putString("dsc", description)
                putInt("id", id)
                putInt("st", st)
            }
        }
    }

    /**
     * Assigned in onViewCreated; sendComplaintEmail reads it and is reachable only through the
     * button wired there.
     */
    lateinit var prefManager: PrefManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.order_complain_form, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (TelsaNixApplication.get().getBaseComponent() as AppComponent).let {
            prefManager = it.provideStore()
        }
        // Without arguments the fields stay empty and the send button gets no listener.
        val k = this.arguments ?: return
        view.findViewById<TextView>(ViewIds.name_of_problem).apply {
            text = k.getString("pr")
        }

        view.findViewById<TextView>(ViewIds.descript_of_problem).apply {
            // Turns each literal backslash-n pair into two line breaks, then drops the remaining
            // backslashes; a, backslash, n, b becomes a, a blank line, b.
            text = (k.getString("dsc") ?: "").replace("\\n", "\n\n")
                .replace("\\", "")
        }

        // Id 0 means no specific order, so the button gets the plain send label; the same check
        // later picks the subject format.
        if (k.getInt("id") == 0) {
            view.findViewById<MaterialButton>(ViewIds.send_form)
                .setText(R.string.send)
        }

        view.findViewById<MaterialButton>(ViewIds.send_form)
            .setOnClickListener {
                sendComplaintEmail(this)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(
            ComplainFragment::class.java.simpleName,
            "requestCode: $requestCode, resultCode: $resultCode, data: $data"
        )
        // Only the email intent started with code 120 is handled, whatever resultCode it returns.
        if (requestCode == 120) {
            if (arguments?.getBoolean("bp") == true) {
                activity?.finish()
            }
        }
    }

    private fun sendComplaintEmail(rm: ComplainFragment) {
        var emailsVariable = ""
        val k = rm.arguments ?: return

        val emailIntent: Intent
        // st chooses recipients: -2 only the support address from resources, -1 only the stored
        // feedback address, anything else both, comma-separated in one mailto URI.
        when (k.getInt("st")) {
            -2 -> {
                emailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + rm.getString(R.string.telsanix_support_email))
                )
                emailsVariable = rm.getString(R.string.telsanix_support_email)
            }
            -1 -> {
                emailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + rm.prefManager.getString("email_dlya_otzivov_voditelei"))
                )
                emailsVariable = rm.prefManager.getString("email_dlya_otzivov_voditelei")
            }
            else -> {
                emailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse(
                        "mailto:" + rm.getString(R.string.telsanix_support_email) + "," +
                                "${rm.prefManager.getString("email_dlya_otzivov_voditelei")}"
                    )
                )
                // emailsVariable holds the readable recipient text shown in the warning when no
                // email app is found.
                emailsVariable =
                    rm.getString(R.string.emails_or,
                        rm.getString(R.string.telsanix_support_email),
                        rm.prefManager.getString("email_dlya_otzivov_voditelei")
                    )
            }
        }

        // Subject prefix assembled from the stored FirmId, Service and client_phone values plus
        // the device SDK level.
        val clientInformation = "Фирма № ${rm.prefManager.getString("FirmId")}, Служба: ${rm.prefManager.getString("Service")}, " +
                "Версия приложения №: 1.56, Клиент: ${rm.prefManager.getString(
                    "client_phone"
                )}, Пакет: portland, Версия Android API: ${Build.VERSION.SDK_INT}"
        val problemView = rm.requireView().findViewById<TextView>(ViewIds.name_of_problem)
        // Id 0 uses the general message format; any other id uses the order format, which also
        // receives the id.
        if (k.getInt("id") == 0) {
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                rm.getString(R.string.sending_message_string, clientInformation + " | " +
                        problemView.text.toString())
            )
        } else {
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                rm.getString(R.string.order_problem_format_email, clientInformation + " | " +
                        problemView.text.toString(), k.getInt("id")
                )
            )
        }
        // The body is whatever the user typed into the complaint input field.
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            rm.requireView().findViewById<TextInputLayout>(ViewIds.complain_text).editText?.text.toString()
        )
        try {
            rm.startActivityForResult(emailIntent, 120)
        } catch (e: ActivityNotFoundException) {
            // When no activity can handle the intent, a warning dialog lists the recipient
            // addresses; nothing is shown if the fragment has no activity.
            rm.activity?.supportFragmentManager?.let { fm ->
                WarningDialogFragment.newInstance(
                    rm.getString(R.string.can_not_find_email_app, emailsVariable), 0
                ).show(fm, "not found act")
            }
        }
    }
}
