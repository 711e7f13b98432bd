/*
 * Fetches the firm list for a firm group through Retrofit and RxJava, handing the result to caller
 * callbacks on the Android main thread. A non-null firms field skips the request; load never
 * writes that field itself. FirmsLoadedConsumer receives this loader together with the data
 * callback. Each subscription is added to one CompositeDisposable shared across calls.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable
import java.util.Objects
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import telsanix.all.TelsaNixApplication
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class FirmGroupLoader : DataCache<List<FirmModel>> {
    /**
     * Once non-null, every later load returns this list whatever firm group is passed.
     */
    var firms: List<FirmModel>? = null
    val disposables = CompositeDisposable()
    var firmGroup: String = ""

    // Returns the cached list if present, otherwise requests it for the given firm group
    fun load(firmGroup: String, acceptData: (List<FirmModel>) -> Unit, acceptError: (Throwable) -> Unit) {
        // Stored before the cache check; the request below reads this field, not the parameter.
        this.firmGroup = firmGroup
        val cached = firms
        if (cached != null) {
            acceptData(cached)
        } else {
            val disposables = this.disposables
            // HTTP client with basic request logging
            val clientBuilder = OkHttpClient.Builder()
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            clientBuilder.addInterceptor(logging)
            val httpClient = clientBuilder.build()
            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder.client(httpClient)
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val callAdapterFactories = retrofitBuilder.callAdapterFactories()
            // Needed because the factory is appended to the list directly instead of through
            // addCallAdapterFactory, which does this null check itself.
            Objects.requireNonNull(callAdapterFactory, "factory == null")
            callAdapterFactories.add(callAdapterFactory)
            // The directory URL is a setting (PrefManager "directoryUrl"); empty means this default.
            retrofitBuilder.baseUrl(TelsaNixApplication.get().getBaseComponent().provideStore().directoryUrl.ifEmpty { "https://service.example/apim/v1/ru/" })
            // The call runs on the io scheduler and results are delivered on the main thread;
            // success goes to FirmsLoadedConsumer, errors to FirmsErrorConsumer.
            disposables.add(retrofitBuilder.build().create(ApiService2::class.java).getAvailableServicesByGroup(this.firmGroup).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(FirmsLoadedConsumer(this, acceptData), FirmsErrorConsumer(acceptError)))
        }
    }
}
