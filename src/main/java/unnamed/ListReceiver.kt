/*
 * Passes a received Int list and the target order to drawRoute, with 120dp of padding converted to
 * pixels.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import telsanix.all.TelsaNixApplication

class ListReceiver(
    private val presenter: RouteMapController,
    private val target: Order,
) : Lambda<Unit>(1), Function1<List<Int>, Unit> {
    override fun invoke(list: List<Int>) {
        val padding =
            ContextExtensions.dpToPx(TelsaNixApplication.instance(), 120).toInt()
        return presenter.drawRoute(list, target, padding)
    }
}
