/*
 * A bottom sheet in which the user types the SMS code that confirms a mobile payment. newInstance
 * stores the callbacks and confirmation id in fields, and onCreateView attaches the presenter,
 * passes it the id and loads PrefManager before onViewCreated reads the client phone from it. The
 * confirm button is enabled only while the PIN has exactly four characters, is disabled while a
 * code is being sent, and is enabled again on error. The presenter reports back through
 * PaymentConfirmListener, where success and cancel each run their callback and then dismiss the
 * sheet.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chaos.view.PinView
import com.google.android.material.button.MaterialButton
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.secondary_screens.rating_ride.beeline_payment_confirmation.BeelinePaymentConfirmationPresenter
import telsanix.portland.R

class MobilePaymentConfirmFragment : BaseBottomSheetFragment(), PaymentConfirmListener {

    /**
     * Set only by newInstance; a null callback is skipped by the ?.invoke calls.
     */
    private var successCallback: (() -> Unit)? = null
    private var errorCallback: (() -> Unit)? = null
    /**
     * Stays 0 unless newInstance sets it, and reaches the presenter in onCreateView.
     */
    private var confirmationId: Int = 0

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads the client phone from it.
     */
    private lateinit var prefManager: PrefManager

    var presenter = BeelinePaymentConfirmationPresenter()

    override fun onStart() {
        super.onStart()
        // Widens the sheet's window to full screen width once the dialog exists.
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * Tint and enabled state change together so the button's look matches whether it can be
     * tapped; with no activity nothing changes.
     */
    private fun enableConfirmButton() {
        activity?.also { hostActivity ->
            view?.findViewById<MaterialButton>(ViewIds.mobile_payment_confirm)?.setBackgroundTintList(
                ContextCompat.getColorStateList(hostActivity, R.color.colorPrimaryDark)
            )
            view?.findViewById<MaterialButton>(ViewIds.mobile_payment_confirm)?.isEnabled = true
        }
    }

    private fun disableConfirmButton() {
        activity?.also { hostActivity ->
            view?.findViewById<MaterialButton>(ViewIds.mobile_payment_confirm)?.setBackgroundTintList(
                ContextCompat.getColorStateList(hostActivity, R.color.colorDisabled)
            )
            view?.findViewById<MaterialButton>(ViewIds.mobile_payment_confirm)?.isEnabled = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(ViewIds.mobile_payment_title).text = getString(
            R.string.register_enter_password_from_sms, prefManager.getString("client_phone")
        )

        requireView().findViewById<PinView>(ViewIds.mobile_payment_pin_view)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    // Only an exact length of 4 enables confirming: "123" or "12345" keeps the
                    // button disabled, "1234" enables it.
                    if (editable.length == 4)
                        enableConfirmButton()
                    else
                        disableConfirmButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        requireView().findViewById<MaterialButton>(ViewIds.mobile_payment_confirm)?.setOnClickListener {
            // Disabling first stops a second tap from sending the code again before the presenter
            // answers; showError is what enables it again.
            disableConfirmButton()
            val confirmationCode = requireView().findViewById<PinView>(ViewIds.mobile_payment_pin_view)
            presenter.confirmPayment(confirmationCode.text.toString())
        }
        requireView().findViewById<PinView>(ViewIds.mobile_payment_pin_view)?.requestFocus()
    }

    override fun onPaymentSucceeded() {
        successCallback?.invoke()
        // The success callback runs before dismissInternal(false, false) is called.
        this.dismissInternal(false, false)
    }

    override fun onPaymentCancelled() {
        errorCallback?.invoke()
        // The error callback runs first, and then the sheet closes without state loss allowed.
        this.dismissInternal(false, false)
    }

    override fun onPaymentStarted() {
    }

    /**
     * Re-enables the button so the user can retry, and shows the message in a separate dialog.
     */
    override fun showError(msg: String) {
        enableConfirmButton()
        activity?.also {activity ->
            OrderCancelledDialog.newInstance(msg).show(activity.supportFragmentManager, "not confirmed")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter observes this fragment's lifecycle and gets its view before receiving the
        // confirmation id.
        lifecycle.addObserver(presenter)
        presenter.attachView(this)
        presenter.setConfirmationId(confirmationId)
        // Back press and outside taps cannot close the sheet, so only the presenter's outcome
        // dismisses it.
        isCancelable = false
        prefManager = TelsaNixApplication.get().getUserComponent().appComponent.provideStore()
        return inflater.inflate(telsanix.portland.R.layout.fragment_mobile_payment_confirmation, container, false)
    }

    companion object {

        fun newInstance(successCallback: () -> Unit, errorCallback: () -> Unit, confirmationId: Int): MobilePaymentConfirmFragment {

            val fragment = MobilePaymentConfirmFragment()

            fragment.successCallback = successCallback
            fragment.errorCallback = errorCallback
            fragment.confirmationId = confirmationId
            return fragment
        }
    }

}
