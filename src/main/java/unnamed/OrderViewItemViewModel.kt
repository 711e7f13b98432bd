/*
 * Backs the view of one order. loadOrder pulls the preference store, repository and resources from
 * the application's component, reads pricing and free-wait settings, publishes an OrderViewState
 * and starts the wait timer, so it must run before the other calls, which rely on those fields and
 * the lateinit order. updateOrder republishes state and re-runs updateTimer. While the order is on
 * the spot, a countdown posts the remaining free wait time to messages and then hands over to a
 * SecondsTimer. Server requests run in viewModelScope and only print failures, and buildOrderText
 * renders the order as lines of text.
 */
package unnamed

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class OrderViewItemViewModel : BaseViewModel() {
	private lateinit var order: Order
	lateinit var lowestCost: String
		private set
	lateinit var regulatorStep: String
		private set
	/**
	 * Free waiting allowance in seconds, read from settings in loadOrder; updateTimer compares the
	 * elapsed on-spot time against it.
	 */
	private var freeWaitSeconds = 0
	/**
	 * Counts paid waiting after the free time; it is created only while null, and after
	 * cancellation the reference stays set, so no new one is started.
	 */
	private var timer: SecondsTimer? = null

	/**
	 * Published with every OrderViewState; it stays 3 until startNewDriverSearch gets a count from
	 * the server.
	 */
	var driverCount = 3

	private val mutableMessages: MutableLiveData<String> = MutableLiveData()
	val messages: LiveData<String>
		get() = mutableMessages

	private val mutableOrderState: MutableLiveData<OrderViewState> = MutableLiveData()
	val orderState: LiveData<OrderViewState>
		get() = mutableOrderState

	override fun onCleared() {
		ticker.cancel()
	}

	fun updateOrder(order: Order) {
		this.order = order

		mutableOrderState.value = OrderViewState(order, driverCount)

		updateTimer()
	}

	fun startNewDriverSearch() {
		viewModelScope.launch {
			try {
				val result = withContext(AppDispatchers.mainDispatcher) {
					client.getNewDriver(prefManager.getString("token"), order.orderId)
				}
				// A null data or a non-numeric value throws here and lands in the catch, leaving
				// driverCount and the published state unchanged.
				driverCount = result.data!!.toInt()

				mutableOrderState.value = OrderViewState(order, driverCount)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	private val ticker: CountDownTimer = object : CountDownTimer() {
		@SuppressLint("SimpleDateFormat", "DefaultLocale")
		override fun onTick(millisUntilFinished: Long) {
			val timerDate = Date(millisUntilFinished)
			val dateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
			val formattedTime = dateFormat.format(timerDate)
			mutableMessages.value = resManager.getString(R.string.free_await_time_left, formattedTime)
		}

		// Reached when the free wait countdown runs out; a timer already created by updateTimer is
		// kept, otherwise paid waiting is counted from zero.
		override fun onFinish() {
			// прошло время бесплатного ожидания
			if (timer == null) {
				timer = SecondsTimer(0) {
					mutableMessages.value = resManager.getString(R.string.free_await_time_complete, it)
				}

				timer?.start()
			}
		}
	}

	fun updateTimer() {
		if (order.status == "on_the_spot") {
			// обновим время ожидания
			val serverOnTheSpotDate = LocalDateTime.parse(order.onTheSpotTimeStamp ?: "", DateTimeFormatter.ofPattern("yyyy-M-d HH:mm:ss.SSSSSSX"))
			val currentTime = LocalDateTime.ofInstant(Clock.systemUTC().instant(), ZoneId.systemDefault())
			val millisUntilFinished =
				Duration.between(currentTime, serverOnTheSpotDate).toMillis()
			// Elapsed time since arrival in whole seconds; abs makes a timestamp ahead of the
			// clock count the same as one behind it.
			val millisWaitAmount = TimeUnit.SECONDS.convert(abs(millisUntilFinished), TimeUnit.MILLISECONDS)

			// Example: with 300 free seconds, 120 elapsed starts the ticker at 180000 ms in 1000
			// ms steps, while 420 elapsed starts a SecondsTimer at 120.
			if (freeWaitSeconds < millisWaitAmount) {
				// прошло время бесплатного ожидания
				if (timer == null) {
					timer = SecondsTimer(millisWaitAmount.toInt() - freeWaitSeconds) {
						mutableMessages.value = resManager.getString(R.string.free_await_time_complete, it)
					}

					timer?.start()
				}
			} else ticker.start((freeWaitSeconds - millisWaitAmount) * 1000, 1000L)
		} else if (timer != null) {
			// Leaving the on-spot status stops paid waiting by flagging the timer cancelled and
			// removing its pending tick from the handler.
			timer?.let {
				it.isCancelled = true
				it.handler.removeCallbacks(it.tickRunnable)
				Log.println(Log.DEBUG, SecondsTimer::class.java.simpleName, "closedTimer " + it.isCancelled)
			}
		}
	}

	fun turnOnTaximeter() {
		viewModelScope.launch {
			try {
				withContext(AppDispatchers.mainDispatcher) {
					client.getTaximeter(prefManager.getString("token"), order.orderId)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	fun loadOrder(order: Order) {
		val component = TelsaNixApplication.get().getUserComponent().appComponent

		prefManager = component.provideStore()
		client = component.provideRepository()
		resManager = component.provideConfig()
		gson = GsonProvider.provideGson(component.getModule())

		this.order = order

		mutableOrderState.value = OrderViewState(order, driverCount)

		// A setting that is not an integer throws NumberFormatException here, before lowestCost
		// and regulatorStep are set.
		freeWaitSeconds = prefManager.getString("besplatnoe_ogidanie").toInt()
		lowestCost = prefManager.getString("granica_snijenia_stoimosti_v_cliente")
		regulatorStep = prefManager.getString("nakrutka_increment")

		updateTimer()
	}

	fun changePrice(price: Float) {
		viewModelScope.launch {
			try {
				withContext(AppDispatchers.mainDispatcher) {
					client.setOrderAddPrice(prefManager.getToken(), order.orderId, price)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	fun buildOrderText(isWriteEmpty: Boolean): String {
		val sb = StringBuilder()

		// Running orders get no price line; otherwise only a cost that Double.parseOrDefault reads
		// as above zero is shown.
		if (order.status != "running") {
			val priceState = StringBuilder()

			val isFixPrice = order.fixPrice
			val orderCost = order.price ?: ""

			val realOrderCost = Double.parseOrDefault(orderCost)

			// если стоимость указана, добавим её
			if (realOrderCost > 0) {
				// The wording has three cases: a fixed price, a non-fixed price with at least two
				// addresses, or a single point; each line ends with the currency sign.
				if (isFixPrice) {
					priceState.append(
						resManager.getString(
							R.string.current_orders_textf_order_cost_fixed,
							order.price ?: ""
						)
					)
					priceState.append(" ").append(prefManager.getString("currency_unicode"))
					priceState.append("\n")
					// isWriteEmpty puts a blank line after every block of this text.
					if (isWriteEmpty) {
						priceState.append("\n")
					}
				} else if (order.addresses != null && order.addresses!!.size >= 2) {
					priceState.append(
						resManager.getString(
							R.string.current_orders_textf_order_cost_not_fixed,
							order.price ?: ""
						)
					)
					priceState.append(" ").append(prefManager.getString("currency_unicode"))
					priceState.append("\n")
					if (isWriteEmpty) {
						priceState.append("\n")
					}
				} else {
					priceState.append(
						resManager.getString(
							R.string.current_orders_textf_order_cost_one_point,
							order.price ?: ""
						)
					)
					priceState.append(" ").append(prefManager.getString("currency_unicode"))
					priceState.append("\n")
					if (isWriteEmpty) {
						priceState.append("\n")
					}
				}
			}
			sb.append(priceState.toString())
		}

		if (order.options != null) {
			val optionsBuilder = order.options?.let {
				buildString {
					it.forEach { opt ->
						append(opt)
						append(", ")
					}
				}
			}

			// убираем последний разделитель
			val options = optionsBuilder?.let { if (it.length > 2) it.dropLast(2) else it }.orEmpty()

			// Options are joined with commas and the trailing separator is dropped, so options A
			// and B give A, B.
			sb.append(resManager.getString(R.string.options_order_inf, options))
			sb.append("\n")
			if (isWriteEmpty) {
				sb.append("\n")
			}
		}

		if (order.date != null) {
			// If the date fails to parse, the raw string is shown unchanged.
			var timeText = order.date ?: ""
			try {
				val currentTime = LocalDateTime.ofInstant(Clock.systemUTC().instant(), ZoneId.systemDefault())

				val orderTime =
					LocalDateTime.parse(order.date, DateTimeFormatter.ofPattern("d.M.yy HH:mm"))

				// The same calendar day as the device clock gives today plus hours and minutes;
				// otherwise the day, the month number, then the time, each passed through
				// ViewUtils.formatNumber.
				if (orderTime.dayOfMonth == currentTime.dayOfMonth
					&& orderTime.monthValue == currentTime.monthValue
					&& orderTime.year == currentTime.year
				) {
					timeText = TelsaNixApplication.get().getString(R.string.today) + ", " + ViewUtils.formatNumber(orderTime.hour) + ":" + ViewUtils.formatNumber(orderTime.minute)
				} else {
					timeText = (orderTime.dayOfMonth.toString() + " "
							+ ViewUtils.formatNumber(orderTime.monthValue) + ", "
							+ ViewUtils.formatNumber(orderTime.hour) + ":"
							+ ViewUtils.formatNumber(orderTime.minute))
				}
			} catch (e: Exception) {
			}

			sb.append(resManager.getString(R.string.time, timeText))
			sb.append("\n")
			if (isWriteEmpty) {
				sb.append("\n")
			}
		}

		// если была накручена сумма, пиши
		if (!ViewUtils.orTrue(order.addPrice?.let { ViewUtils.isEmptyPrice(it) })) {
			// Written unless ViewUtils.orTrue reports true for the empty-price check on addPrice.
			sb.append(
				resManager.getString(R.string.added_price, order.addPrice ?: "")
			)
			sb.append(' ').append(prefManager.getString("currency_unicode"))
			sb.append("\n")
			if (isWriteEmpty) {
				sb.append("\n")
			}
		}

		// удаляем лишний перенос строки
		if (sb.length > 1) {
			// Only one trailing newline is removed, so with isWriteEmpty the text still ends with
			// a single newline.
			if (sb[sb.length - 1] == '\n') {
				sb.deleteCharAt(sb.length - 1)
			}
		}

		return sb.toString()
	}

	/** The order's details text for the page's subtitles, as buildOrderText makes it. */
	fun orderDetailsText(isWriteEmpty: Boolean): String = buildOrderText(isWriteEmpty)
}
