/*
 * Holds the API client and preferences store taken from the application's base component at
 * construction, a CompositeDisposable for subscriptions, and a SparseArray cache of float point
 * lists keyed by int.
 */
package unnamed

import android.util.SparseArray
import telsanix.all.TelsaNixApplication
import io.reactivex.disposables.CompositeDisposable

internal class FareEstimateHolder {

    val disposables: CompositeDisposable = CompositeDisposable()

    private var client: ApiService2

    var prefManager: PrefManager

    private val cache: SparseArray<List<List<Float>>> = SparseArray()

    init {
        // The cast throws ClassCastException if the base component is not an AppComponent.
        val component = TelsaNixApplication.get().getBaseComponent() as AppComponent
        client = component.provideClient()
        prefManager = component.provideStore()
    }

    /**
     * The names RouteMapController and RoutePointsConsumer read the client and the route cache under.
     */
    val telsaNixClient: ApiService2
        get() = client

    val cachedRoutes: SparseArray<List<List<Float>>>
        get() = cache
}
