package unnamed

/**
 * The answer of payment/add; no caller reads it.
 */
class PaymentAddResponse
