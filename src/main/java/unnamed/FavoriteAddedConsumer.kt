/*
 * On every emitted value, whatever it is, shows the added-to-favorites text through the
 * presenter's view and marks the view as a favorite.
 */
package unnamed

import telsanix.portland.R

class FavoriteAddedConsumer<T>(val presenter: ChooseServiceViewModel2) : io.reactivex.functions.Consumer<T> {
    
    override fun accept(t: T) {
        presenter.view.showMessage(
            presenter.resManager.getString(R.string.driver_manager_added_to_favorite)
        )
        presenter.view.setFavorite(true)
    }
}
