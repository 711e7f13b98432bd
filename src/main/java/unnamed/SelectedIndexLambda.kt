package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Forwards the selected index to the screen's view model; entranceModel is not stored.
 */
class SelectedIndexLambda(
    private val instance: EntranceEnterFragment,
    entranceModel: EntranceModel
) : Lambda<Unit>(1), Function1<Int, Unit> {
    override fun invoke(index: Int) {
        return instance.viewModel.selectEntrance(index)
    }
}
