/*
 * Sets the owning fragment's order_view_item_already_go button to the opposite of the received
 * flag: true disables it and false enables it.
 */
package unnamed

import telsanix.all.ui.custom_views.FabWithText
import kotlin.jvm.internal.Lambda

internal class AlreadyGoButtonToggler(private val owner: OrderViewItemFragment) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        val enabled = value
        val btn = owner.getCachedView(ViewIds.order_view_item_already_go) as FabWithText
        btn.isEnabled = !enabled
    }
}
