package unnamed

/**
 * What PaymentMethodsPresenter drives on the payment dialog.
 */
interface PaymentMethodsView : BaseView {
    fun showPaymentMethods(routeInfo: RouteInfo?)

    fun hideBonuses()

    fun observeBonuses()

    fun showPaymentLoading(show: Boolean)

    fun addCard(cardUrl: String)
}
