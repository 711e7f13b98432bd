/*
 * Loads entrances through a repository, shows them, and filters them by a text query.
 * oldFilteredEntrances holds the list the view currently shows. loadEntrances fills it,
 * filterEntrances diffs against it and then replaces it, and selectEntrance reads from it by
 * position. loadEntrances must run first, because both filtering by repository data and onCleared
 * rely on the lateinit repository.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import java.util.Collections
import kotlinx.coroutines.cancel
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class EntranceSearchViewModel : BaseViewModel() {

    private lateinit var repository: EntranceRepository
    /**
     * Unfiltered source for every query; only loadEntrances appends to it, so loading twice
     * duplicates entries.
     */
    private val rawEntrances: MutableList<Entrance> = Collections.synchronizedList(mutableListOf())
    private val filteredEntrances: MutableList<Entrance> = Collections.synchronizedList(mutableListOf())
    /**
     * Mirrors what the view shows. The diff is computed against it, and adapter positions index
     * into it.
     */
    private val oldFilteredEntrances: MutableList<Entrance> = Collections.synchronizedList(mutableListOf())
    val diffResult = MutableLiveData<DiffUtil.DiffResult>()
    val filteredState = MutableLiveData<EntranceModel>()
    val selectedEntrance = MutableLiveData<Entrance>()

    fun loadEntrances() {
        TelsaNixApplication.get().getUserComponent().run {
            prefManager = appComponent.provideStore()
            client = appComponent.provideRepository()
            resManager = appComponent.provideConfig()
            gson = GsonProvider.provideGson(appComponent.getModule())
            repository = entranceRepositoryProvider.get()
        }

        loadingState.setValue(true)
        // The success callback appends rather than replaces, and publishes oldFilteredEntrances
        // itself, so later filtering mutates the same list the posted model holds.
        repository.loadData(acceptData = {
            rawEntrances.addAll(it)
            oldFilteredEntrances.addAll(it)
            filteredState.setValue(EntranceModel(oldFilteredEntrances, prefManager.getFontSize().toFloat()))
            loadingState.setValue(false)
        }, acceptError = {
            loadingState.setValue(false)
            errorMessage.setValue(resManager.getString(R.string.edit_entrance_load_error))
        })
    }

    fun filterEntrances(query: String) {
        loadingState.setValue(true)
        rawEntrances
                .filter {
                    // Only the entrance text is trimmed, not the query. An empty query matches
                    // all. Example: query "Ab" against " abc" gives "abc", which contains "ab", so
                    // it matches.
                    it.text.orEmpty().toLowerCase().trim().contains(query.toLowerCase())
                }
                .toList()
                .let {
                    filteredEntrances.clear()
                    filteredEntrances.addAll(it)
                    // The diff must be computed before oldFilteredEntrances is overwritten, or
                    // both sides would be the new list and no changes would show.
                    val diff = DiffUtil.calculateDiff(EntranceDiffCallback(oldFilteredEntrances, filteredEntrances))
                    oldFilteredEntrances.clear()
                    oldFilteredEntrances.addAll(filteredEntrances)
                    loadingState.setValue(false)
                    diffResult.postValue(diff)
                }
    }

    fun selectEntrance(position: Int) {
        // position must be an index into the currently shown filtered list; an out-of-range value
        // throws.
        selectedEntrance.setValue(oldFilteredEntrances[position])
    }

    fun addCustomEntrance(entranceText: String) {
        // Custom entrances are only emitted as the selection; they are never added to the
        // searchable lists.
        selectedEntrance.setValue(Entrance().apply {
            id = ""
            text = entranceText
        })
    }

    class EntranceDiffCallback(private val oldList: List<Entrance>,
                               private val newList: List<Entrance>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition].text == newList[newItemPosition].text

        /**
         * Matching items are never reported as changed, so the diff yields only insertions,
         * removals and moves.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true
    }

    override fun onCleared() {
        // Throws UninitializedPropertyAccessException if loadEntrances never ran.
        repository.scope.cancel()
    }
}

