/*
 * Callback that clears the session of the owning fragment's view model.
 */
package unnamed

class ClearSessionAction2(private val owner: FavoriteAddressesFragment) : Function0<Unit> {
    override fun invoke() {
        owner.viewModel.clearSession()
    }
}
