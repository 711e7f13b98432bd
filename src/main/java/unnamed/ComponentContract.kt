/*
 * Lists what the app-wide graph hands out: the preference store, two API services, an
 * OkHttpClient, the resource and service-name helpers, and a per-user subcomponent built from
 * AppModule2.
 */
package unnamed

import okhttp3.OkHttpClient
import telsanix.all.TelsaNixApplication

/**
 * The application-wide object graph (AppComponent, built from AppModule).
 */
interface ComponentContract {
    fun handleEvent(event: TelsaNixApplication)

    fun createSubComponent(module: AppModule2): UserComponent

    fun provideStore(): PrefManager

    fun provideRepository(): ApiService

    fun provideClient(): ApiService2

    fun provideSession(): ServiceNameLocalizer

    fun provideClock(): OkHttpClient

    fun provideConfig(): ResourceManager

    fun getModule(): AppModule
}
