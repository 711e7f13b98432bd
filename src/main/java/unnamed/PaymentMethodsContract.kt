/*
 * Adds loading cards and opening a card-adding page by URL to PaymentMethodsLoadable.
 */
package unnamed

interface PaymentMethodsContract: PaymentMethodsLoadable {
    fun loadCards()
    fun openAddCard(url: String)
}
