package unnamed

/**
 * Tells the order of the changed option selection, so that it takes the options and recalculates
 * the price.
 */
class NotifyOptionsRunnable(private val interactor: TariffOptionsManager) : Runnable {
    override fun run() {
        interactor.optionsEvent.postValue(OptionsChanged(ArrayList(interactor.selectedOptions), true))
    }
}
