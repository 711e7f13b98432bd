/*
 * Rx Consumer that ignores the value it receives, tells the presenter's view to show the
 * added-to-blacklist message, then sets a true result.
 */
package unnamed

import io.reactivex.functions.Consumer
import telsanix.portland.R

class BlackListAddedCallback<T>(private val presenter: ChooseServiceViewModel2) :
    Consumer<T> {

    override fun accept(result: T) {
        presenter.viewState.showMessage(
            presenter.getResManager()
                .getString(R.string.driver_manager_added_to_black_list)
        )
        presenter.viewState.setResult(true)
    }
}
