/*
 * Opens the URL from QiwiPaymentState in a web view dialog titled for bonus replenishment, and
 * refreshes the bonuses when the dialog's callback runs.
 */
package unnamed

import android.view.View
import telsanix.portland.R

class BonusesReplenishmentClickListener(
    private val dialogHolder: BonusesMenuFragment,
    private val dialogData: QiwiPaymentState
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val url = dialogData.url

        val hostView = dialogHolder.childFragmentManager
        val tag = "ExtendedWebViewDialog"
        // Returns early while a dialog with this tag is shown, so repeated taps open only one
        // dialog.
        if (ViewUtils.isDialogShown(hostView, tag)) return

        val title = dialogHolder.getString(R.string.bonuses_replenishment)

        ExtendedWebViewFragment.create(url, title) {
            dialogHolder.bonusesMenuViewModel.refreshBonuses()
        }.show(
            hostView,
            tag
        )
    }
}
