package unnamed

/** The view of the mobile-payment confirmation (MobilePaymentConfirmFragment). */
interface PaymentConfirmListener {
    fun onPaymentSucceeded()
    fun onPaymentCancelled()
    fun onPaymentStarted()
    fun showError(msg: String)
    fun hideLoading() {}
    fun onPaymentConfirmed() = onPaymentSucceeded()
}
