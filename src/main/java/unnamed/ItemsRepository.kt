/*
 * Supplies the car-class list. It returns the in-memory copy when there is one. Otherwise it
 * fetches the list over RxJava with the stored token and caches the result.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

class ItemsRepository : ResultSource<List<CarClassesModel>> {

    private lateinit var prefManager: PrefManager
    private lateinit var telsaNixClient: ApiService2
    private val disposables = CompositeDisposable()
    private var cachedItems: List<CarClassesModel>? = null

    /**
     * Dependencies come from the application's base component, so the application must already
     * exist when this repository is built.
     */
    init {
        val application = TelsaNixApplication.get()
        val component = application.getBaseComponent() as AppComponent
        prefManager = component.provideStore()
        telsaNixClient = component.provideClient()
    }

    fun setCarClasses(response: ApiResponse<List<CarClassesModel>>) {
        cachedItems = response.data
    }

    override fun loadItems(acceptData: (List<CarClassesModel>) -> Unit, acceptError: (Throwable) -> Unit) {
        val items = cachedItems

        if (items != null) {
            acceptData(items)
            return
        }

        // The request runs on the io scheduler and delivers on the main thread, and its
        // subscription is kept in disposables.
        val disposable = telsaNixClient.getCarClasses(prefManager.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    // A null payload is cached as null, so the next call fetches again, while the
                    // caller gets an empty list.
                    cachedItems = data
                    acceptData(data ?: emptyList())
                }, LambdaErrorConsumer(acceptError))

        disposables.add(disposable)
    }
}
