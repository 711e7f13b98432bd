package unnamed

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.util.Base64
import android.view.KeyEvent
import com.shawnlin.numberpicker.NumberPicker
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import okhttp3.Call
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.StandInServer
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/** Runs the main looper until done() holds, for at most 10 s, and asserts that it does. */
fun awaitMain(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(done())
}

/** awaitMain with the main looper's clock moving on, for the screens' delayed steps. */
fun awaitTicking(done: () -> Boolean) = awaitMain {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    done()
}

/**
 * The stand-in server around each test: started and named as the firm directory before it, stopped
 * after it. With providers, the manifest's content providers are started too, as a device starts
 * them with the application (Robolectric leaves them to the test).
 */
class StandIn(private val providers: Boolean = false) : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        ShadowLog.setTimeSupplier { SimpleDateFormat("HH:mm:ss.SSS").format(Date()) }
        server = StandInServer.start()
        val app = RuntimeEnvironment.getApplication() as TelsaNixApplication
        if (providers) app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        app.getBaseComponent().provideStore().putValue("directoryUrl", server.directoryUrl)
    }

    override fun after() = server.stop()

    /**
     * A failing test prints what the socket did: the stand-in's log and the app's socket events, and
     * the HTTP calls that socket.io's shared client (5 at a time to 127.0.0.1) runs and holds back.
     */
    override fun apply(base: Statement, description: Description): Statement = super.apply(object : Statement() {
        override fun evaluate() = try { base.evaluate() } catch (e: Throwable) {
            println("Socket in ${description.methodName}: stand-in ${server.socketLog}, waiting ${server.waiting()}; app ${ShadowLog.getLogsForTag("MainThreadSocket").map { it.timeString + " " + it.msg }}; ${socketCalls()}")
            throw e
        }
    }, description)

    private fun socketCalls(): String {
        val client = io.socket.engineio.client.Socket::class.java.getDeclaredField("defaultOkHttpClient").apply { isAccessible = true }.get(null) as OkHttpClient?
        val urls = { calls: List<Call> -> calls.map { it.request().method() + " " + it.request().url() } }
        return client?.dispatcher()?.let { "running ${urls(it.runningCalls())}, queued ${urls(it.queuedCalls())}" } ?: "no socket client"
    }
}

/** The view and every view under it. */
fun views(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

/** The texts shown under the view, in layout order. */
fun texts(v: View): List<String> = views(v).filterIsInstance<TextView>().map { it.text.toString() }

/** The list laid out as on a phone's screen (or a taller one), and its row at the position. */
fun RecyclerView.row(position: Int, height: Int = 2000): View {
    measure(0, 0); layout(0, 0, 1000, height)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** One step of the wheel, as the user's key press turns it. */
fun NumberPicker.step(key: Int) {
    requestFocus()
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
    repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); computeScroll() }
}

fun hex(alg: String, s: String) =
    MessageDigest.getInstance(alg).digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * Sign-in as the app saves it: picks firm 1 from the stand-in's directory and keeps its keys, then
 * the firm's settings and the token for the code the stand-in sent by SMS. Returns the token.
 */
fun signInThroughStandIn(server: StandInServer, phone: String): String {
    val app = RuntimeEnvironment.getApplication() as TelsaNixApplication
    val prefs = app.getBaseComponent().provideStore()
    var firms: List<FirmModel>? = null
    FirmGroupLoader().load("portland", { firms = it }, { throw it })
    awaitMain { firms != null }
    val firm = firms!!.first { it.firmId == 1 }
    listOf("IP" to firm.ip, "Port" to firm.port, "WsPort" to firm.wsPort,
        "FirmId" to "${firm.firmId}", "ServiceId" to "${firm.serviceId}").forEach { prefs.putValue(it.first, it.second) }
    // The firm's settings, as the phone screen loads them before the sign-in.
    var settingsLoaded = false
    PhoneConfirmPresenter().also {
        it.attachView(object : ChooseServiceView2 {
            override fun showLoading() {}
            override fun hideLoading() { settingsLoaded = true }
            override fun showMessage(phoneMask: String) {}
            override fun showServiceCount(count: Int) {}
            override fun showError(error: Int) {}
            override fun showProgress(progress: Int) {}
        })
    }.loadFirmSettings()
    awaitMain { settingsLoaded && prefs.getString("centr_karti").isNotEmpty() }
    val client = app.getUserComponent().userDataRepositoryProvider.get().client
    val md5 = { s: String -> hex("MD5", s) }
    val firmId = prefs.getString("FirmId")
    assertEquals("ok", client.getPasswordBySms(phone, firmId, md5(md5(phone) + md5(firmId) + firmId + md5(phone) + phone)).blockingFirst().data)
    val code = server.control.lastCode(phone)!!
    val basic = "Basic " + Base64.encodeToString("$phone:${hex("SHA-512", code)}".toByteArray(), Base64.NO_WRAP)
    val token = client.auth(basic, firmId, prefs.getString("ServiceId"), "portland").blockingFirst().data!!
    prefs.putValue("token", token)
    return token
}

/**
 * Signs in through the stand-in (firm 1, Portland) and opens the main screen as the start screen
 * does; returns it once its start-up loading has succeeded.
 */
fun openMainScreen(server: StandInServer, phone: String = "+15035551234"): GeneralActivity = mainScreenController(server, phone).get()

/** The main screen as openMainScreen opens it, with the controller that can recreate it. */
fun mainScreenController(server: StandInServer, phone: String = "+15035551234"): ActivityController<GeneralActivity> {
    val prefs = (RuntimeEnvironment.getApplication() as TelsaNixApplication).getBaseComponent().provideStore()
    listOf("Country" to "USA", "Town" to "Portland", "Service" to "Rose City Cabs", "client_phone" to phone)
        .forEach { prefs.putValue(it.first, it.second) }
    signInThroughStandIn(server, phone)
    val controller = Robolectric.buildActivity(GeneralActivity::class.java).setup()
    awaitMain { controller.get().appInitializrViewModel.initializationState.value?.success == true }
    return controller
}
