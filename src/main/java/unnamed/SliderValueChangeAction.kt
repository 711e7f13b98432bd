/*
 * A one-argument callback that passes each float value to changePrice on the fragment's
 * OrderViewItemViewModel.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class SliderValueChangeAction(
    private val fragment: OrderViewItemFragment
) : Lambda<Unit>(1), Function1<Float, Unit> {

    override fun invoke(value: Float) {
        val vm = fragment.orderViewItemViewModel
        vm.changePrice(value)
    }
}
