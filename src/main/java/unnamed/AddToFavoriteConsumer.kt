/*
 * Shows the added-to-favorites string through the view's showError2 when a favorite response
 * arrives, then enables accept on the view.
 */
package unnamed

import telsanix.portland.R

internal class AddToFavoriteConsumer<T>(private val presenter: ConnectionPresenter) : BooleanVector<FavoriteResponse> {

    override fun accept(t: FavoriteResponse) {
        presenter.view.showError2(presenter.resManager.getString(R.string.driver_manager_added_to_favorite))
        presenter.view.setAcceptEnabled(true)
    }
}
