/*
 * Fills the favorite address form with each emitted value, cast to RoutePoint.
 */
package unnamed

import androidx.lifecycle.Observer

class ResultObserver2<T>(private val presenter: FavoriteAddressFormFragment) : Observer<T> {
    override fun onChanged(result: T) {
        result as RoutePoint
        presenter.fillForm(result)
    }
}
