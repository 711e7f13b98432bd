package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import telsanix.all.TelsaNixApplication

/**
 * Looks an address up on the map search when the firm's server can't name a point
 * (LocationDependViewModel); provided by AppModule2. Asks GeoSuggestApi, with UserAgentInterceptor's
 * headers, for the point's coordinates: the first answer's csrf token goes into the second request,
 * whose first object is the Result; an answer with no object gives a Result with an empty title.
 */
class YandexMapsApiSearcher {
    private val scope = CoroutineScope(Dispatchers.IO)

    class Result(val title: String, val description: String, val coordinates: String)

    // The map search's host is a setting (PrefManager "mapSearchUrl"), read for each request; empty
    // means the host GeoSuggestApi names.
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val host = HttpUrl.get(TelsaNixApplication.get().getBaseComponent().provideStore().mapSearchUrl.ifEmpty { "https://yandex.ru/" })
            val url = chain.request().url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }
        .addInterceptor(UserAgentInterceptor())
        .build()
    private val api = Retrofit.Builder().client(client).baseUrl("https://yandex.ru/").addConverterFactory(GsonConverterFactory.create()).build()
        .create(GeoSuggestApi::class.java)

    fun search(lat: Double, lon: Double, onResult: (Result) -> Unit, onError: (Exception) -> Unit) {
        scope.launch {
            try {
                val text = "$lat,$lon"
                val item = api.search(text, api.search(text).csrfToken).data.items.firstOrNull()
                onResult(if (item == null) Result("", "", "")
                    else Result(item.title, item.description, "${item.coordinates[1]}, ${item.coordinates[0]}"))
            } catch (e: Exception) {
                onError(e)
            }
        }
    }
}
