/*
 * Opens an OK/Cancel confirmation with the given title when the view is clicked. Confirming clears
 * the stored credit cards and reloads the payment methods through the dialog's presenter.
 * Cancelling only closes the dialog.
 */
package unnamed

import android.view.View
import telsanix.portland.R
import androidx.fragment.app.FragmentActivity

class ConfirmationClickListener(
    private val fragment: PaymentMethodsDialog, private val title: String, private val activity: FragmentActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val okButtonText = fragment.getString(R.string.ok)
        val cancelButtonText = fragment.getString(R.string.cancel)
        YesNoDialogFragment().apply {
            // Runs only on OK, and only after the click; the clear happens before the reload, so
            // the reloaded list no longer holds the cleared cards.
            this.onYesClick = {
                fragment.presenter.creditCardsRepository.clear()
                fragment.presenter.loadPaymentMethods()
            }
            this.onNoClick = null
            this.yesText = okButtonText
            this.noText = cancelButtonText
            this.title = this@ConfirmationClickListener.title
            this.dismissOnClick = true
        }.show(activity.supportFragmentManager, "BeforeAddCard")
    }
}
