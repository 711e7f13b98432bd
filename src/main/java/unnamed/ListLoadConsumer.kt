/*
 * RxJava consumers for a problem-list request: on success the list is filtered and pushed to the
 * view as cards, and on failure the loading state is cleared and the error message is shown.
 */
package unnamed

import io.reactivex.functions.Consumer

class ListLoadConsumer(private val presenter: AddressFilterViewModel, private val listType: Int): Consumer<Any> {

    override fun accept(it: Any) {
        // The cast is unchecked, and a null payload throws at the next line.
        val res: ApiResponse<List<ProblemItem>> = it as ApiResponse<List<ProblemItem>>
        val addr_list: List<ProblemItem> = res.payload!!
        presenter.view.hideLoading()
        // A listType of -2, which the send-problem screen passes for its second method, keeps the
        // "devs" items; any other value filters with no address.
        presenter.addresses = when (listType) {
            -2 -> presenter.filterByType("devs", addr_list)
            else -> presenter.filterByType(myAddress = null, addresses = addr_list)
        }

        // A null addresses value is treated as empty, so both the visible list and the cards
        // become an empty list.
        presenter.visibleAddresses = presenter.filterUnassigned(presenter.addresses ?: listOf())
        presenter.view.updateCards(presenter.filterUnassigned(presenter.addresses ?: listOf()))
    }

}

/** A failed problem-list request: the progress goes and the error is shown. */
class ErrorViewStateConsumer(private val presenter: AddressFilterViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(error.message)
    }
}
