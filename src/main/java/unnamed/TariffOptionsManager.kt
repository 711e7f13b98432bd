/*
 * Keeps the tariff and option selection: tariffIds maps pager positions to tariff ids, and
 * selectedOptions holds the chosen tariff id plus extra option ids. initialize runs
 * InitCallbackAction directly, or hands it to InvalidateSuspendLambda while the pref flag is
 * unset. selectTariff, setOptions and resetSelection rewrite selectedOptions and post
 * OptionsChanged through the main-thread handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData

class TariffOptionsManager(
    val prefManager: PrefManager,
    val optionsRepository: OptionsRepository,
    private val carClassesInfoRepository: ItemsRepository
) : OptionsInteractor {
    private val availableOptions: MutableList<Option> = ArrayList()
    private val tariffIds: MutableList<Int> = ArrayList()
    /**
     * setOptions and resetSelection put the tariff id first, while selectTariff appends it at the
     * end.
     */
    override val selectedOptions: MutableList<Int> = ArrayList()
    private var selectedPosition: Int = 0
    private var selectedTariffId: Int? = null
    override val tariffChangeEvent = MutableLiveData<TariffChanged>()
    override val optionsEvent = MutableLiveData<OptionsChanged>()

    /**
     * Bound to the main looper, so the events are posted from the main thread whichever thread
     * changed the selection.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    // Not called: the top-level AddCarClassesAction loads the tariffs together with the order options.
    internal inner class AddCarClassesAction : Lambda<Unit>(1), Function1<List<CarClassesModel>, Unit> {
        override fun invoke(p1: List<CarClassesModel>) {
            for (item in p1) {
                val tariffId = item.id
                tariffIds.add(tariffId)
                availableOptions.add(Option(tariffId, item.name ?: "", "", false))
            }
            // Re-applies the stored position to the freshly loaded tariffs.
            selectTariff(selectedPosition)
        }
    }

    inner class InitCallbackAction(val onLoaded: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        // The top-level AddCarClassesAction and its OrdersListAction read these: the tariff ids,
        // the order options' source and this manager.
        val ids get() = tariffIds
        val viewModel get() = optionsRepository
        val manager get() = this@TariffOptionsManager

        /**
         * Load errors are only printed.
         */
        override fun invoke() {
            carClassesInfoRepository.loadItems(
                acceptData = unnamed.AddCarClassesAction(this),
                acceptError = { error: Throwable -> error.printStackTrace() }
            )
        }
    }

    /**
     * For example, selectedOptions [5, 12, 7] with tariff 5 yields [12, 7]; remove matches by
     * value and drops only the first occurrence.
     */
    override fun getOtherOptionIds(): List<Int> {
        val ids: MutableList<Int> = ArrayList(selectedOptions)
        val currentTariff = selectedTariffId
        if (currentTariff != null) {
            ids.remove(currentTariff)
        }
        return ids
    }

    override fun getOptionNames(): List<String> {
        val names: MutableList<String> = ArrayList()
        for (id in getOtherOptionIds()) {
            // Ids with no matching Option are skipped.
            val option = availableOptions.find { it.id == id }
            option?.name?.let { names.add(it) }
        }
        return names
    }

    override fun isOptionsChecked(): Boolean {
        return prefManager.getBoolean("optchebld")
    }

    override fun initialize(initCallback: Function0<Unit>) {
        val init: Function0<Unit> = InitCallbackAction(initCallback)
        // When the flag is set, init runs at once on the caller's thread.
        if (!isOptionsChecked()) {
            optionsRepository.scope.launch {
                InvalidateSuspendLambda(optionsRepository, init).invalidate()
            }
        } else {
            init.invoke()
        }
    }

    /**
     * Leaves only the tariff id selected, or nothing if no tariff is set.
     */
    override fun resetSelection() {
        selectedOptions.clear()
        selectedTariffId?.let { selectedOptions.add(it) }
        mainHandler.post {
            optionsEvent.postValue(OptionsChanged(selectedOptions, true))
        }
        optionsRepository.scope.launch {
            optionsRepository.clearCache()
        }
    }

    override fun selectTariff(position: Int) {
        // When tariffs exist, an out-of-range position throws before any state changes.
        if (tariffIds.isEmpty()) return
        val oldPosition = selectedPosition
        val newTariffId = tariffIds[position]
        selectedTariffId?.let { selectedOptions.remove(it) }
        selectedTariffId = newTariffId
        selectedPosition = position
        // Unlike optionsEvent, this uses setValue, which LiveData allows only on the main thread.
        tariffChangeEvent.value = (TariffChanged(oldPosition, selectedPosition))
        selectedOptions.add(newTariffId)
        mainHandler.post {
            optionsEvent.postValue(OptionsChanged(selectedOptions, true))
        }
    }

    override fun setOptions(options: List<Int>) {
        // Passing selectedOptions itself is refused because the clear below would empty it before
        // addAll. For example, tariff 5 with options [12, 7] gives [5, 12, 7], and the repository
        // receives [12, 7].
        require(selectedOptions !== options) { "Set same list not allowed".toString() }
        selectedOptions.clear()
        val currentTariff = selectedTariffId
        if (currentTariff != null) {
            selectedOptions.add(currentTariff)
        }
        selectedOptions.addAll(options)
        mainHandler.post {
            optionsEvent.postValue(OptionsChanged(selectedOptions, true))
        }
        optionsRepository.scope.launch {
            SetOptionsIdsCoroutine(optionsRepository, options).run()
        }
    }

    // The loaded options and the pager position, for OrdersListAction.
    fun getAvailableOptions(): MutableList<Option> = availableOptions

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Unlike selectTariff, this neither changes selectedTariffId nor posts events.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
    /** The main-thread handler the options events are posted through. */
    val handler: Handler
        get() = mainHandler
}
