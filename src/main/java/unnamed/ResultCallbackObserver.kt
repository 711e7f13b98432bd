/*
 * Passes each API response's list to the callback, or an empty list when data is null.
 */
package unnamed

import io.reactivex.functions.Consumer

class ResultCallbackObserver<T>(private val callback: (List<T>) -> Unit): Consumer<ApiResponse<List<T>>> {
    override fun accept(o: ApiResponse<List<T>>) {
        callback(o.data ?: emptyList())
    }
}
