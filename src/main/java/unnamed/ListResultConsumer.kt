/*
 * Caches each response's list on the repository, then hands it to the callback, using an empty
 * list for null data.
 */
package unnamed

import io.reactivex.functions.Consumer

class ListResultConsumer<T>(
    private val target: GetAvailableRepository,
    private val callback: (List<T>) -> Unit
) : Consumer<ApiResponse<List<T>>> {

    override fun accept(response : ApiResponse<List<T>>) {
        target.cachedData = response.data
        callback(response.data?: listOf())
    }

}
