/*
 * Holds process-wide setup. On create it builds the base dependency component from the application
 * module, reads the preference store from it, and starts Firebase, Crashlytics and the bundled
 * time zone rules. A user sub-component is created lazily from the base component;
 * clearUserComponent drops it, so the next getUserComponent call builds a fresh one. Push tokens
 * pass through a behavior subject: the messaging service calls setPushToken, and each
 * FcmTokenSource subscribed through subscribeToPushToken receives the latest token and every later
 * one, with empty tokens skipped.
 */
package telsanix.all

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

import androidx.appcompat.app.AppCompatDelegate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.subjects.BehaviorSubject
import io.fabric.sdk.android.Fabric
import org.threeten.bp.zone.ZoneRulesInitializer
import unnamed.AssetTzdbLoader
import unnamed.ComponentContract
import unnamed.AppComponent
import unnamed.AppModule
import unnamed.AppModule2
import unnamed.FcmTokenSource
import unnamed.PrefManager
import unnamed.TimeZoneInit
import unnamed.UserComponent

class TelsaNixApplication : Application() {

    private lateinit var prefManager: PrefManager

    private lateinit var baseComponent: ComponentContract
    /**
     * Null until the first getUserComponent call, and again after clearUserComponent.
     */
    private var userComponent: UserComponent? = null

    private var appModule: AppModule? = null

    companion object {
        /**
         * Set in onCreate, so get() throws a NullPointerException if it is called before the
         * application is created.
         */
        var instance: TelsaNixApplication? = null

        fun get(): TelsaNixApplication {
            return instance!!
        }
    }

    // Subject that starts with an empty token
    private val pushTokenSubject: BehaviorSubject<String> = BehaviorSubject.create<String>().also {
        ObjectHelper.requireNonNull("", "defaultValue is null")
        it.onNext("")
    }
    /**
     * Collects the push-token subscriptions made by subscribeToPushToken.
     */
    private val disposables = CompositeDisposable()
    /**
     * Each lambda runs once per onLowMemory call, in the order it was added.
     */
    val onLowMemoryListeners = ArrayList<() -> Unit>()
    fun setPushToken(token: String) = pushTokenSubject.onNext(token)

    fun getBaseComponent() = baseComponent

    var crashlytics: Crashlytics? = null

    fun getUserComponent(): UserComponent {
        if (userComponent == null) {
            // The cast requires the base component to be an AppComponent, and any other
            // ComponentContract throws ClassCastException here.
            userComponent = (baseComponent as AppComponent).createSubComponent(AppModule2())
        }
        return userComponent!!
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that get() already works for code reached from the rest of onCreate.
        instance = this

        appModule = AppModule(this)

        // Builds the base component from the application module
        val builder = AppComponent.Builder()
        builder.module = appModule ?: throw NullPointerException()
        if (builder.module == null) {
            throw IllegalStateException(AppModule::class.java.canonicalName + " must be set")
        }
        baseComponent = AppComponent(builder)
        // The store must be ready before the Crashlytics log below reads the three saved values
        // from it.
        prefManager = (baseComponent as AppComponent).provideStore()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        FirebaseApp.initializeApp(this)
        FirebaseAnalytics.getInstance(this)

        val core = CrashlyticsCore.Builder()
                .disabled(false)
                .build()
        crashlytics = Crashlytics.Builder().core(core).build()
        // Crashlytics is registered with Fabric before its core logger is used on the next line.
        Fabric.with(this, crashlytics)
        crashlytics!!.core.log("Фирма | ${prefManager.getString("Service")}" +
                " | Айди фирмы ${prefManager.getString("FirmId")}" +
                " | Айди службы ${prefManager.getString("ServiceId")}")

        // Registers the bundled time zone database once per process
        if (!TimeZoneInit.started.getAndSet(true)) {
            val loader = AssetTzdbLoader(this, "org/threeten/bp/TZDB.dat")
            // Throws "Already initialized" if the zone rules are already in use, and "Initializer
            // was already set" if another initializer is installed; an existing one is never
            // replaced.
            ZoneRulesInitializer.setInitializer(loader)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        onLowMemoryListeners.forEach {
            it()
        }
    }


    fun subscribeToPushToken(source: FcmTokenSource) {
        // Because the subject replays its latest value, a new subscriber at once gets the current
        // token, or the empty seed that TokenCallbackWrapper drops, and ErrorLogger prints any
        // error.
        disposables.add(pushTokenSubject.subscribe(TokenCallbackWrapper(source), ErrorLogger))
    }


    fun clearUserComponent() {
        userComponent = null
    }

    class TokenCallbackWrapper(private val source: FcmTokenSource) : Consumer<String> {
        override fun accept(token: String) {
            if (token.isNotEmpty()) {
                source.registerToken(token)
            }
        }
    }

    object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) = e.printStackTrace()
    }


}
