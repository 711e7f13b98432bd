/*
 * A presenter for GeneralScreenView. On construction it takes the API client and the preference
 * store from the application's base component, which is cast to AppComponent. disposables collects
 * subscriptions.
 */
package unnamed

import telsanix.all.TelsaNixApplication

class ClientManagerViewModel : BasePresenter<GeneralScreenView>()
{
    val disposables = io.reactivex.disposables.CompositeDisposable() 
    lateinit var client: ApiService2 
    lateinit var manager: PrefManager 
    init{
    val AppComponent = TelsaNixApplication.get().getBaseComponent() as AppComponent
    this.client = AppComponent.provideClient()
    this.manager = AppComponent.provideStore()
}
}
