package unnamed

import io.reactivex.functions.Consumer

class ResultCallbackObserver<T>(private val callback: (List<PaymentMethodData>) -> Unit): Consumer<ApiResponse<List<PaymentMethodData>>> {
    /**
     * Null data arrives as an empty list, so the callback never sees null.
     */
    override fun accept(o: ApiResponse<List<PaymentMethodData>>) {
        callback(o.data ?: emptyList())
    }
}
