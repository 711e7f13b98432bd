/*
 * Opens the block-reason dialog for the activity's current tag, or an empty string when none,
 * under the tag "blockr".
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class BlockDriverAction(
    private val activity: GeneralActivity
) : () -> Unit {
    override fun invoke() {
        BlockReasonFragment.Factory.newInstance(activity.currentTag ?: "").show(activity.supportFragmentManager, "blockr")
    }
}
