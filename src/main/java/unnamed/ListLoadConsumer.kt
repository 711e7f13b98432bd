package unnamed

import io.reactivex.functions.Consumer

class ListLoadConsumer<T>(private val presenter: AddressFilterViewModel, private val listType: Int): Consumer<Any> {

    override fun accept(it: Any) {
        val res: ApiResponse<List<Address>> = it as ApiResponse<List<Address>>
        val addr_list: List<Address> = res.getPayload()
        presenter.view.hideProgress()
        presenter.addresses = when (listType) {
            -2 -> presenter.filterByTypeOf("devs", addr_list)
            else -> presenter.filterByTypeOf(type = null, allAddresses = addr_list)
        }

        presenter.visibleAddresses = presenter.filterUnassignedOf(presenter.addressesOf() ?: listOf())
        presenter.view.updateCards(presenter.filterUnassignedOf(presenter.addressesOf() ?: listOf()))
    }

}
