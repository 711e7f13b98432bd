/*
 * Builds a paged list of past orders for the last-rides view. Pages are fetched on a new
 * single-thread executor, and updates are delivered through the main-thread executor. The data
 * source reports its loading state and emptiness straight to the view state. initPagedList runs
 * from init and replaces both the source and the list whenever it is called again.
 */
package unnamed

import androidx.paging.PagedList
import java.util.concurrent.Executors
import telsanix.all.TelsaNixApplication

class PagedListViewModel : BasePresenter<LastRidesView>() {

    var mainThreadExecutor: HandlerExecutor = (TelsaNixApplication.get().getBaseComponent() as AppComponent).mainThreadExecutorProvider.get()
    var dataSource: StateDataSource? = null
    var pagedList: PagedList<Order>? = null

    init {
        initPagedList()
    }

    fun initPagedList()
    {
        dataSource = StateDataSource { isLoading ->
            viewState.showLoading(isLoading)
        }
        // observeForever has no lifecycle owner, so this observer stays registered for as long as
        // the data source lives.
        dataSource!!.emptyState.observeForever { viewState.showEmptyHistory(it) }

        if (2 == 0) {
            throw IllegalArgumentException("Placeholders and prefetch are the only ways to trigger loading of more data in the PagedList, so either placeholders must be enabled, or prefetch distance must be > 0.")
        }
        // Pages hold 10 orders and the first load asks for 10, with no placeholders. A prefetch
        // distance of 2 requests the next page once reading comes within 2 items of the loaded
        // end.
        val config = PagedList.Config.Builder().setPageSize(10)
                .setPrefetchDistance(2)
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .build()

        val source = dataSource!!
        if (source == null) {
            throw IllegalArgumentException("DataSource may not be null")
        }
        val service = Executors.newSingleThreadExecutor()
        val executor = mainThreadExecutor
        if (executor == null) {
            throw IllegalArgumentException("MainThreadExecutor required")
        }
        if (service == null) {
            throw IllegalArgumentException("BackgroundThreadExecutor required")
        }

        pagedList = PagedList.Builder(source, config).setNotifyExecutor(executor).setFetchExecutor(service).build()
    }
}
