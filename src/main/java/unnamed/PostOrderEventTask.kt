/*
 * Posts the current selected options as an OptionsChanged event with flag false.
 */
package unnamed

class PostOrderEventTask(private val handler: TariffOptionsManager) : Runnable {
    override fun run() {
        handler.optionsEvent.postValue(OptionsChanged(handler.selectedOptions, false))
    }
}
