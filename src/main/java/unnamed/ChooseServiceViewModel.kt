/*
 * Runs a three-step picker in which the user chooses a country, then a town, then a service from a
 * firm list loaded through the repository. Changing `step` makes the observer republish
 * `pickerLiveData` for that step. Search text goes through a debounced subject, which filters the
 * current step's list in place and posts a DiffUtil result for it. Choosing a service either
 * writes the firm's fields to preferences and opens the entry screen, or, in login-via-other-firm
 * mode, first swaps the token on the server. `setCityAndLoad` must run first, because it sets the
 * callback and registers the step observer; `onCleared` removes that observer and disposes the
 * search subscription.
 */
package unnamed

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.TreeSet
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class ChooseServiceViewModel : ViewModel(),
        IntBooleanCallback,
        NearestServicesDialog.ServiceSelectionListener {
    lateinit var prefManager: PrefManager
    lateinit var resManager: ResourceManager
    private lateinit var repository: FirmGroupLoader
    lateinit var optionsManager: AppOptions

    private var callback: ChooseServiceCallback? = null

    /**
     * Holds the running token-swap request; `loginViaOtherFirm` cancels it before starting a new
     * one, so only the latest selection completes.
     */
    var loginJob: Job? = null

    /**
     * Set by `setCityAndLoad` when a non-empty city is passed. It makes back press close the
     * screen and makes a selection log in through the chosen firm.
     */
    var loginViaOtherFirmMode = false

    /**
     * An empty string means nothing has been chosen at this level; `goBack` resets these fields to
     * empty.
     */
    var selectedCountry = ""
    private var selectedTown = ""
    var selectedService = ""

    val pickerLiveData = MutableLiveData<ChooseServiceModel>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val viewStateLiveData = MutableLiveData<ChooseServiceProgressModel>()
    val diffResultLiveData = MutableLiveData<DiffUtil.DiffResult>()

    /**
     * Full trimmed firm list from the repository. It is the single source for the country, town
     * and service lists below.
     */
    val firms = ArrayList<FirmModel>()

    /**
     * `countries`, `towns` and `townFirms` keep the unfiltered lists. The `...Options` lists and
     * `oldFilteredServices` hold what is shown, and the picker model receives these same list
     * objects, so filtering mutates what the adapter reads.
     */
    val countries = ArrayList<String>()
    val oldFilteredCountries = ArrayList<String>()
    val countryOptions = ArrayList<String>()
    private val towns = ArrayList<String>()
    val oldFilteredTowns = ArrayList<String>()
    val townOptions = ArrayList<String>()
    private val townFirms = ArrayList<FirmModel>()
    val oldFilteredServices = ArrayList<FirmModel>()
    /**
     * Scratch list of the newly filtered firms; `ServiceDiffCallback` reads it as the new list.
     */
    private val oldFilteredFirms = ArrayList<FirmModel>()

    private val searchQuerySubject = BehaviorSubject.create<String>()

    /**
     * 1 is country, 2 is town, 3 is service; any other value shows and filters nothing.
     */
    val step = MutableLiveData<Int>()

    private val stepObserver = Observer<Int> {
        showStep(it)
    }

    private val disposables = CompositeDisposable()

    init {
        // Проверяем на нулл состояние и выполняем фильтрацию по введённым пользователем данным
        val component = TelsaNixApplication.get().getBaseComponent() as AppComponent
        this.prefManager = component.provideStore()
        this.resManager = component.provideConfig()
        this.repository = component.userProvider.get()
        this.optionsManager = component.settingsProvider.get()

        // Debounce of 125 ms runs the filter only after typing pauses. `step` is read when the
        // query arrives, so the list filtered is the one on screen at that moment. `postValue` is
        // used because debounce emits off the main thread.
        val searchDisposable = searchQuerySubject
                .debounce(125,TimeUnit.MILLISECONDS)
                .subscribe ({
                    when (step.value) {
                        1 -> {
                            viewStateLiveData.postValue(ChooseServiceProgressModel(true, true))
                            filterCountriesAsync(it)
                        }
                        2 -> {
                            viewStateLiveData.postValue(ChooseServiceProgressModel(true, true))
                            filterTownsAsync(it)
                        }
                        3 -> {
                            viewStateLiveData.postValue(ChooseServiceProgressModel(true, true))
                            filterFirmsAsync(it)
                        }
                    }
                })
        disposables.add(searchDisposable)
    }

    override fun onCleared() {
        step.removeObserver(stepObserver)
        disposables.dispose()
    }

    /**
     * возвращаемся на предыдущий пункт меню
     */
    private fun goBack() {
        when (step.value) {
            1 -> callback?.finishActivity()
            2 -> {
                selectedCountry = ""
                updateCountries()
                step.value = 1
            }
            3 -> {
                selectedTown = ""
                updateTowns()
                step.value = 2
            }
        }
    }


    /**
     * In login-via-other-firm mode any back press closes the screen, whereas the back button in
     * the UI still steps back.
     */
    fun onBackPressed() {
        if (loginViaOtherFirmMode)
            callback?.finishActivity()
        else
            goBack()
    }

    fun onBackClicked() {
        goBack()
    }

    /**
     * Ищем совпадение в списке фирм по полям "Город" и "Служба" и записываем данные фирмы в нужные настройки
     */
    private fun saveSelectedFirm() {
        for (i in firms) {
            if (i.city == selectedTown && i.service == selectedService) {
                prefManager.save("Country", i.country)
                prefManager.save("Town", i.city)
                prefManager.save("Service", i.service)
                prefManager.save("IP", i.ip)
                prefManager.save("Port", i.port)
                prefManager.save("FirmId", i.firmId.toString())
                prefManager.save("ServiceId", i.serviceId.toString())
                prefManager.save("Tariff", i.tariff)
                prefManager.save("WsPort", i.wsPort)
                prefManager.save("map_mobile", i.mapMobile)
                break
            }
        }
    }

    private fun loginViaOtherFirm() {
        loginJob?.cancel()
        loginJob = viewModelScope.launch {
            try {
                val serviceFactory = TelsaNixClientFactory.createRetrofit(OkHttpClient(), prefManager, false).create(ApiService::class.java)
                // If no firm matches, the `!!` throws inside the `try`, and the failure reaches
                // `showError` like a network error.
                val response = withContext(Dispatchers.IO) {
                    // Ищем ИД фирмы и ИД сервиса в зависимоти ит выбранных наами Города и Сервиса
                    val (firmId, serviceId) = findFirmIds(firms, selectedTown, selectedService)!!
                    serviceFactory.loginViaOtherFirm(
                        prefManager.getString("token"),
                        firmId,
                        serviceId,
                        AppConfig.flavor
                    )
                }
                val token = response.data
                // Preferences change only after the server call succeeds, so a failed swap leaves
                // the stored firm and token as they were.
                saveSelectedFirm()
                // Убираем в настройках, то что мы "нажали продолжить после ввода всех данных входа"
                optionsManager.preferences.edit().clear().putBoolean("ce", false).apply()
                // Сохраняем пришедший токен и очищаем список настроек, т.к. они теперь другие после смены фирмы
                prefManager.save("token", token, false)
                prefManager.save("options_list_json", "", false)
                callback?.let { it.onFirmChanged() }
            }
            catch (ex: Exception) {
                // Cancellation by a newer `loginViaOtherFirm` call is dropped silently instead of
                // being shown as an error.
                if (ex !is CancellationException) {
                    val errorMessage = ErrorMessageFormatter().format(ex)
                    callback?.let {
                        it.showError(errorMessage)
                    }
                }
            }
        }
    }

    /**
     * Items match by string equality. Contents are always reported equal, so the diff holds only
     * insertions, removals and moves. An out-of-range index yields false instead of throwing.
     */
    inner class StringListDiffCallback(private val oldList : List<String>, private val newList : List<String>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return try {
                oldList[oldItemPosition] == newList[newItemPosition]
            } catch (exp : Exception) {
                false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

    }

    /**
     * Old list is `oldFilteredServices` and new list is `oldFilteredFirms`, with firms matched by
     * service name. The caller must fill `oldFilteredFirms` before diffing and replace
     * `oldFilteredServices` only afterwards.
     */
    private inner class ServiceDiffCallback : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldFilteredServices.size
        }

        override fun getNewListSize(): Int {
            return oldFilteredFirms.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldFilteredServices[oldItemPosition].service == oldFilteredFirms[newItemPosition].service
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

    }


    /**
     * TreeSet removes duplicates and sorts, so firms in countries B, A, B give [A, B]. Both lists
     * are reset, which drops any country filter.
     */
    fun updateCountries() {
        val newCountries = TreeSet<String>()
        for (i in firms) {
            newCountries.add(i.country)
        }
        countries.clear()
        countries.addAll(newCountries)
        countryOptions.clear()
        countryOptions.addAll(newCountries)
    }

    /**
     * Keeps only the towns of `selectedCountry`, sorted and without duplicates. Both town lists
     * are reset.
     */
    fun updateTowns() {
        val newTowns = TreeSet<String>()
        for (i in firms) {
            if (i.country == selectedCountry) {
                newTowns.add(i.city)
            }
        }
        towns.clear()
        towns.addAll(newTowns)
        townOptions.clear()
        townOptions.addAll(newTowns)
    }

    /**
     * Duplicates and order follow `FirmModel`'s own comparison in the TreeSet. The shown service
     * list is reset to all firms in the town.
     */
    fun updateFirms() {
        val townFirmsSet = TreeSet<FirmModel>()
        for (i in firms) {
            if (i.country == selectedCountry && i.city == selectedTown) {
                townFirmsSet.add(i)
            }
        }
        townFirms.clear()
        townFirms.addAll(townFirmsSet)
        oldFilteredServices.clear()
        oldFilteredServices.addAll(townFirmsSet)
    }

    /**
     * The city is only checked for being non-empty; its value is not used otherwise.
     */
    fun setCityAndLoad(city: String, chooseServiceCallback: ChooseServiceCallback) {
        val isLoginMode = city.isNotEmpty()
        this.callback = chooseServiceCallback
        loginViaOtherFirmMode = isLoginMode
        step.observeForever(stepObserver)

        // Shows the loading state until the repository answers.
        viewStateLiveData.value = ChooseServiceProgressModel(true, false)

        this.repository.load(
            AppConfig.flavor,
            { services ->
                firms.clear()

                // Удаляем пробелы
                services.forEach {
                    // Trimming makes the exact string comparisons in `update*`, `saveSelectedFirm`
                    // and `findFirmIds` match.
                    it.country = it.country.trim()
                    it.city = it.city.trim()
                    it.service = it.service.trim()
                }

                firms.addAll(services)

                // Получаем список стран
                updateCountries()

                // Показываем список стран
                viewStateLiveData.value = ChooseServiceProgressModel(false, true)

                // Preselects the stored country and town so the change-of-firm screen opens at the
                // saved location.
                if (isLoginMode) {
                    // Попытаемся подставить в смену фирмы в качестве дефолтовых найденные Страну и Город
                    selectedCountry = prefManager.getString("Country")
                    selectedTown = prefManager.getString("Town")

                    updateTowns()
                    updateFirms()

                    // With exactly one firm in the saved town, the town is cleared and the town
                    // list (step 2) is shown; otherwise the firm list for that town (step 3) is
                    // shown.
                    if (townFirms.size == 1) {
                        selectedTown = ""
                        step.value = 2
                    } else {
                        step.value = 3
                    }

                    // так как это смена фирмы в меню - просто обновим список с нужной страной и городо сразу
                    loadingLiveData.value = true
                } else {
                    step.value = 1
                    // Skips levels that leave no choice. For one country with one town and one
                    // firm, these calls pass through steps 1 and 2 straight to `selectService(0,
                    // true)`.
                    if (countries.size == 1) {
                        onStateChanged(0)
                        if (towns.size == 1) {
                            onStateChanged(0, true)
                        }
                    }
                }
            }, {

                // Unknown host maps to the no-internet message and a socket timeout to the
                // no-response message; anything else gets the generic message.
                var errorMsg: String? = null
                if (it is UnknownHostException)
                    errorMsg = resManager.getString(R.string.error_could_not_connect_internet)
                else if (it is SocketTimeoutException)
                    errorMsg = resManager.getString(R.string.error_could_not_get_server_response)
                else
                    errorMsg = resManager.getString(R.string.error_got_unexpected_error)

                viewStateLiveData.value = ChooseServiceProgressModel(false, false, error = true).copy(
                    errorMessage = errorMsg
                )
            })
    }

    fun setSearchQuery(query: String) {
        this.searchQuerySubject.onNext(query)
    }

    /**
     * Steps 1 and 2 pass the live options lists, while step 3 passes `oldFilteredServices` in the
     * other slot. The second argument is the parent choice, either the country or the town.
     */
    private fun showStep(step : Int) {
        when(step) {
            1 -> pickerLiveData.value = ChooseServiceModel(
                resManager.getString(R.string.register_choose_country),
                "",
                resManager.getString(R.string.register_search_by_countries),
                true,
                countryOptions,
                null
            )
            2 -> pickerLiveData.value = ChooseServiceModel(
                resManager.getString(R.string.register_choose_town),
                selectedCountry,
                resManager.getString(R.string.register_search_by_towns),
                true,
                townOptions,
                null
            )
            3 -> pickerLiveData.value = ChooseServiceModel(
                resManager.getString(R.string.register_choose_firm),
                selectedTown,
                resManager.getString(R.string.register_search_by_services),
                false,
                null,
                oldFilteredServices
            )
        }
    }

    @MainThread
    override fun onStateChanged(index: Int, isSingle: Boolean) {
        // Перейти на какой-то пункт меню
        when(step.value) {
            1 -> {
                selectedCountry = countryOptions[index]
                updateTowns()
                step.value = 2
            }

            2 -> {
                selectedTown = townOptions[index]
                updateFirms()
                // A town with a single firm selects it directly and passes `isSingle` through as
                // the fast-register flag; choosing from the list in step 3 never uses fast
                // register.
                if (oldFilteredServices.size == 1) {
                    selectService(0, isSingle)
                } else {
                    step.value = 3
                }
            }

            3 -> this.selectService(index, false)
        }
    }

    @MainThread
    private fun selectService(position: Int, withFastRegister: Boolean) {
        // Only the service name is kept. Saving and login then locate the firm again by town and
        // service name.
        selectedService = oldFilteredServices[position].service
        if (loginViaOtherFirmMode)
            loginViaOtherFirm()
        else {
            saveSelectedFirm()
            callback?.showEnterFragment(withFastRegister)
        }
    }

    @MainThread
    override fun onServiceSelected(town: String, serviceName: String) {
        // Sets the town directly without a country, which saving and login do not need.
        selectedTown = town
        selectedService = serviceName
        if (loginViaOtherFirmMode)
            loginViaOtherFirm()
        else {
            saveSelectedFirm()
            callback?.showEnterFragment(false)
        }
    }

    /**
     * Фильтруем страны
     */
    private fun filterCountriesAsync(query: String) = viewModelScope.launch {
        val filteredCountries = countries.filter { it -> it.contains(query, true) }
        val diffResult = DiffUtil.calculateDiff(StringListDiffCallback(this@ChooseServiceViewModel.countryOptions, filteredCountries))
        countryOptions.clear()
        countryOptions.addAll(filteredCountries)
        withContext(Dispatchers.Main) {
            viewStateLiveData.value = ChooseServiceProgressModel(false, true)
            diffResultLiveData.value = diffResult
        }
    }

    /**
     * Фильтруем города
     */
    private fun filterTownsAsync(query: String) = viewModelScope.launch {
        // Same steps as the country filter, applied to the town lists; the matching is
        // case-insensitive and uses substrings.
        val filteredTowns = towns.filter { it -> it.contains(query, true) }
        val diffResult = DiffUtil.calculateDiff(StringListDiffCallback(this@ChooseServiceViewModel.townOptions, filteredTowns))
        townOptions.clear()
        townOptions.addAll(filteredTowns)
        withContext(Dispatchers.Main) {
            viewStateLiveData.value = ChooseServiceProgressModel(false, true)
            diffResultLiveData.value = diffResult
        }
    }

    /**
     * Фильтруем фирмы
     */
    private fun filterFirmsAsync(query: String) = viewModelScope.launch {
        // Matches on the service name only, ignoring case.
        val filteredFirms = townFirms.filter { it -> it.service.contains(query, true) }
        oldFilteredFirms.clear()
        oldFilteredFirms.addAll(filteredFirms)
        val diffResult = DiffUtil.calculateDiff(ServiceDiffCallback())
        this@ChooseServiceViewModel.oldFilteredServices.clear()
        this@ChooseServiceViewModel.oldFilteredServices.addAll(filteredFirms)
        withContext(Dispatchers.Main) {
            viewStateLiveData.value = ChooseServiceProgressModel(false, true)
            diffResultLiveData.value = diffResult
        }
    }


    /**
     * Returns the IDs of the first firm matching town and service, or null when none matches.
     */
    private fun findFirmIds(firms: List<FirmModel>, selectedTown: String, selectedService: String): Pair<Int, Int>? {
        for (i in firms) {
            if (i.city == selectedTown && i.service == selectedService) {
                return Pair(i.firmId, i.serviceId)
            }
        }
        return null
    }

}
