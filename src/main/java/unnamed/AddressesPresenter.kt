/*
 * Presenter that loads bonus history for the stored token and shows it in an ItemsView, and also
 * groups history items by the first whitespace-separated part of their dt text. The init block
 * fills prefManager and client from the application's base component, so both are set before
 * loadData can run. loadData adds its subscription to disposables; the network call runs on the io
 * scheduler, and results and errors come back on the main thread, where viewState is used.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.TreeMap

import telsanix.all.TelsaNixApplication

class AddressesPresenter : BasePresenter<ItemsView>() {
    val disposables = CompositeDisposable()

    lateinit var prefManager: PrefManager
    lateinit var client: ApiService2

    fun groupByPrefix(rawList: List<BonusHistoryItem>): Map<String, List<BonusHistoryOperationInfo>> {
        val map = HashMap<String, MutableList<BonusHistoryOperationInfo>>()
        val regex = Regex("\\s")
        for (item in rawList) {
            // The key is the text before the first whitespace; a null dt becomes an empty string,
            // and a dt starting with whitespace also gives an empty first part, so both kinds of
            // item land in one empty-key group.
            val date = regex.split(item.dt ?: "", 0)[0]

            if (!map.containsKey(date)) {
                val infoList = ArrayList<BonusHistoryOperationInfo>()
                infoList.add(BonusHistoryOperationInfo(item.com ?: "", item.dvig, item.balance))
                map[date] = infoList
            } else {
                val infoList = map[date]
                infoList?.add(BonusHistoryOperationInfo(item.com ?: "", item.dvig, item.balance))
            }
        }

        // Keys sort as plain strings in descending order, so input dated "a 1", "b 2", "a 3"
        // yields b first with one item, then a with two items in input order.
        val mapWithCorrectDatesOrder = TreeMap<String, List<BonusHistoryOperationInfo>>(Collections.reverseOrder())
        mapWithCorrectDatesOrder.putAll(map)
        return mapWithCorrectDatesOrder
    }

    /**
     * Loading stays visible until success. The error path only runs ViewErrorHandler and does not call
     * hideLoading here.
     */
    fun loadData() {
        viewState.showLoading()
        disposables.add(
            client.getBonusHistory(prefManager.getString("token"))
                 .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        viewState.hideLoading()
                        viewState.showItems(response.data!!)
                    },
                    { ViewErrorHandler(viewState, it).handle() }
                )
        )
    }

    init {
        val appComponent = TelsaNixApplication.get().getBaseComponent()
        prefManager = appComponent.provideStore()
        client = appComponent.provideClient()
    }
}
