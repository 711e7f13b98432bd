package unnamed

internal class CarClassSelectionLambda(private val owner: FavoriteAddressesObserver2, menuModel: FavoriteAddressesMenuModel) : Function1<Int, Unit> {

    override fun invoke(p: Int) {
        FavoriteAddressesFragment.getViewModel(owner.presenter).selectEntrance(p)
    }
}
