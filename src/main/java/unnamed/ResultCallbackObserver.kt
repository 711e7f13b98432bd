package unnamed

class ResultCallbackObserver<T>(private val callback: (List<PaymentMethodData>) -> Unit): gh1<ApiResponse<List<PaymentMethodData>>> {
    /**
     * Null data arrives as an empty list, so the callback never sees null.
     */
    override fun a(o: ApiResponse<List<PaymentMethodData>>) {
        callback(o.data ?: emptyList())
    }
}
