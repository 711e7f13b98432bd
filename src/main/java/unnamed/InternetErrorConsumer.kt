/*
 * An RxJava error consumer that, for any Throwable, shows the internet-connection error string
 * through the view model's view and prints the stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer
import telsanix.portland.R

class InternetErrorConsumer<T>(private val presenter: ChooseServiceViewModel2): Consumer<Throwable> {

    override fun accept(it: Throwable) {
        presenter.view.showMessage(presenter.resManager.getString(R.string.error_could_not_connect_internet))
        it.printStackTrace()
    }

}
