package unnamed

import telsanix.all.TelsaNixApplication

class PointsViewModel : BasePresenter<ProblemListView>()
{
    val disposables = ch1() 
    lateinit var client: ApiService2 
    lateinit var manager: PrefManager
    private var points: MutableList<PointItem>? = null 
  
    init{
    val AppComponent = TelsaNixApplication.getInstance().getBaseComponent() as AppComponent
    this.client = AppComponent.provideClient()
    this.manager = AppComponent.provideStore()
}

    
    companion object {
     /**
      * Lets code outside the class replace the private list. A null list makes onPointAction a
      * no-op.
      */
     fun setPoints(pk: PointsViewModel, j: MutableList<PointItem>?) {
        pk.points = j
     }
 }

/**
 * position must index into points. Otherwise the lookup throws before any request starts.
 */
fun onPointAction(position: Int, action: Int) {
    when (action) {
        // 1 removes a favorite and 0 unblocks a driver. Any other action is ignored.
        1 ->
        {
            val points = this.points
            if (points != null) {
                view.showLoading()
                // The subscription is added to disposables. The observers get position so they can
                // update that row.
                disposables.c(
                    client.removeFavorite(manager.getString("token"), points[position].id)
                        .b(gj1.a())
                        .a(ah1.a())
                        .a(
                            RemoveItemObserver(this, position),
                            StackTraceConsumer(this)
                        )
                )
            }
        }
        0 -> {
            val points = this.points
            if (points != null) {
                view.showLoading()
                disposables.c(
                    client.unblockBlockedDriver(manager.getString("token"), points[position].id)
                        .b(gj1.a())
                        .a(ah1.a())
                        .a(
                            UnblockedDriverConsumer(this, position),
                            ErrorConsumer3(this)
                        )
                )
            }
        }
    }
}

}
