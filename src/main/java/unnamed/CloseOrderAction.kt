/*
 * When invoked, it reloads favorite addresses through the parent fragment's view model.
 */
package unnamed

class CloseOrderAction(
    private val parent: FavoriteAddressesFragment
) : () -> Unit {
    override fun invoke() {
        FavoriteAddressesFragment.getViewModel(parent).loadFavoriteAddresses()
    }
}
