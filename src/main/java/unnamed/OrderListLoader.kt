/*
 * Loads the user's last rides with the stored token and argument 0, and caches the list in orders
 * before calling the caller's success callback. Each running subscription is held in a
 * CompositeDisposable and removed when it ends. refresh drops the cache and reloads with no-op
 * callbacks. setCurrentOrders replaces the cache without a request.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

class OrderListLoader : ResultSource<List<Order>> {
    /**Локально закэшированный список заказов*/
    private var orders: List<Order>? = null
    lateinit var prefManager: PrefManager
    lateinit var client: ApiService2
    private val disposables = CompositeDisposable()

    init {
        val component = TelsaNixApplication.get().getBaseComponent()
        prefManager = component.provideStore()
        client = component.provideClient()
    }

    /**Загрузчик списка заказов
     * @param onSuccess колбек при успешной загрузке
     * @param onError колбек при ошибке*/
    fun loadOrders(onSuccess: (List<Order>) -> Unit, onError: (Throwable) -> Unit) {
        // Holds the subscription so doFinally can remove it once the stream ends or is disposed.
        var disposable: Disposable? = null
        val subscription = client.getLastRides(prefManager.getString("token"), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { disposable?.let { disposables.delete(it) } }
                .subscribe({
                    // The cache is updated before onSuccess runs, so the callback already sees the
                    // new list.
                    orders = it.data as List<Order>?
                    onSuccess(it.data!!)
                }, ErrorCallbackAdapter(onError))
        // Stored after subscribe returns, so later cleanup can find it.
        disposable = subscription
        // A subscription that has already ended is not added.
        if (!subscription.isDisposed) disposables.add(subscription)
    }

    fun setCurrentOrders(response: ApiResponse<List<Order>>) {
        orders = response.data
    }

    /**Обновляет данные заказов*/
    fun refresh() {
        // Cleared before the request, so the cache stays empty until the new data arrives.
        orders = null
        loadOrders(EmptyListCallback, ThrowableCallback)
    }

    /**Пустой колбек на получение списка*/
    private object EmptyListCallback : (List<Order>) -> Unit {
        override fun invoke(list: List<Order>) {}
    }

    /**Пустой колбек на получение ошибки*/
    private object ThrowableCallback : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {}
    }

    /**Адаптер колбека ошибки*/
    private class ErrorCallbackAdapter(private val onError: (Throwable) -> Unit) : Consumer<Throwable> {
        /**
         * The caller's callback runs first, then the stack trace is printed.
         */
        override fun accept(t: Throwable) {
            onError(t)
            t.printStackTrace()
        }
    }
}
