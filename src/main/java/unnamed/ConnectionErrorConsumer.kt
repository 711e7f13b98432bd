/*
 * Rx consumer that shows the owner's could-not-connect message on its view and prints the stack
 * trace; the value it gets must be a Throwable.
 */
package unnamed

import io.reactivex.functions.Consumer
import telsanix.portland.R

 internal class ConnectionErrorConsumer<T>(private val owner: ChooseServiceViewModel2) : Consumer<T> {

    override fun accept(t: T) {
        val error = t as Throwable
        owner.view.showMessage(owner.resManager.getString(R.string.error_could_not_connect_internet))
        error.printStackTrace()
    }
}
