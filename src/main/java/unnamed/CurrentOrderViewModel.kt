/*
 * Holds the order the user is composing (route points, phone, comment, options, payment and
 * pre-order time) as a CurrentOrderData inside a MutableLiveData, and submits it. Most setters
 * replace that value with a changed copy of router, and the ones that touch points, price or time
 * then call calcPriceRepository.calcPrice(router), whose results come back through errorObserver.
 * Points live in a separate mutable list, currentOrderPoints, which is published on its own
 * LiveData and copied into router.points by updatePoints. Other view models reach this one through
 * BridgeMessage posts on viewModelBridge.listeners. The init block registers three forever
 * observers, and onCleared removes the same three.
 */
package unnamed

import android.os.Handler
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime
import retrofit2.HttpException
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * handler runs posted work on its looper; setPromo, setClearPoints, postPointsChanged and the
 * success path of createNewOrder all go through it rather than touching state directly.
 */
class CurrentOrderViewModel(private val optionsInteractor: OptionsInteractor,
                                       private val calcPriceRepository: CalcPriceRepository,
                                       private val handler: Handler,
                                       private val viewModelBridge: ObserverHolder) :
    BaseViewModel(), ViewStateHolder {

    /**
     * Card mask of the chosen payment card. Only setPaymentMethod sets it, and it is kept outside
     * CurrentOrderData.
     */
    private var cardDescription: String = ""

    /**
     * Read from preferences at the end of init. When true, a point with an empty street takes its
     * name as street; when false, the street becomes an empty string.
     */
    private var allowCoordOrder: Boolean = false

    /**
     * The same list instance is handed to PointsChangedData and, through updatePoints, to
     * router.points, so later edits to it show in both; createNewOrder sends a copy for that
     * reason.
     */
    private val currentOrderPoints: MutableList<RoutePoint> = mutableListOf()

    private val pointsLiveDataInternal =
        MutableLiveData<PointsChangedData>()
    private val pointsLiveData: LiveData<PointsChangedData> =
        pointsLiveDataInternal

    /**
     * Pre-order time, where null means an immediate order; setCurrentRoute keeps router.datePre as
     * its text form.
     */
    private var currentRoute: LocalDateTime? = null

    /**
     * Starts with a default CurrentOrderData, so router's non-null read works from construction
     * on, before initCurrentOrder fills it.
     */
    val currentOrderLiveDataInternal =
        MutableLiveData(
            CurrentOrderData()
        )
    private val currentOrderLiveData: LiveData<CurrentOrderData> =
        currentOrderLiveDataInternal

    private val orderCreationStateInternal =
        MutableLiveData<OrderCreationData>()
    private val orderCreationState: LiveData<OrderCreationData> =
        orderCreationStateInternal

    /**
     * Holds whether the point editor is shown, paired with the point's position; hidePointEdit
     * reuses the stored position, so it needs showPointEdit to have set a value first.
     */
    val pointEditLiveDataInternal = MutableLiveData<Pair<Boolean, Int>>()
    private val pointEditLiveData =
        pointEditLiveDataInternal

    // Bridge messages addressed to this view model: 1010 clears the points,
    // 1011 adds or replaces a point, 1012 removes a point
    private val eventObserver: Observer<BridgeMessage> = Observer {
        // Every view model receives each bridge message, so messages addressed to another class
        // are ignored here.
        if (it.to == this.javaClass) {
            when (it.what) {
                // Default points are removed unless the clear request came from
                // CreatedOrdersViewModel.
                1010 -> postPointsChanged(this,
                    it.from != CreatedOrdersViewModel::class.java
                )
                // The payload is a pair of the point and its position; calcPrice false means the
                // first point's change does not add command 0.
                1011 -> with(it.message as Pair<RoutePoint, Int>) {
                    addOrReplacePoint(second, first, false)
                }
                1012 -> removePoint(it.message as Int)
            }
        }
    }

    /**
     * Reacts to option changes by storing the new option ids in the order and, if asked,
     * recalculating the price with them.
     */
    private val pointSelectListener: Observer<OptionsChanged> =
        Observer {
            setAllowedServices(it.newOptions)
            if (it.startCalcPrice) {
                calcPriceRepository.calcPrice(router)
            }
        }

    private val errorLiveDataInternal: MutableLiveData<CalcPriceData> =
        MutableLiveData()

    val orderComment get() = router.comment
    val orderCreationState1: LiveData<OrderCreationData>
        get() = orderCreationState

    val pointsState: PointsChangedData
        get() = PointsChangedData(
            points = router.points
        )

    val statePointsLiveData: LiveData<PointsChangedData>
        get() = pointsLiveData

    /**
     * Builds the order from preferences: a stored phone "7 (700) 123" becomes "+7700123" because
     * every non-digit is stripped; a non-numeric ServiceId becomes 0; cashless stays false until
     * setPaymentMethod changes it.
     */
    fun initCurrentOrder() {
        currentOrderLiveDataInternal.value =
            router.copy(
                phone = "+${prefManager.getString("client_phone").replace("[\\D]".toRegex(), "")}",
                pkgName = resManager.getString(R.string.android_app_id_for_api),
                service = prefManager.getString("ServiceId").toIntOrNull() ?: 0,
                locale = prefManager.getString("language"),
                options = optionsInteractor.selectedOptions,
                cashless = false)
    }

    /**
     * Needs at least one point, since index 0 is read directly; true unless that point's type is
     * org, locality or place.
     */
    val isFirstPointAddress: Boolean
        get() = currentOrderPoints[0].type != "org" && currentOrderPoints[0].type != "locality" && currentOrderPoints[0].type != "place"

    /**
     * True when the first point's house is null or blank and its type is neither org nor locality;
     * a place point with no house counts as missing.
     */
    val isFirstPointHouseMissing: Boolean
        get() = currentOrderPoints[0].type != "org" && currentOrderPoints[0].type != "locality" && (currentOrderPoints[0].house ?: "")
            .trim()
            .isEmpty()

    val availableCards: List<String>
        get() = optionsInteractor.getOptionNames()

    fun calculatePrice() {
        calcPriceRepository.calcPrice(router)
    }

    override val stateLiveData: LiveData<CalcPriceData>
        get() = errorLiveDataInternal

    // region Values setters
    override val router: CurrentOrderData
        get() = currentOrderLiveDataInternal.value!!

    fun setCityName(city: String) {
        currentOrderLiveDataInternal.value = router.copy(city = city)
    }

    fun setPhone(phone: String) {
        currentOrderLiveDataInternal.value = router.copy(phone = phone.trim())
    }

    fun setEntrance(entrance: String?) {
        currentOrderLiveDataInternal.value = router.copy(entry = entrance ?: "")
    }

    fun setComment(comment: String) {
        currentOrderLiveDataInternal.value = router.copy(comment = comment.trim())
    }

    /**
     * Replaces the selected options with the ids from getOtherOptionIds, passed as a new
     * ArrayList.
     */
    fun refreshCards() {
        optionsInteractor.setOptions(ArrayList(optionsInteractor.getOtherOptionIds()))
    }

    fun hidePointEdit() {
        // Hides the editor but keeps the last edited position in the pair.
        pointEditLiveDataInternal.postValue(Pair(false, pointEditLiveDataInternal.value!!.second))
    }

    fun reloadPaymentData() {
        optionsInteractor.resetSelection()
    }

    fun createNewOrder() {
        // The copy is built before switching threads, so the request carries the points and
        // options as they were when the call was made.
        viewModelScope.launch {
            // Sends a copy of the point list and the selected options, taken on the main thread,
            // instead of the ones stored in router.
            val currentOrderForCreation = router.copy(
                points = currentOrderPoints.toMutableList(),
                operPressOk = true,
                options = optionsInteractor.selectedOptions.toList()
            )
            try {
                withContext(Dispatchers.IO) {
                    try {
                        // postValue is used because this block runs on the IO dispatcher, where
                        // setValue is not allowed.
                        orderCreationStateInternal.postValue(
                            OrderCreationData(
                                progress = true,
                                created = false, orderId = 0, errorMessage = ""
                            )
                        )
                        // A null data field throws here and is handled by the catch below like any
                        // other failure.
                        val res = client.createOrder(
                            prefManager.token, gson.toJson(currentOrderForCreation)
                        ).data!!
                        val result = OrderCreationData(
                            progress = false,
                            created = true,
                            orderId = res.id,
                            errorMessage = ""
                        )
                        // 1001: order created
                        viewModelBridge.listeners.postValue(
                            BridgeMessage(
                                CurrentOrderViewModel::class.java,
                                CreatedOrdersViewModel::class.java, 1001, result
                            )
                        )
                        orderCreationStateInternal.postValue(result)
                        // Posted through handler so the clear step runs on the handler's thread,
                        // with removeDefaultPoints false.
                        handler.post(ClearStateRunnable(this@CurrentOrderViewModel, false))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        orderCreationStateInternal.postValue(
                            OrderCreationData(
                                progress = false,
                                created = false,
                                orderId = 0,
                                errorMessage = resManager
                                    .getString(R.string.order_create_error)
                            )
                        )
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // This outer handler runs back on the launching thread, so it uses setValue; an
                // exception type matched by none of the three branches leaves the state as it was.
                if (ex is HttpException) {
                    orderCreationStateInternal.setValue(
                        OrderCreationData(
                            progress = false,
                            created = false,
                            orderId = 0,
                            errorMessage = resManager
                                .getString(R.string.order_create_error)
                        )
                    )
                } else if (ex is ConnectException) {
                    orderCreationStateInternal.setValue(
                        OrderCreationData(
                            progress = false,
                            created = false,
                            orderId = 0,
                            errorMessage = resManager
                                .getString(R.string.error_could_not_connect_internet)
                        )
                    )
                } else if (ex is SocketTimeoutException) {
                    orderCreationStateInternal.setValue(
                        OrderCreationData(
                            progress = false,
                            created = false,
                            orderId = 0,
                            errorMessage = resManager
                                .getString(R.string.error_could_not_get_server_response)
                        )
                    )
                }
            }
        }
    }

    /**
     * addPrice is stored as text by setOrderPrice and parsed back here: 50.0 is stored as "50.0"
     * and read as 50.0, and text that fails to parse gives 0.0.
     */
    val orderPrice: AddPriceChanged
        get() = AddPriceChanged(addPrice = router.addPrice.toDoubleOrNull() ?: 0.0,
            calcPrice = false)

    val paymentDetails: BonusChanged
        get() = BonusChanged(bonus = router.bonus)

    fun getCardDescription(): String {
        return cardDescription
    }

    fun getOrderNote(): String {
        return router.cardToken
    }

    val statePointEditLiveData: LiveData<Pair<Boolean, Int>>
        get() = pointEditLiveData

    val selectedPaymentMethod
        get() = router.selectedPaymentMethodType

    val stateCurrentOrderLiveData: LiveData<CurrentOrderData>
        get() = currentOrderLiveData

    fun getCurrentRoute(): LocalDateTime? {
        return currentRoute
    }

    /**
     * An out-of-range position leaves the list and pointsLiveData untouched, but updatePoints
     * still runs and asks for a new price.
     */
    fun removePoint(position: Int) {
        if (position in currentOrderPoints.indices) {
            currentOrderPoints.removeAt(position)
            pointsLiveDataInternal.setValue(PointsChangedData(
                    points = currentOrderPoints))
        }
        updatePoints(PointsChangedData(
                points = currentOrderPoints))
    }

    /**
     * Removes the three observers registered with observeForever in init, and clears the
     * application's user component.
     */
    override fun onCleared() {
        optionsInteractor.optionsEvent.removeObserver(pointSelectListener)
        viewModelBridge.listeners.removeObserver(eventObserver)
        calcPriceRepository.state.removeObserver(errorObserver)
        TelsaNixApplication.get().clearUserComponent()
    }

    /**
     * Joins point addresses from startPosition to the end with " ➔ ", then cuts the last
     * three-character separator: for points A, B, C and start 1 it returns "B ➔ C". A start at or
     * past the end gives "".
     */
    fun buildRouteText(startPosition: Int): String {
        val stringBuilder = StringBuilder()
        for (i in startPosition until currentOrderPoints.size) {
            stringBuilder.append(currentOrderPoints[i].shownAddress).append(" ➔ ")
        }
        if (stringBuilder.length >= 3) {
            stringBuilder.delete(stringBuilder.length - 3, stringBuilder.length)
        }
        return stringBuilder.toString()
    }

    fun setAllowedServices(allowedServices: List<Int>) {
        currentOrderLiveDataInternal.value = router.copy(options = allowedServices)
    }

    /**
     * Command 1 in args skips the price request; without it, every point change asks for a new
     * price.
     */
    fun updatePoints(pointsChangedData: PointsChangedData) {
        currentOrderLiveDataInternal.value = router.copy(points = pointsChangedData.points)
        // command 1 suppresses the price calculation
        if (!pointsChangedData.args.contains(1)) {
            calcPriceRepository.calcPrice(router)
        }
    }

    fun setOrderPrice(addPriceChanged: AddPriceChanged) {
        // The price is requested only when the caller sets calcPrice, so orderPrice's own value
        // (calcPrice false) can be stored back without a request.
        currentOrderLiveDataInternal.setValue(router.copy(addPrice = addPriceChanged.addPrice.toString()))
        if (addPriceChanged.calcPrice) {
            calcPriceRepository.calcPrice(router)
        }
    }

    fun setPromo(bonusChanged: BonusChanged) {
        // Runs on the main handler, so the value is set directly; the price is asked
        // for the order with the new bonus.
        handler.post {
            currentOrderLiveDataInternal.value = router.copy(bonus = bonusChanged.bonus)
            if (bonusChanged.calcPrice) {
                calcPriceRepository.calcPrice(router.copy(bonus = bonusChanged.bonus))
            }
        }
    }

    // endregion
    fun setPaymentMethod(paymentMethodData: PaymentMethodData) {
        // Saving the card token and method lets applyPaymentData restore them the next time
        // payment data arrives.
        prefManager.save("ct", paymentMethodData.cardToken)
        prefManager.save(
            "pm",
            paymentMethodData.selectedPaymentMethod
        )
        Log.d(
            CurrentOrderViewModel::class.java.simpleName,
            paymentMethodData.selectedPaymentMethod.toString()
        )
        // The mask is stored before the LiveData update, so observers of that update already get
        // the new mask from getCardDescription.
        cardDescription = paymentMethodData.cardMask
        currentOrderLiveDataInternal.value = router.copy(cardToken = paymentMethodData.cardToken, selectedPaymentMethodType = paymentMethodData.selectedPaymentMethod, cashless = paymentMethodData.cashless)
    }

    /**
     * Returns the point's address field, not street, and "" for a missing point or a null address.
     */
    fun getPointStreet(index: Int): String {
        return if (index in currentOrderPoints.indices) {
            currentOrderPoints[index].address ?: ""
        } else {
            ""
        }
    }

    /**
     * Changes the RoutePoint object in place; an out-of-range index changes nothing, yet both
     * LiveData values are still set and a price is requested.
     */
    fun setPointHouse(house: String, index: Int) {
        if (index in currentOrderPoints.indices) {
            currentOrderPoints[index].house = house
        }
        pointsLiveDataInternal.setValue(PointsChangedData(
                points = currentOrderPoints))
        updatePoints(PointsChangedData(
                points = currentOrderPoints))
    }

    /**
     * Restores the payment choice from preferences in three steps: a saved card that is still
     * among the offered cards, then a saved method that is also in permissions, and otherwise a
     * default PaymentMethodData.
     */
    fun applyPaymentData(paymentData: RouteInfo) {
        val paymentMethod: String = prefManager.getString("pm")
        val savedCard: String = prefManager.getString("ct")
        if (savedCard.length > 0) {
            // A card is restored only if its token is still among paymentData.card.items; a
            // missing list counts as empty.
            val found = (paymentData.card.items ?: emptyList()).any { it.token == savedCard }
            if (found) {
                var cardMask = ""
                (paymentData.card.items ?: emptyList()).forEach {
                    if (it.token == savedCard) {
                        // If several items share the token, the last one's description wins.
                        cardMask = it.beautifulCardDescription()
                    }
                }
                setPaymentMethod(
                    PaymentMethodData(
                        cardToken = savedCard,
                        selectedPaymentMethod = prefManager.getString("payment_system_in_client_app"),
                        cardMask = cardMask
                    )
                )
                return
            }
        }
        // Only this one method string is restored by name, and only when the permissions still
        // allow it.
        if (paymentData.permissions.contains("beeline.kg") && paymentMethod == "beeline.kg") {
            setPaymentMethod(
                PaymentMethodData(
                    selectedPaymentMethod = "beeline.kg"
                )
            )
        } else {
            setPaymentMethod(PaymentMethodData())
        }
    }

    /**
     * A position inside the list replaces that point, and any other position appends; with two
     * points, position 5 adds the point as index 2. calcPrice only decides whether command 0 is
     * added, and only command 1 (editor open) stops updatePoints from requesting a price.
     */
    fun addOrReplacePoint(position: Int, point: RoutePoint, calcPrice: Boolean = true) {
        val commands: MutableList<Int> = mutableListOf()
        if (allowCoordOrder && point.street.isNullOrEmpty()) {
            point.street = point.name
        } else if (!allowCoordOrder && point.street.isNullOrEmpty()) {
            point.street = ""
        }
        // Removes every "null" substring from the house text.
        point.house = point.house?.replace("null", "")
        // Rejects the change when the list already holds more than five points, before anything is
        // replaced or added.
        if (currentOrderPoints.size > 5) {
            throw IllegalArgumentException("Points count can't be more than 5")
        }
        // command 0: the first point changed, command 1: the point edit was open
        if (position < currentOrderPoints.size) {
            currentOrderPoints[position] = point
            if (position == 0 && calcPrice) {
                commands.add(0)
            }
        } else {
            // Command 0 on append only fires for the very first point of an empty list.
            if (position == 0 &&
                currentOrderPoints.size == 0 &&
                calcPrice
            ) {
                commands.add(0)
            }
            currentOrderPoints.add(point)
        }
        // An open point editor adds command 1, so the price is not recalculated while the user is
        // editing.
        if (pointEditLiveDataInternal.value?.first == true) {
            commands.add(1)
        }
        pointsLiveDataInternal.setValue(PointsChangedData(
                points = currentOrderPoints, args = commands))
        updatePoints(PointsChangedData(
                points = currentOrderPoints, args = commands))
    }

    /**
     * Points whose street contains the "address can not found" text take their name as street; the
     * objects passed in are changed in place.
     */
    fun setPoints(points: Collection<RoutePoint>) {
        for (it in points) {
            if ((it!!.street ?: "").contains(resManager.getString(R.string.address_can_not_found))) {
                it.street = it!!.name
            }
        }
        // Clear then addAll keep the same list instance, so existing references to
        // currentOrderPoints stay valid.
        currentOrderPoints.clear()
        currentOrderPoints.addAll(points)
        pointsLiveDataInternal.setValue(PointsChangedData(
                currentOrderPoints))
        updatePoints(PointsChangedData(
                currentOrderPoints))
    }

    /**
     * Runs on the handler. Command 1 is only set on pointsLiveData, so updatePoints still asks for
     * a price.
     */
    fun setClearPoints(removeDefaultPoints: Boolean) {
        handler.post {
            currentOrderPoints.clear()
            pointsLiveDataInternal.setValue(
                PointsChangedData(currentOrderPoints,
                    if (removeDefaultPoints) listOf(1) else listOf())
            )
            updatePoints(PointsChangedData(
                    points = currentOrderPoints))
        }
    }

    /**
     * Splits the text on commas, trims each piece, parses it with parseOrDefault and turns it back
     * into text; a piece that parses to 2.0 is sent as "2.0".
     */
    fun parsePointsText(pointsText: String) {
        viewModelBridge.listeners.postValue(
            BridgeMessage(
                CurrentOrderViewModel::class.java,
                LocationDependViewModel::class.java, 3549,
                pointsText.split(",").map { s -> Double.parseOrDefault(s.trim()) }
                    .map { it.toString() })
        )
    }

    /**
     * Text form is year-month-day hour:minute; month and minute go through
     * DateTimeUtils.formatTwoDigits, while day and hour are appended as plain numbers. A null time
     * clears datePre, and the price is requested either way.
     */
    fun setCurrentRoute(currentRoute: LocalDateTime?) {
        this.currentRoute = currentRoute
        var timeText: String
        if (currentRoute != null) {
            timeText =
                StringBuilder().append(currentRoute.year).append('-').append(
                    DateTimeUtils.formatTwoDigits(currentRoute.monthValue)
                ).append('-').append(
                    currentRoute.dayOfMonth
                ).append(' ').append(
                    currentRoute.hour
                ).append(':').append(
                    DateTimeUtils.formatTwoDigits(currentRoute.minute)
                ).toString()
        } else {
            timeText = ""
        }
        currentOrderLiveDataInternal.setValue(
            router.copy(datePre = timeText)
        )
        calcPriceRepository.calcPrice(router)
    }

    /**
     * Uses postValue, so the editor state changes on a later main-thread cycle.
     */
    fun showPointEdit(position: Int) {
        pointEditLiveDataInternal.postValue(Pair(true,
            position))
    }

    /**
     * Stores each non-null price result for stateLiveData and turns timeout, no-connection and
     * HTTP errors into a view message with id 11; any other error, or none, sends no message.
     */
    private val errorObserver: Observer<CalcPriceData?> =
        Observer {
            it ?: return@Observer
            errorLiveDataInternal.value = it
            if (it.error is SocketTimeoutException) {
                mutableState.setValue(
                    ViewMessage(
                        messageId = 11,
                        message = resManager.getString(R.string.calc_price_error)
                    )
                )
            } else if (it.error is ConnectException || it.error is UnknownHostException) {
                mutableState.setValue(
                    ViewMessage(
                        messageId = 11,
                        message = resManager.getString(R.string.internet_is_absent)
                    )
                )
            } else if (it.error is HttpException) {
                mutableState.setValue(
                    ViewMessage(
                        messageId = 11,
                        message = HttpErrorMessageMapper().map(it.error)
                    )
                )
            }
        }

    /**
     * Observers are registered here, after errorObserver and the other observer properties are
     * initialized above; allowCoordOrder is read last, so it is false while init runs.
     */
    init {
        optionsInteractor.optionsEvent.observeForever(pointSelectListener)
        viewModelBridge.listeners.observeForever(eventObserver)
        calcPriceRepository.state.observeForever(errorObserver)
        initCurrentOrder()
        allowCoordOrder = prefManager.getString("allow_coord_order")
            .toBoolean()
    }
    companion object {
        /**
         * Clearing goes through a ClearStateRunnable posted on the view model's handler rather
         * than running inside the observer.
         */
        private fun postPointsChanged(viewModel: CurrentOrderViewModel, removeDefaultPoints: Boolean) {
            viewModel.handler.post(
                ClearStateRunnable(
                    viewModel,
                    removeDefaultPoints
                )
            )
        }
    }

    // region Order wishes (OrderWishesMenuFragment)
    /** The order, whose comment, other person, pre-order date and options the wishes menu shows. */
    fun getOrderWishes(): LiveData<CurrentOrderData> = currentOrderLiveData

    fun getCommentForDriver(): String = router.comment

    fun setCommentForDriver(comment: String) = setComment(comment)

    /**
     * Stores the trimmed phone as the order's other-person phone, leaving the client's own phone
     * unchanged.
     */
    fun setOrderForAnotherPerson(phone: String) {
        currentOrderLiveDataInternal.value = router.copy(anotherPersonPhone = phone.trim())
    }

    fun getPreOrderDate(): LocalDateTime? = getCurrentRoute()

    /** A null date makes the order an immediate one again. */
    fun setPreOrderDate(date: LocalDateTime?) = setCurrentRoute(date)

    /** The names of the chosen order options. */
    fun getSelectedOptions(): List<String> = optionsInteractor.getOptionNames()

    /**
     * Empties the selected options by passing an empty list to setOptions.
     */
    fun clearOptions() = optionsInteractor.setOptions(ArrayList())
    // endregion

    /** The order being composed (the payment dialog marks its payment way from it). */
    fun getCurrentOrderLiveData(): LiveData<CurrentOrderData> = currentOrderLiveData
}
