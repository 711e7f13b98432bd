/*
 * Hands the data of each list response, null included, to callback.a.
 */
package unnamed

class ResultListObserver<T>(private val callback: sf.d): gh1<ApiResponse<List<PaymentMethodData>>> {
    override fun a(o: ApiResponse<List<PaymentMethodData>>) {
        callback.a(o.data)
    }
}
