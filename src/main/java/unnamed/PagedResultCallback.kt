/*
 * Passes a loaded list to the initial-load callback at position 0, first posting whether it is
 * empty to emptyState.
 */
package unnamed

import androidx.paging.PositionalDataSource

internal class PagedResultCallback<T>(private val dataSource: StateDataSource, private val callback: PositionalDataSource.LoadInitialCallback<T>) : Function1<List<T>, Unit> {

    override fun invoke(dataNew: List<T>) {

        dataSource.emptyState.postValue(dataNew.isEmpty())
        callback.onResult(dataNew, 0)
    }
}
