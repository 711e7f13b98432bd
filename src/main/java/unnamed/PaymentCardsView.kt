/*
 * Screen side of the card list: a payment prompt, plus showing and refreshing cards.
 */
package unnamed

interface PaymentCardsView: ServiceView {
    fun showPaymentPrompt(menuTitle: String, button: String)
    fun showCards(cards: List<ProblemItem>)
    fun updateCards(cards: List<ProblemItem>)
}
