/*
 * Offers up to three ways to get a password, one button for each, and passes the chosen way back
 * to the phone-entry screen. newInstance must set delegate and methods before the dialog is shown.
 * onViewCreated then walks methods and fills the first, second and third buttons in turn. Each
 * filled button gets a MethodClickListener that calls submitChoice, which saves the typed phone
 * number, starts the matching request on the delegate and closes the dialog.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import telsanix.portland.R

class PasswordChoiceDialog : BaseDialogFragment2() {
    /**
     * Method codes: 0 is SMS, 1 is a call, and 2 means the user already has a password. Any other
     * code leaves its button visible but with no icon, text or click handler.
     */
    var methods: List<Int> = ArrayList()
    lateinit var delegate: PasswordChoiceDelegate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.password_choice_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(ViewIds.password_choice_exit).setOnClickListener { dismissInternal(false, false) }
        // Only indices 0 to 2 have a button. For methods [0, 2] the first button becomes SMS and
        // the second "have password", while the third keeps its layout state. Entries past the
        // third are ignored.
        for (i in methods.indices) {
            when (i) {
                0 -> {
                    val method = methods[i]
                    val firstMethodView = view.findViewById<TextView>(ViewIds.password_choice_first)
                    setupMethodButton(method, firstMethodView)
                }
                1 -> {
                    val method = methods[i]
                    val secondMethodView = view.findViewById<TextView>(ViewIds.password_choice_second)
                    setupMethodButton(method, secondMethodView)
                }
                2 -> {
                    val method = methods[i]
                    val thirdMethodView = view.findViewById<TextView>(ViewIds.password_choice_third)
                    setupMethodButton(method, thirdMethodView)
                }
            }
        }
    }

    fun setupMethodButton(method: Int, textView: TextView) {
        // Made visible before the context check, so a null context leaves the button showing but
        // without icon, text or click handler.
        textView.visibility = View.VISIBLE
        val globalContext = context ?: return
        when (method) {
            0 -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(globalContext, R.drawable.ic_send_message),null, null, null)
                textView.text = getString(R.string.sms_pass)
                textView.compoundDrawablePadding = globalContext.dpToPx(12).toInt()
                textView.setOnClickListener(MethodClickListener(0, method, this))
            }
            1 -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(globalContext, R.drawable.ic_hear_pass),null, null, null)
                textView.compoundDrawablePadding = globalContext.dpToPx(12).toInt()
                textView.text = getString(R.string.hear_pass)
                textView.setOnClickListener(MethodClickListener(1, method, this))
            }
            2 -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(globalContext, R.drawable.ic_already_have_pass),null, null, null)
                textView.compoundDrawablePadding = globalContext.dpToPx(12).toInt()
                textView.text = getString(R.string.have_pass)
                textView.setOnClickListener(MethodClickListener(2, method, this))
            }
        }
    }

    companion object PasswordChoiceDialogFactory {
        /**
         * The values are set on plain fields, so they exist only on this instance and must be in
         * place before onViewCreated runs.
         */
        fun newInstance(delegate: PasswordChoiceDelegate, methods: List<Int>): PasswordChoiceDialog {
            return PasswordChoiceDialog().apply {
                this.delegate = delegate
                this.methods = methods
            }
        }
    }

    /**
     * Here kind always equals method, and every kind leads to the same submitChoice call, so the
     * dispatch only screens out other values.
     */
    class MethodClickListener(
            private val kind: Int,
            private val method: Int,
            private val owner: PasswordChoiceDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (kind) {
                0 -> owner.submitChoice(owner, method)
                1 -> owner.submitChoice(owner, method)
                2 -> owner.submitChoice(owner, method)
                else -> throw NullPointerException()
            }
        }
    }

    private fun submitChoice(owner: PasswordChoiceDialog, method: Int) {
        // delegate must be an EnterPhoneFragment whose view has been created, because otherwise
        // the cast or requireView throws.
        val delegate = owner.delegate as EnterPhoneFragment
        val presenter = delegate.mPresenter
        val phoneInput = delegate.requireView().findViewById<AppCompatEditText>(ViewIds.enter_phone_tel_number)
        val phoneNumber = phoneInput.text.toString()
        // The number is stored under client_phone before any request, so it is saved whichever
        // method follows.
        presenter.prefManager.set("client_phone", phoneNumber)
        when (method) {
            0 -> delegate.mPresenter.requestSmsCode()
            1 -> delegate.mPresenter.requestCallCode()
            2 -> delegate.showServiceCount(2)
        }
        owner.dismissInternal(false, false)
    }
}
