/*
 * Hands a picked route point to the owner fragment's view model.
 */
package unnamed

internal class OrderResultHandler(private val owner: FavoriteAddressFormFragment) : (RoutePoint) -> Unit {
    override fun invoke(point : RoutePoint) {
        owner.viewModel.updatePoint(point);
    }
}
