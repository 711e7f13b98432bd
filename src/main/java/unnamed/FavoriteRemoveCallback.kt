package unnamed

import telsanix.portland.R

/**
 * Shows the removed-from-favorites message and disables the accept action.
 */
class FavoriteRemoveCallback(private val presenter: ConnectionPresenter) :
    DisposableErrorHandler<FavoriteEntry?> {
    /**
     * The entry is ignored, so null and non-null entries show the same message and disable accept.
     */
    override fun accept(entry: FavoriteEntry?) {
        presenter.view.showError2(presenter.resources.getString(R.string.driver_manager_remove_from_favorite))
        presenter.view.setAcceptEnabled(false)
    }
}
