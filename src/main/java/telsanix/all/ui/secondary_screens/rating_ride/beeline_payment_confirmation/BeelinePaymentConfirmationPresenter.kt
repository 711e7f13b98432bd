/*
 * Sends a one-time password to the server to confirm a payment and reports the result to the view
 * state. The Retrofit client is built once, in the constructor, from the host, port and language
 * stored in preferences. confirmPayment pairs the password with the stored token and the current
 * confirmationId, so setConfirmationId must be called first. The request runs on the io scheduler
 * and its result is delivered on the main thread. Subscriptions are held in a composite and
 * cleared when an observed lifecycle is destroyed.
 */
package telsanix.all.ui.secondary_screens.rating_ride.beeline_payment_confirmation

import java.util.concurrent.TimeUnit

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import unnamed.BasePresenter
import unnamed.ApiService2 as HttpClient
import unnamed.PaymentConfirmListener
import unnamed.PrefManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver as PresenterContract
import androidx.lifecycle.OnLifecycleEvent

import telsanix.all.TelsaNixApplication

class BeelinePaymentConfirmationPresenter : BasePresenter<PaymentConfirmListener>(), PresenterContract {

    lateinit var prefManager: PrefManager
    /**
     * Stays 0 until setConfirmationId is called, and confirmPayment sends whatever value is
     * current at that moment.
     */
    private var confirmationId = 0

    private val disposables = CompositeDisposable()

    private val apiService: HttpClient

    init {
        // IP, Port and language are read only here, so changing them later does not affect this
        // presenter's base URL.
        prefManager = TelsaNixApplication.get().getUserComponent().appComponent.provideStore()

        val retrofit = Retrofit.Builder().apply {
            client(
                OkHttpClient.Builder().apply {
                    connectTimeout(30, TimeUnit.SECONDS)
                    readTimeout(30, TimeUnit.SECONDS)
                    writeTimeout(30, TimeUnit.SECONDS)
                    // callTimeout limits the whole call, while the three timeouts above limit each
                    // individual phase.
                    callTimeout(30, TimeUnit.SECONDS)
                }.build()
            )

            // Without a stored language the Russian API segment is used
            baseUrl(
                "http://${prefManager.getString("IP")}:" +
                        "${prefManager.getString("Port")}/api/client_mobile/v1/" +
                        "${if (prefManager.getString("language").isEmpty()) "ru/" else prefManager.getString("language") + "/"}"
            )

            addConverterFactory(GsonConverterFactory.create())
            // This adapter lets confirmPaymentOtp return an Rx type that confirmPayment subscribes
            // to.
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.build()

        apiService = retrofit.create(HttpClient::class.java)
    }

    fun setConfirmationId(id: Int) {
        confirmationId = id
    }

    /**
     * Runs only if the presenter is registered as an observer of a Lifecycle. clear() disposes
     * pending requests but leaves the composite usable for later ones.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleDestroy() {
        disposables.clear()
    }

    fun confirmPayment(pass: String) {
        disposables.add(
            apiService.confirmPaymentOtp(prefManager.getString("token"), pass, confirmationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.apply {
                            // Loading is hidden before onPaymentConfirmed on success, and in the
                            // error callback below.
                            hideLoading()
                            onPaymentConfirmed()
                        }

                    }, { error -> ErrorHandler(viewState, error).handle({ viewState.hideLoading() }) }
                )
        )
    }
}
