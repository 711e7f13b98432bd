/*
 * Presenter for NewsView that takes its preference store and API client from the application's
 * base component once, at construction, and holds a disposable bag.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable
import telsanix.all.TelsaNixApplication

class ClientViewModel : BasePresenter<NewsView>()
{
    val disposables: CompositeDisposable = CompositeDisposable()
    lateinit var manager: PrefManager
    lateinit var telsaNixClient: ApiService2


    init
    {
        val component: AppComponent = TelsaNixApplication.get().getBaseComponent() as AppComponent
        manager = component.provideStore()
        telsaNixClient = component.provideClient()
    }
}
