/*
 * When invoked, calls selectCardFromListener on the owner with the index captured at construction.
 */
package unnamed

import kotlin.jvm.internal.Lambda

internal class DeferredCall(private val owner: PaymentMethodsDialog, private val index: Int) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        owner.selectCardFromListener(index)
    }
}
