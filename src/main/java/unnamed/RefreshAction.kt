/*
 * Callback that has OrderViewItemFragment call the driver for the observer's fragment.
 */
package unnamed

import unnamed.OrderViewItemFragment.OrderObserver

class RefreshAction(private val owner: OrderObserver) : Function0<Unit> {
    override fun invoke() {
        OrderViewItemFragment.callDriver(owner.fragment)
    }
}
