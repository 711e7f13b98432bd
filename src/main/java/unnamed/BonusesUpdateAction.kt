/*
 * Parses the server state's three bonus strings into numbers, stores them on the presenter as
 * bonus data whose first value is zero, then passes that stored data to its route callbacks.
 */
package unnamed

internal class BonusesUpdateAction(private val viewModel: BonusPresenter) : (ServerState) -> Unit {
    override fun invoke(x : ServerState) : Unit {
        val bonusValue = Double.parseOrDefault(x.bonusValue.orEmpty())
        val bonusRate = Double.parseOrDefault(x.bonusRate.orEmpty())
        val bonusLimit = Double.parseOrDefault(x.bonusLimit.orEmpty());
        viewModel.bonusesData = BonusesData(0.0, bonusValue, bonusRate, bonusLimit)
        viewModel.routeCallbacks.onStateChanged(viewModel.bonusesData)
    }
}
