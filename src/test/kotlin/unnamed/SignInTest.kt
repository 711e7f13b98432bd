package unnamed

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import telsanix.all.TelsaNixApplication

/**
 * The sign-in jobs through the firm chooser's view model and the phone and password presenters,
 * and the switch of firm through the chooser in its login mode.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: StandInServer
    private val prefs get() = (RuntimeEnvironment.getApplication() as TelsaNixApplication).getBaseComponent().provideStore()
    private val phone = "+15035551234"

    @Before
    fun start() {
        server = StandInServer.start()
        prefs.putValue("directoryUrl", server.directoryUrl)
    }

    @After
    fun stop() = server.stop()

    /** Chooses USA (the only country, taken at once), then Portland, whose one firm is taken at once. */
    private fun chooseFirm() {
        var enterShown = false
        val viewModel = ChooseServiceViewModel()
        viewModel.setCityAndLoad("", object : ChooseServiceCallback {
            override fun finishActivity() {}
            override fun onFirmChanged() {}
            override fun showError(error: String) = throw AssertionError(error)
            override fun showEnterFragment(enterPhoneFlag: Boolean) { enterShown = true }
        })
        awaitMain { viewModel.step.value == 2 }
        viewModel.onStateChanged(viewModel.townOptions.indexOf("Portland"))
        assertTrue(enterShown)
    }

    private class PasswordView : PasswordGetView {
        val messages = ArrayList<Int>()
        var refreshed = false
        override fun showLoading() {}
        override fun showProgress(progress: Int) {}
        override fun hideLoading() {}
        override fun showMessage(message: Int) { messages.add(message) }
        override fun setSelectedIndex(index: Int) {}
        override fun clearSelection() {}
        override fun refresh() { refreshed = true }
    }

    /** Types the phone, asks for the code by SMS and enters the given code (or the one sent). */
    private fun signIn(code: String?): PasswordView {
        chooseFirm()
        var codesSent = -1
        val phoneView = object : ChooseServiceView2 {
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun showMessage(phoneMask: String) {}
            override fun showServiceCount(count: Int) { codesSent = count }
            override fun showError(error: Int) {}
            override fun showProgress(progress: Int) {}
        }
        val phonePresenter = PhoneConfirmPresenter().also { it.attachView(phoneView) }
        phonePresenter.prefManager["client_phone"] = phone
        phonePresenter.requestSmsCode()
        awaitMain { codesSent == 0 }
        val passwordView = PasswordView()
        PasswordGetPresenter().also { it.attachView(passwordView) }.sendAuthRequest(code ?: server.control.lastCode(phone)!!)
        awaitMain { passwordView.refreshed || passwordView.messages.isNotEmpty() }
        return passwordView
    }

    @Test
    fun firmChosenAndSaved() {
        chooseFirm()
        assertEquals("1", prefs.getString("FirmId"))
        assertEquals("Rose City Cabs", prefs.getString("Service"))
        assertEquals("Portland", prefs.getString("Town"))
        assertEquals("127.0.0.1", prefs.getString("IP"))
    }

    @Test
    fun signInBySmsCodeKeepsTheToken() {
        assertTrue(signIn(null).refreshed)
        assertTrue(prefs.getString("token").isNotEmpty())
    }

    @Test
    fun wrongCodeIsRefused() {
        val view = signIn("not the code")
        assertEquals(listOf(PasswordGetView.ERROR_BAD_PASSWORD), view.messages)
        assertEquals("", prefs.getString("token"))
    }

    @Test
    fun switchOfFirm() {
        signIn(null)
        val oldToken = prefs.getString("token")
        var firmChanged = false
        val viewModel = ChooseServiceViewModel()
        viewModel.setCityAndLoad("...", object : ChooseServiceCallback {
            override fun finishActivity() {}
            override fun onFirmChanged() { firmChanged = true }
            override fun showError(error: String) = throw AssertionError(error)
            override fun showEnterFragment(enterPhoneFlag: Boolean) {}
        })
        awaitMain { viewModel.step.value == 2 }
        viewModel.onStateChanged(viewModel.townOptions.indexOf("Salem"))
        awaitMain { firmChanged }
        assertEquals("2", prefs.getString("FirmId"))
        assertEquals("Capitol Taxi", prefs.getString("Service"))
        assertTrue(prefs.getString("token").isNotEmpty() && prefs.getString("token") != oldToken)
    }
}
