package unnamed

import android.view.View
import telsanix.portland.R

class BonusesReplenishmentClickListener(
    private val dialogHolder: BonusDataObserver,
    private val dialogData: BonusesDialogData
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val url = dialogData.url

        val hostView = dialogHolder.`val$b`
        val tag = "ExtendedWebViewDialog"
        // Returns early if a dialog with this tag is already shown, so repeated taps open only one
        // dialog.
        if (ViewUtils.isDialogShown(hostView, tag)) return

        val title = dialogHolder.`this$0`.getString(R.string.bonuses_replenishment)

        // The fragment receives a lambda that refreshes bonuses through the view model.
        ExtendedWebViewFragment.newInstance(url, title) {
            dialogHolder.`this$0`.bonusesMenuViewModel.refreshBonuses()
        }.show(
            hostView.g(),
            tag
        )
    }
}
