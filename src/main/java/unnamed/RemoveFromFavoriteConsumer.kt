/*
 * Shows the removed-from-favorites string through the view's showError2 when a response arrives,
 * then disables accept on the view.
 */
package unnamed

import telsanix.portland.R

internal class RemoveFromFavoriteConsumer<T>(private val presenter: ChooseServiceViewModel2) : BooleanVector<FavoriteResponse> {

    override fun accept(t: FavoriteResponse) {
        presenter.view.showError2(presenter.resManager.getString(R.string.driver_manager_remove_from_favorite))
        presenter.view.setAcceptEnabled(false)
    }
}
