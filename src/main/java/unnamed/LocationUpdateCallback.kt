/*
 * Location callback that loads available services near the first reported location. It copies the
 * presenter's flavor and the fix's coordinates into the repository. Orders already cached in the
 * repository go straight to the success path. Otherwise a request for available services is sent
 * for that flavor and position. On success, history and pending are replaced with the list,
 * pending is shown and loaded is set. The loaded flag makes every later location result a no-op.
 */
package unnamed

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import telsanix.all.TelsaNixApplication
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LocationUpdateCallback(private val presenter: OrderListViewModel) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?) {
        // After the first successful load, further fixes are ignored.
        if (presenter.loaded) return
        val repository = presenter.repository
        repository.flavor = presenter.flavor
        // A null locationResult throws here.
        val location: Location = locationResult!!.lastLocation
        repository.latitude = location.latitude
        repository.longitude = locationResult.lastLocation.longitude

        /**Успешный колбек*/
        val onSuccess: (List<FirmModel>) -> Unit = {
            presenter.view.hideLoading()
            presenter.history.clear()
            presenter.history.addAll(it)
            presenter.pending.clear()
            presenter.pending.addAll(it)
            presenter.view.showServices(presenter.pending)
            presenter.loaded = true

        }
        /**Колбек в случае ошибки*/
        val onError = { error: Throwable -> ViewStateErrors(presenter.view, error).show() }


        val latitude = repository.latitude

        val longitude = repository.longitude

        // The request is sent only when both coordinates read back from the repository are
        // non-null.
        if (latitude != null && longitude != null) {
            val cachedOrders = repository.orders
            if (cachedOrders != null) {
                // Cached orders skip the network and use the same success path, so loaded becomes
                // true here too.
                onSuccess(cachedOrders)
            } else {
                val disposables = repository.disposables
                // A new logging client and Retrofit instance are built on each uncached result,
                // with BASIC logging of request and response lines.
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BASIC
                val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build()
                val retrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // The nearby-services URL is a setting (PrefManager "nearbyUrl"); empty means this default.
                    .baseUrl(TelsaNixApplication.get().getBaseComponent().provideStore().nearbyUrl.ifEmpty { "https://taxi-api.example/apim/v1/ru/" })
                    .build()
                val http = retrofit.create(ApiService2::class.java)
                // The subscription is kept in the repository's disposables, so clearing them
                // cancels the request; errors go through ViewStateErrors to the view.
                disposables.add(http.getAvailableServices(repository.flavor, latitude, longitude)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResultCallbackObserver(onSuccess), ErrorForwarder<Throwable>(onError)))
            }
        }
    }
}
