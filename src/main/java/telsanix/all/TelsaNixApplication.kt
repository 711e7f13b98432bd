package telsanix.all

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric

import unnamed.AppCompatFlags
import unnamed.AssetTzdbLoader
import unnamed.Consumer
import unnamed.ComponentContract
import unnamed.AppComponent
import unnamed.AppModule
import unnamed.AppModule2
import unnamed.CompositeDisposable
import unnamed.FcmTokenSource
import unnamed.NullChecks
import unnamed.PrefManager
import unnamed.TimeZoneInit
import unnamed.TokenSubject
import unnamed.UserComponent
import unnamed.ZoneRulesSetup

class TelsaNixApplication : Application() {

    private lateinit var prefManager: PrefManager

    private lateinit var baseComponent: ComponentContract
    private var userComponent: UserComponent? = null

    private var appModule: AppModule? = null

    companion object {
        /**
         * Set in onCreate; get() throws if it is called before the application has been created.
         */
        var instance: TelsaNixApplication? = null

        fun get(): TelsaNixApplication {
            return instance!!
        }
    }

    // Subject that starts with an empty token
    private val pushTokenSubject: TokenSubject<String> = TokenSubject<String>().also {
        NullChecks.requireNonNull("", "defaultValue is null")
        // The subject is seeded with an empty string, and TokenCallbackWrapper drops empty
        // strings, so the seed never reaches registerToken.
        it.value.lazySet("")
    }
    private val disposables = CompositeDisposable()
    val onLowMemoryListeners = ArrayList<() -> Unit>()
    fun setPushToken(token: String) = pushTokenSubject.onNext(token)

    fun getBaseComponent() = baseComponent

    var crashlytics: Crashlytics? = null

    /**
     * Built on first call and reused until clearUserComponent; the next call after clearing builds
     * a fresh sub-component.
     */
    fun getUserComponent(): UserComponent {
        if (userComponent == null) {
            userComponent = (baseComponent as AppComponent).createSubComponent(AppModule2())
        }
        return userComponent!!
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        appModule = AppModule(this)

        // Builds the base component from the application module
        val builder = AppComponent.Builder(null)
        builder.appModule = appModule ?: throw NullPointerException()
        if (builder.appModule == null) {
            throw IllegalStateException(AppModule::class.java.canonicalName + " must be set")
        }
        baseComponent = AppComponent(builder, null)
        // prefManager must be assigned here because the Crashlytics log below reads Service,
        // FirmId and ServiceId from it.
        prefManager = (baseComponent as AppComponent).provideStore()

        AppCompatFlags.setEnabled(true)
        FirebaseApp.initializeApp(this)
        FirebaseAnalytics.getInstance(this)

        val core = CrashlyticsCore.Builder()
                .disabled(false)
                .build()
        crashlytics = Crashlytics.Builder().core(core).build()
        // The kit is started before the first log line is written through crashlytics.
        Fabric.with(this, crashlytics)
        crashlytics!!.core.log("Фирма | ${prefManager.getString("Service")}" +
                " | Айди фирмы ${prefManager.getString("FirmId")}" +
                " | Айди службы ${prefManager.getString("ServiceId")}")

        // Registers the bundled time zone database once per process
        if (!TimeZoneInit.started.getAndSet(true)) {
            val loader = AssetTzdbLoader(this, "org/threeten/bp/TZDB.dat")
            // Throws if the zone rules already report being initialized.
            if (ZoneRulesSetup.initialized.get()) {
                throw IllegalStateException("Already initialized")
            }
            // compareAndSet succeeds only when no initializer is installed yet; an existing one is
            // never replaced, and this throws instead.
            if (!ZoneRulesSetup.initializer.compareAndSet(null, loader)) {
                throw IllegalStateException("Initializer was already set, possibly with a default during initialization")
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Listeners run in the order they were added.
        onLowMemoryListeners.forEach {
            it()
        }
    }


    fun subscribeToPushToken(source: FcmTokenSource) {
        // The subscription is held in disposables; stream errors are only printed.
        disposables.add(pushTokenSubject.subscribe(TokenCallbackWrapper(source), ErrorLogger))
    }


    fun clearUserComponent() {
        // The next getUserComponent call builds a new instance.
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
