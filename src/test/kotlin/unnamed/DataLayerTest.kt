package unnamed

import android.os.Looper
import android.util.Base64
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import telsanix.all.TelsaNixApplication
import telsanix.all.TelsaNixDatabase

/** Sign-in and the options table through the app's object graph, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    @Before
    fun start() {
        server = StandInServer.start()
        prefs.putValue("directoryUrl", server.directoryUrl)
    }

    @After
    fun stop() = server.stop()

    private fun awaitMain(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun hex(alg: String, s: String) =
        MessageDigest.getInstance(alg).digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Picks the firm from the directory and signs in with the code the stand-in sent by SMS. */
    private fun signIn(phone: String): String {
        var firms: List<FirmModel>? = null
        FirmGroupLoader().load("portland", { firms = it }, { throw it })
        awaitMain { firms != null }
        val firm = firms!!.first { it.firmId == 1 }
        listOf("IP" to firm.ip, "Port" to firm.port, "WsPort" to firm.wsPort,
            "FirmId" to "${firm.firmId}", "ServiceId" to "${firm.serviceId}").forEach { prefs.putValue(it.first, it.second) }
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

    @Test
    fun signsInWithTheSmsCodeAndKeepsTheToken() {
        val token = signIn("+15035551234")
        assertEquals(token, prefs.token)
    }

    @Test
    fun keepsTheFirmsOptionsInTheRoomTable() {
        signIn("+15035551234")
        var options: List<Option>? = null
        app.getUserComponent().optionsRepositoryProvider.get().loadData({ options = it }, { throw it })
        awaitMain { options != null }
        assertTrue(options!!.isNotEmpty())
        var stored: List<Option>? = null
        Thread { stored = TelsaNixDatabase.getInstance(app).userDao().getOptions() }.apply { start(); join() }
        assertEquals(options!!.toSet(), stored!!.toSet())
    }
}
