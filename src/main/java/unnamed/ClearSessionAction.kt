/*
 * Lets the favorite-addresses fragment clear the session as a no-argument callback.
 */
package unnamed

class ClearSessionAction(
    private val owner: FavoriteAddressesFragment
) : Function0<Unit> {
    override fun invoke() {
        FavoriteAddressesFragment.getViewModel(owner).clearSession()
    }
}
