/*
 * Watches a loading flag for FavoriteAddressesFragment, showing the progress bar while loading and
 * the favorites scroll view otherwise.
 */
package unnamed

import android.widget.ProgressBar
import androidx.core.widget.NestedScrollView

class FavoriteAddressesObserver<T>(
    private val screen: FavoriteAddressesFragment
) : androidx.lifecycle.Observer<T> {

    override fun onChanged(value: T) {
        // The cast throws for any value that is not a Boolean.
        val isLoading = value as Boolean

        val root = screen.view

        val favoritesContainer =
            root?.findViewById<NestedScrollView>(ViewIds.favorite_addresses_nested_scroll)
        ViewUtils.setVisible(favoritesContainer, !isLoading)

        val progressBar =
            root?.findViewById<ProgressBar>(ViewIds.favorite_addresses_progress)
        ViewUtils.setVisible(progressBar, isLoading)
    }
}
