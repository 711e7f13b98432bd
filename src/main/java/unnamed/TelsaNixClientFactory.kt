/*
 * Builds a Retrofit instance from stored preferences. The base URL combines IP, Port and a
 * language segment, and the language defaults to "ru" when none is stored. The Gson converter is
 * always added; the RxJava2 adapter is added only when addCallAdapter is true.
 */
package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object TelsaNixClientFactory{
    fun createRetrofit(client: OkHttpClient, manager : PrefManager, addCallAdapter : Boolean) : Retrofit {
        val language = if(manager.getString("language").isEmpty()) "ru" else manager.getString("language")
        return Retrofit.Builder()
            .client(client)
            .baseUrl("http://" + manager.getString("IP") + ":" + manager.getString("Port") + "/api/client_mobile/v1/$language/")
            .addConverterFactory(GsonConverterFactory.create())
            .apply { if (addCallAdapter) addCallAdapterFactory(RxJava2CallAdapterFactory.create()) }
            .build()
    }
}
