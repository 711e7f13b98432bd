package unnamed

internal class CarClassSelectionLambda(private val owner: FavoriteAddressesObserver2<*>, menuModel: FavoriteAddressesMenuModel) : Function1<Int, Unit> {

    override fun invoke(p: Int) {
        FavoriteAddressesFragment.getViewModel(owner.presenter).selectEntrance(p)
    }
}

/** A tap on one of the other favourite addresses selects it. */
private fun FavoriteAddressesViewModel.selectEntrance(position: Int) = selectOtherAddress(position)
