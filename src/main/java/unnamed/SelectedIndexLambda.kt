package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Forwards the selected index to the presenter; entranceModel is not stored.
 */
class SelectedIndexLambda(
    private val instance: EntranceEnterFragment,
    entranceModel: EntranceModel
) : Lambda(1), Function1<Int, Unit> {
    override fun invoke(index: Int) {
        return EntranceFragmentFactory.getPresenter(instance.`this$0`)
            .select(index)
    }
}
