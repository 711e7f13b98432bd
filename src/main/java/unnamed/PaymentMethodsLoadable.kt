package unnamed

/**
 * A screen that shows the client's payment ways (base of PaymentMethodsContract).
 */
interface PaymentMethodsLoadable : BaseView
