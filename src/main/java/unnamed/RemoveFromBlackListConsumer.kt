/*
 * Rx success consumer that casts the result to SimpleResponse, then shows the
 * removed-from-blacklist message and marks the view as not blacklisted.
 */
package unnamed

import telsanix.portland.R

class RemoveFromBlackListConsumer<T>(private val presenter: ConnectionPresenter) : io.reactivex.functions.Consumer<T> {

    override fun accept(pResult: T) {
        pResult as SimpleResponse
        presenter.viewState.showMessage(presenter.resourceManager.getString(R.string.driver_manager_remove_from_black_list))
        presenter.viewState.setInBlackList(false)
    }
}
