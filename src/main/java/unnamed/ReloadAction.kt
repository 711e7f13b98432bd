package unnamed

/**
 * Callback that reloads favorite addresses through the fragment's view model each time it is
 * invoked.
 */
class ReloadAction(private val outerClass: FavoriteAddressesFragment) : () -> Unit {
    override fun invoke() {
        val vm = FavoriteAddressesFragment.getViewModel(outerClass)
        vm.loadFavoriteAddresses()
    }
}
