/*
 * Dagger module that provides app-wide singletons: an OkHttpClient, Retrofit service interfaces,
 * preference and resource helpers, a main-thread Handler and two executors. Every Retrofit service
 * is built by TelsaNixClientFactory from the same client and PrefManager. Its base address and
 * language are therefore read from preferences when that service is first provided. The Handler is
 * the one passed into HandlerExecutor.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Module
class AppModule(val context: Context) {

    // the interceptor parameter is not attached to the built client
    @Singleton
    @Provides
    fun provideHttpClient(interceptor: HttpLoggingInterceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return builder.build()
    }

    /**
     * This is the only service built with addCallAdapter true, so only ApiService2 gets the
     * RxJava2 call adapter.
     */
    @Singleton
    @Provides
    fun provideTelsaNixClient(client: OkHttpClient, manager: PrefManager): ApiService2 = TelsaNixClientFactory.createRetrofit(client, manager, true).create(ApiService2::class.java)

    @Singleton
    @Provides
    fun provideApiClient(client: OkHttpClient, manager: PrefManager): ApiService = TelsaNixClientFactory.createRetrofit(client, manager, false).create(ApiService::class.java)

    @Singleton
    @Provides
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // BODY level logs request and response lines, headers and bodies.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    @Singleton
    @Provides
    fun provideMainHandler() = Handler(Looper.getMainLooper())

    @Singleton
    @Provides
    fun provideStore() = Store()

    @Singleton
    @Provides
    fun provideReferencesClient(client: OkHttpClient, manager: PrefManager) : PreferencesClient = TelsaNixClientFactory.createRetrofit(client, manager, false).create(PreferencesClient::class.java)

    /**
     * A single PrefManager instance is shared by every Retrofit provider here.
     */
    @Singleton
    @Provides
    fun provideChatPrefManager(c: Context) = PrefManager(c)

    @Singleton
    @Provides
    fun provideChatClient(client: OkHttpClient, manager: PrefManager) : ChatApi = TelsaNixClientFactory.createRetrofit(client, manager, false).create(ChatApi::class.java)

    @Singleton
    @Provides
    fun provideHelper() = FirmGroupLoader()

    @Singleton
    @Provides
    fun provideGson() = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    @Singleton
    @Provides
    fun provideResourcesManager(c: Context) : ResourceManager = ResourceManager(c)

    @Singleton
    @Provides
    fun provideRepository(prefManager: PrefManager, resourcesManager: ResourceManager) = ServiceNameLocalizer(prefManager, resourcesManager)

    @Singleton
    @Provides
    fun provideDispatcher(handler: Handler) = HandlerExecutor(handler)

    /**
     * The executor has one thread, so submitted tasks run one at a time in submission order.
     */
    @Singleton
    @Provides
    fun provideExecutor() = Executors.newSingleThreadExecutor()!!
}
