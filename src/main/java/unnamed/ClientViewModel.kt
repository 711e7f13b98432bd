package unnamed

import telsanix.all.TelsaNixApplication

class ClientViewModel : BasePresenter<NewsView>()
{
    val disposables: CompositeDisposable = CompositeDisposable()
    lateinit var manager: PrefManager
    lateinit var telsaNixClient: ApiService2


    /**
     * Dependencies come from the application component, so the application must be initialised
     * before this view model is built.
     */
    init
    {
        val component: AppComponent = TelsaNixApplication.getInstance().getComponent() as AppComponent
        manager = component.prefManager()
        telsaNixClient = component.apiService()
    }
}
