/*
 * A presenter for ProblemListView that removes favorites or unblocks drivers from the list stored
 * in points. On construction it takes the API client and the preference store from the base
 * component. Each action shows loading, then sends the stored token and the id at the given
 * position on an io thread. The result and any error are handed to their consumers on the main
 * thread. Every subscription goes into disposables.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

class PointsViewModel : BasePresenter<ProblemListView>()
{
    val disposables = CompositeDisposable() 
    lateinit var client: ApiService2 
    lateinit var manager: PrefManager
    var points: MutableList<DriverItem>? = null 
  
    init{
    val AppComponent = TelsaNixApplication.get().getBaseComponent() as AppComponent
    this.client = AppComponent.provideClient()
    this.manager = AppComponent.provideStore()
}

    
    companion object {
     /**
      * Replaces the list that onPointAction reads. Passing null makes every action do nothing.
      */
     fun setPoints(pk: PointsViewModel, j: MutableList<DriverItem>?) {
        pk.points = j
     }
 }

fun onPointAction(position: Int, action: Int) {
    when (action) {
        // The page: 0 (favorites) removes a favorite and 1 (black list) unblocks a driver. Any other action is ignored.
        0 ->
        {
            // Read once into a local so the null check and the indexing use the same list.
            // position must be a valid index into it.
            val points = this.points
            if (points != null) {
                view.showLoading()
                disposables.add(
                    client.removeFavorite(manager.getString("token"), points[position].id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            RemoveItemObserver(this, position),
                            StackTraceConsumer(this)
                        )
                )
            }
        }
        // Follows the same flow as action 0, with its own success and error consumers.
        1 -> {
            val points = this.points
            if (points != null) {
                view.showLoading()
                disposables.add(
                    client.unblockBlockedDriver(manager.getString("token"), points[position].id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            UnblockedDriverConsumer(this, position),
                            ErrorConsumer3(this)
                        )
                )
            }
        }
    }
}

}
