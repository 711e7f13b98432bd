/*
 * Runs app start-up for a signed-in client. One run sends the server requests in parallel, stores
 * each result in its repository, and reports one success or failure through initializationState. A
 * failed run chooses its recovery by exception type. A connection failure reloads the server
 * address from the firm list and restarts. A 401 logs in again with stored credentials and
 * restarts. A timeout offers a retry button. Observers wired in init forward socket events to
 * other ViewModels until onCleared unwires them, and after the first success every later run and
 * state is ignored.
 */
package unnamed

import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import telsanix.all.TelsaNixApplication
import telsanix.portland.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * The repositories passed in only receive results; the requests themselves go through client,
 * which initClient can rebuild after the server address changes.
 */
class TelsaNixAppInitializrViewModel(
    private val bonusesRepository: BonusesRepository,
    private val carClassesRepository: ItemsRepository,
    private val lastRidesRepository: OrderListLoader,
    private val paymentAvailableRepository: PaymentAvailableRepository,
    private val userDataRepository: UserDataRepository,
    private val getAvailableRepository: FirmGroupLoader,
    private val entranceRepository: EntranceRepository,
    private val optionsInteractor: OptionsInteractor,
    private val socketManager: SocketClient,
    private val networkStateService: LiveBooleanHolder,
    private val addressHistoryRepo: AddressHistoryRepository,
    private val viewModelBridge: ObserverHolder
) : BaseViewModel() {

    /**
     * Routes socket events by type onto the shared bridge: "order" goes to CreatedOrdersViewModel
     * with what 1002, "message" to ChatViewModel with what -90, each with the event data
     * unchanged; any other type is dropped.
     */
    private val socketEventObserver = Observer<SocketData> { t ->
        when (t.eventType) {
            "order" -> {
                // Setting value directly works here because observeForever delivers on the main
                // thread.
                viewModelBridge.listeners.value = BridgeMessage(
                    TelsaNixAppInitializrViewModel::class.java,
                    CreatedOrdersViewModel::class.java,
                    1002,
                    t.data
                )
            }
            "message" -> viewModelBridge.listeners.value = BridgeMessage(
                TelsaNixAppInitializrViewModel::class.java,
                ChatViewModel::class.java,
                -90,
                t.data
            )
        }

    }
    /**
     * Reacts only to messages addressed to this class with what -117, refreshing the last rides
     * and clearing the bonuses; every other message falls through the when.
     */
    private val bridgeObserver: Observer<BridgeMessage> = Observer { msg ->
        when {
            (msg.to == TelsaNixAppInitializrViewModel::class.java && msg.what == -117) -> {
                lastRidesRepository.refresh()
                bonusesRepository.clear()
            }
        }
    }
    val socketState: LiveData<SocketData> = socketManager.events
    val bonuses: LiveData<ServerState>  = bonusesRepository.tariffLiveData
    val options: LiveData<TariffChanged>  = optionsInteractor.tariffChangeEvent
    /**
     * Repeated equal values are dropped, so true, true, false reaches observers as true, false.
     */
    val networkState: LiveData<Boolean>  = networkStateService.liveData.distinctUntilChanged()

    var loading: Boolean = false
    /**
     * Set after a successful re-login; a later 401 then clears the stored prefs and prepares a
     * reload error before logging in again.
     */
    private var authorized: Boolean = false

    /**
     * A getter rather than an initializer, because _state is declared below and would still be
     * null if read during construction.
     */
    val initializationState: LiveData<TelsaNixAppInitializrData> get() = _state
    private val _state = MutableLiveData<TelsaNixAppInitializrData>()
    private var initJob: Job? = null
    /**
     * Latches on the first successful state, blocking both pushState and startInitialization from
     * then on.
     */
    private var finished: Boolean = false

    /**
     * Both observeForever registrations have no lifecycle owner, so they keep firing until
     * onCleared removes them.
     */
    init {
        TelsaNixApplication.get().subscribeToPushToken(FcmTokenSender())
        socketState.observeForever(socketEventObserver)
        viewModelBridge.listeners.observeForever(bridgeObserver)
        networkStateService.addSource(socketManager)
    }

    /**
     * Failures can be pushed any number of times, but after a success nothing more gets through:
     * failure, failure, success, failure delivers only the first three.
     */
    private fun pushState(st: TelsaNixAppInitializrData) {
        if (!finished) {
            _state.value = st
            if (st.success) finished = true
        }
    }

    /**
     * Undoes the init wiring and drops the socket's connect, reconnect and disconnect handlers
     * before disconnecting, then releases the user component.
     */
    override fun onCleared() {
        Log.println(Log.DEBUG, TelsaNixAppInitializrViewModel::class.java.simpleName, "onCleared")
        socketState.removeObserver(socketEventObserver)
        socketManager.socket.off("connect")
        socketManager.socket.off("reconnect")
        socketManager.socket.off("disconnect")
        socketManager.socket.disconnect()
        viewModelBridge.listeners.removeObserver(bridgeObserver)
        TelsaNixApplication.get().clearUserComponent()
    }

    /**
     * Needed after the stored IP and ports change, so that later requests use the new address.
     */
    fun initClient() {
        client = TelsaNixApplication.get().getUserComponent().appComponent.provideRepository()
    }

    /**
     * A forced call cancels the current job first; cancel() makes isActive false at once, so the
     * guard below lets the new job start. Without force, a running job or an earlier success makes
     * the call a no-op.
     */
    fun startInitialization(force: Boolean = false) {
        if (force) initJob?.cancel()
        if (initJob?.isActive == true) return
        if (finished) return
        initJob = viewModelScope.launch {
            // A mutable holder, so the error and retry callbacks below can update the same result
            // the success path builds.
            val initData = Ref.ObjectRef<TelsaNixAppInitializrData>().apply { element = TelsaNixAppInitializrData() }
            try {
                // Loads the initial data with parallel requests
                withContext(Dispatchers.IO) {
                    // If any of these calls throws, withContext cancels the other children and
                    // rethrows into the catch below; only the bonuses call is shielded by
                    // runCatching.
                    val currentOrders = async { client.getCurrentOrders(prefManager.getToken()) }
                    val initServiceData = async {
                        client.initService(prefManager.getString("FirmId"), prefManager.getString("ServiceId"))
                    }
                    val carClasses = async { client.getCarClasses(prefManager.getToken()) }
                    val userProfileInfo = async { client.getUserData(prefManager.getToken()).data }
                    // Double quotes are stripped from each value to keep it inside its quoted
                    // pair, e.g. SDK 33 with release 13 gives "Android_SDK"=>"33(13)".
                    val setDeviceInfo = async {
                        client.setDeviceInfo(
                            prefManager.getToken(),
                            "\"Android_SDK\"=>\"${Build.VERSION.SDK_INT}(${Build.VERSION.RELEASE.replace("\"", "")})\", " +
                                "\"PackageName\"=>\"${"portland".replace("\"", "")}\", " +
                                "\"deviceName\"=>\"${Build.MODEL.replace("\"", "")}\", " +
                                "\"deviceManufacturer\"=>\"${Build.MANUFACTURER.replace("\"", "")}\", " +
                                "\"PhoneType\"=>\"${Build.DEVICE}\", \"AppVersion\"=>\"1.56\""
                        )
                    }
                    val paymentAvailable = async { client.getPaymentAvailable(prefManager.getToken()) }
                    val addressHistory = async { client.getAddressHistory(prefManager.getToken()).data }
                    // The bonuses row and menu show the balance from the start; without it they stay as before.
                    val bonuses = async { runCatching { client.getBonuses(prefManager.getToken()).data }.getOrNull() }

                    // Awaiting a Deferred again returns the same result, so the repeated awaits of
                    // currentOrders, carClasses and paymentAvailable reuse one response.
                    lastRidesRepository.setCurrentOrders(currentOrders.await())
                    entranceRepository.setServiceData(initServiceData.await())
                    carClassesRepository.setCarClasses(carClasses.await())
                    setDeviceInfo.await()
                    paymentAvailableRepository.setPaymentAvailable(paymentAvailable.await())
                    addressHistoryRepo.saveHistory(addressHistory.await(), {}, {})
                    // Captured here because the success callback below forwards it to the created
                    // orders screen.
                    val orders = currentOrders.await().data ?: emptyList()
                    bonuses.await()?.let { loaded ->
                        initData.element = initData.element.copy(bonuses = loaded)
                        // Posted ahead of the success below, on the main thread the LiveData needs.
                        android.os.Handler(android.os.Looper.getMainLooper()).post { bonusesRepository.setTariff(loaded) }
                    }
                    // What the screen shows on success: the loaded orders, tariffs, user and payment data.
                    initData.element = initData.element.copy(currentOrders = currentOrders.await().data.orEmpty(), carClasses = carClasses.await().data.orEmpty(),
                        userData = userProfileInfo.await() ?: UserData(), paymentAvailableData = paymentAvailable.await().data ?: RouteInfo())
                    // A null profile is stored as given, but the pushed state falls back to an
                    // empty UserData.
                    userDataRepository.setUserProfileInfo(userProfileInfo.await()) {
                        // The tariffs from the loaded car classes, the first one selected (nearby cars are asked for it).
                        optionsInteractor.initialize {}
                        // Success is only reported from this callback, after every other request
                        // has been awaited and stored.
                        // The created orders screen gets the current orders (none: the main screen
                        // follows the order being composed).
                        viewModelBridge.listeners.postValue(BridgeMessage(TelsaNixAppInitializrViewModel::class.java,
                            CreatedOrdersViewModel::class.java, 1000, orders))
                        pushState(initData.element.copy(success = true))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On the JVM the coroutine CancellationException is this same class, so a
                // cancelled run lands in this catch and is kept out of crash reporting.
                val isCancellation = e is CancellationException
                if (!isCancellation) TelsaNixApplication.get().crashlytics?.core?.logException(e)

                // A failure to reach the host triggers a fresh load of the firm list for this
                // flavor, to look up the current address of the stored firm and service.
                if (e is UnknownHostException || e is ConnectException) {
                    getAvailableRepository.load(
                        AppConfig.flavor,
                        { firmsList ->
                            val firmId = try {
                                // Any value that is not a number, e.g. "abc", becomes -1 and so
                                // matches only an entry with that id.
                                prefManager.getString("FirmId").toInt()
                            } catch (ex: NumberFormatException) {
                                -1
                            }
                            val serviceId = try {
                                prefManager.getString("ServiceId").toInt()
                            } catch (ex: NumberFormatException) {
                                -1
                            }
                            // Takes the first entry whose firm and service ids both match.
                            val addresses = firmsList.find { it.firmId == firmId && it.serviceId == serviceId }
                            if (addresses != null) {
                                prefManager.put("IP", addresses.ip)
                                prefManager.put("Port", addresses.port)
                                prefManager.put("WsPort", addresses.wsPort)
                                initClient()
                                // The list may come while the failed run is still active: the
                                // retry replaces it, as after a re-login.
                                startInitialization(true)
                            } else {
                                // No entry for the stored ids: the prefs are cleared and the app
                                // is asked to reload.
                                initData.element = initData.element.copy(
                                    error = TelsaNixAppInitializrData.InitializrError(
                                        reloadApp = true,
                                        addActionConfig = null
                                    )
                                )
                                prefManager.clear()
                                pushState(initData.element.copy(success = false))
                            }
                        },
                        {
                            initData.element = initData.element.copy(
                                error = TelsaNixAppInitializrData.InitializrError(
                                    reloadApp = false,
                                    message = resManager.getString(R.string.error_could_not_connect_internet),
                                    addActionConfig = null
                                )
                            )
                            pushState(initData.element.copy(success = false))
                        })
                } else {
                    // Only HTTP errors, timeouts and cancellation are handled below; any other
                    // exception ends the run without pushing a state.
                    if (e is HttpException) {
                        if (e.code() == 401) {
                            Log.println(Log.DEBUG, this.javaClass.simpleName, "401")
                            if (authorized) {
                                prefManager.clear()
                                initData.element = initData.element.copy(
                                    error = TelsaNixAppInitializrData.InitializrError(
                                        reloadApp = true,
                                        addActionConfig = null
                                    )
                                )
                            }
                            // Keeps only the digits of the stored phone behind a plus, so "+1
                            // (234) 56" becomes "+123456".
                            val login =
                                "+".plus(prefManager.getString("client_phone").replace("[\\D]".toRegex(), ""))
                            val pwd = prefManager.getString("dbgiw")
                            val auth: String = "$login:$pwd"
                            // Base64.DEFAULT inserts line breaks into long output, which the next
                            // line removes before the value goes into the Basic authorization
                            // header.
                            val base64: String = Base64.encodeToString(auth.toByteArray(charset("UTF-8")), Base64.DEFAULT)
                            try {
                                val hash: String = base64.replace("(\r|\n|\r\n)".toRegex(), "")
                                val token: String = "Basic $hash"
                                val response: ApiResponse<String> = client.authAccount(token, prefManager.getString("FirmId"), prefManager.getString("ServiceId"), AppConfig.flavor)
                                // A response without data throws here and ends in the catch below,
                                // as a failed login does.
                                val newToken: String = response.data!!
                                prefManager.put("token", newToken)
                                authorized = true
                                // Called from inside this job, so the forced restart cancels the
                                // current job; returning at once skips the failure push at the
                                // end.
                                startInitialization(true)
                                return@launch
                            } catch (e: Exception) {
                                // A failed re-login clears the stored prefs and makes the failure
                                // ask for an app reload.
                                prefManager.clear()
                                initData.element = initData.element.copy(
                                    error = TelsaNixAppInitializrData.InitializrError(
                                        reloadApp = true,
                                        addActionConfig = null
                                    )
                                )
                            }
                        }
                        // For codes other than 401 no error is set, so the failure carries only
                        // what initData already holds, such as loaded bonuses.
                        pushState(initData.element.copy(success = false))
                    } else if (e is SocketTimeoutException) {
                        // The retry button calls startInitialization without force; the failed job
                        // has ended by then, so a new run starts.
                        pushState(initData.element.copy(success = false,
                            error = TelsaNixAppInitializrData.InitializrError(
                                reloadApp = false,
                                message = resManager.getString(R.string.error_could_not_get_server_response),
                                addActionConfig = TelsaNixAppInitializrData.AddActionConfig(
                                    buttonColor = R.color.colorRed,
                                    buttonText = resManager.getString(R.string.repeat),
                                    buttonAction = { startInitialization() }
                                )
                            )))
                    } else if (isCancellation) Log.println(Log.INFO, this.javaClass.simpleName, "Cancelled Init")
                }
            }
        }
    }

}
