/*
 * Drives the sign-in screens under Robolectric against the server that the StandIn rule starts
 * before each test and stops after it. The private helpers chain in a fixed order: chooseFirm
 * opens EnterActivity and taps a town, requestSmsCode goes from the phone screen through the
 * password-method dialog, and typeCode enters the code on the password screen. Each test builds on
 * the step before it and reads the result from the application's store and from the server's
 * control. Every wait uses awaitTicking, which moves the main looper's clock forward, because
 * several screens act on delayed steps. Activities that the app starts are only recorded by
 * Robolectric, so the tests build each next activity themselves from the recorded intent.
 */
package unnamed

import android.app.Activity
import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.all.ui.registration.EnterActivity
import telsanix.portland.R

/**
 * The sign-in jobs as a user does them: the firm chooser, the phone screen, the choice of how to get
 * the password and the password screen in EnterActivity, and the switch of firm from the main
 * screen's drawer, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SignInScreensTest {
    /**
     * providers = true also starts the manifest's content providers before each test, and the rule
     * writes the server's directory URL into the store before the activity reads it.
     */
    @get:Rule val standIn = StandIn(providers = true)
    /**
     * This is a getter, not a stored value, because StandIn.server is lateinit and is set only in
     * before(); reading it while the test class is constructed would throw
     * UninitializedPropertyAccessException.
     */
    private val server get() = standIn.server
    /**
     * Looked up on each access, from the application Robolectric made for the current test, so
     * every test sees its own store.
     */
    private val prefs get() = (RuntimeEnvironment.getApplication() as TelsaNixApplication).getBaseComponent().provideStore()
    /**
     * The tests type this number without its "+1", and the server records the issued code under
     * the full number, as lastCode(phone) reads it.
     */
    private val phone = "+15035551234"

    /**
     * Null until EnterActivity has added its first screen; the tests poll on the type of this
     * fragment to know which step is showing.
     */
    private fun FragmentActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.enter_activity_container)

    /**
     * Searches every view under the decor view. isShown needs the view and all its ancestors to be
     * visible, so text in a hidden dialog or layout does not count.
     */
    private fun shownText(activity: Activity, text: String) =
        views(activity.window.decorView).any { it is TextView && it.isShown && it.text.toString() == text }

    /** Taps the row of the firm chooser's list that reads [title]. */
    private fun tapRow(fragment: ChooseServiceFragment, title: String) {
        // Only the rows the RecyclerView has laid out are its children, so a town scrolled out of
        // view would not be found and the wait would fail after 10 s.
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.choose_service_item_list)
        var row: View? = null
        awaitTicking {
            // When a row has no title view the safe call gives null, and null.toString() is
            // "null", which never matches a town.
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.choose_service_item_title)?.text.toString() == title }
            row != null
        }
        // performClick returns true only when a click listener is attached, so the assert also
        // checks that the row reacts.
        assertTrue(row!!.performClick())
    }

    /** Starts the app on empty settings and chooses Portland (USA, the only country, is taken at once; its one firm too). */
    private fun chooseFirm(): EnterActivity {
        // setup() runs create, start and resume; with empty settings EnterActivity shows the firm
        // chooser.
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        awaitTicking { activity.screen() is ChooseServiceFragment }
        val chooser = activity.screen() as ChooseServiceFragment
        // Waits for step 2 before tapping a town; tapRow still polls until the row itself is laid
        // out.
        awaitTicking { chooser.viewModel.step.value == 2 }
        tapRow(chooser, "Portland")
        // The tap saves the firm's settings (checked in firmChosenAndSaved) and then replaces the
        // chooser with the phone screen.
        awaitTicking { activity.screen() is EnterPhoneFragment }
        return activity
    }

    /** Types the phone on the phone screen, asks for the code by SMS and lands on the password screen. */
    private fun requestSmsCode(activity: EnterActivity): PasswordGetFragment {
        val phoneScreen = activity.screen() as EnterPhoneFragment
        // The phone field stays disabled until the firm's settings have loaded.
        val field = phoneScreen.requireView().findViewById<TextView>(R.id.enter_phone_tel_number)
        // The firm's settings are loaded first; the field takes the firm's country code as its mask.
        awaitTicking { field.isEnabled }
        // The mask read here is the country code saved under "kod_strani", so the digits appended
        // below follow it.
        assertTrue(field.text.toString().startsWith(prefs.getString("kod_strani")))
        // The number as a user types it after the mask.
        field.append(phone.removePrefix("+1"))
        assertTrue(phoneScreen.requireView().findViewById<View>(R.id.enter_phone_next_button).performClick())
        // The dialog is found by its tag. The wait is for its view, not just the fragment, because
        // the view is created on a later pass of the looper than the one that adds the fragment.
        awaitTicking { activity.supportFragmentManager.findFragmentByTag("pass meth")?.view != null }
        val choice = activity.supportFragmentManager.findFragmentByTag("pass meth") as PasswordChoiceDialog
        val sms = choice.requireView().findViewById<TextView>(ViewIds.password_choice_first)
        // Checks that the first option is the SMS method before clicking it, so the test cannot
        // take another way of getting the password by mistake.
        assertEquals(activity.getString(R.string.sms_pass), sms.text.toString())
        assertTrue(sms.performClick())
        // The password screen replaces the phone screen in the same container.
        awaitTicking { (activity.screen() as? PasswordGetFragment)?.view != null }
        return activity.screen() as PasswordGetFragment
    }

    /**
     * Only the code is set; no button is pressed. The tests rely on the screen acting on the full
     * code once it is in the PinView.
     */
    private fun typeCode(screen: PasswordGetFragment, code: String) =
        screen.requireView().findViewById<PinView>(ViewIds.enter_password_pin_view).setText(code)

    @Test
    fun firmChosenAndSaved() {
        // Only the first part of sign-in runs here; the store is checked as soon as the phone
        // screen shows.
        chooseFirm()
        assertEquals("USA", prefs.getString("Country"))
        assertEquals("Portland", prefs.getString("Town"))
        assertEquals("Rose City Cabs", prefs.getString("Service"))
        // The server listens on the local machine, so the saved address is the loopback one.
        assertEquals("127.0.0.1", prefs.getString("IP"))
        // The ports are compared with the ones the running server reports, not with fixed numbers.
        assertEquals("${server.httpPort}", prefs.getString("Port"))
        assertEquals("${server.wsPort}", prefs.getString("WsPort"))
        // Portland's one firm in the server's directory has firm and service id 1.
        assertEquals("1", prefs.getString("FirmId"))
        assertEquals("1", prefs.getString("ServiceId"))
    }

    @Test
    fun signInBySmsCodeEndsOnTheMainScreen() {
        val activity = chooseFirm()
        val passwordScreen = requestSmsCode(activity)
        // The code is the one the server issued for this phone's SMS request, so the sign-in can
        // succeed.
        typeCode(passwordScreen, server.control.lastCode(phone)!!)
        // peek does not remove the recorded intent, so nextStartedActivity below still returns it.
        awaitTicking { shadowOf(activity).peekNextStartedActivity() != null }
        // The token is saved before GeneralActivity is started.
        assertTrue(prefs.getString("token").isNotEmpty())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GeneralActivity::class.java.name, next.component!!.className)
        // Robolectric only records the started intent, so the main screen is built from it here.
        val main = Robolectric.buildActivity(GeneralActivity::class.java, next).setup().get()
        // The test passes only once the main screen's start-up loading reports success.
        awaitTicking { main.appInitializrViewModel.initializationState.value?.success == true }
    }

    @Test
    fun wrongCodeIsRefused() {
        val activity = chooseFirm()
        val passwordScreen = requestSmsCode(activity)
        val code = server.control.lastCode(phone)!!
        // Sends a code that is sure to differ from the issued one: if the server issued "0000",
        // "1111" is sent, and otherwise "0000".
        typeCode(passwordScreen, if (code == "0000") "1111" else "0000")
        awaitTicking { shownText(activity, activity.getString(R.string.error_authentication_error)) }
        // After the refusal the PinView is emptied for another try, no token is stored and the
        // password screen stays.
        assertEquals("", passwordScreen.requireView().findViewById<PinView>(ViewIds.enter_password_pin_view).text.toString())
        assertEquals("", prefs.getString("token"))
        assertTrue(activity.screen() is PasswordGetFragment)
    }

    @Test
    fun anSmsCodeStillAskedForWhenBackIsPressedReachesNoScreen() {
        val activity = chooseFirm()
        val passwordScreen = requestSmsCode(activity)
        // An error that reaches the main thread's handler ends the app on a device.
        val crashes = mutableListOf<Throwable>()
        // The previous handler is kept so that the finally block restores it and later tests on
        // this thread are not affected.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // The server answers once the screen is gone.
            synchronized(server.backend) {
                // The resend tap, Back, and the destruction of the password screen's view all
                // happen while this block holds the backend's monitor.
                passwordScreen.requireView().findViewById<View>(ViewIds.enter_password_one_more_sms).performClick()
                activity.onBackPressed()
                awaitTicking { passwordScreen.view == null }
            }
            // Waits for the resend to be counted under the same monitor. The expected 2 is the
            // first request from requestSmsCode plus the resend; the sum covers every phone.
            awaitTicking { synchronized(server.backend) { server.backend.codeCounts.values.sum() } == 2 }
            // Gives the reply time to reach the app after the count changes; the next wait then
            // runs the main looper, where the reply is handled.
            Thread.sleep(300)
            awaitTicking { activity.screen() is EnterPhoneFragment }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list makes a failure print any errors that reached the handler.
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun switchOfFirmFromTheDrawer() {
        // Signs in on firm 1 and opens the main screen already loaded.
        val main = openMainScreen(server, phone)
        // Kept to check that switching firms signs in again with a new token.
        val oldToken = prefs.getString("token")
        assertTrue(main.findViewById<View>(ViewIds.navigation_view_login_other_firm).performClick())
        val intent: Intent = shadowOf(main).nextStartedActivity
        val enter = Robolectric.buildActivity(EnterActivity::class.java, intent).setup().get()
        // The drawer's intent opens the same chooser, which is built here from the recorded
        // intent.
        awaitTicking { (enter.screen() as? ChooseServiceFragment)?.viewModel?.step?.value == 2 }
        tapRow(enter.screen() as ChooseServiceFragment, "Salem")
        // EnterActivity finishes itself after the switch; firm 2's settings and a new token are
        // checked only after that point.
        awaitTicking { enter.isFinishing }
        assertEquals("2", prefs.getString("FirmId"))
        assertEquals("Capitol Taxi", prefs.getString("Service"))
        assertTrue(prefs.getString("token").isNotEmpty() && prefs.getString("token") != oldToken)
        // The app starts again from EnterActivity, which goes on to the main screen on the new firm.
        val restart = shadowOf(enter).nextStartedActivity
        // The restart intent is built into a fresh EnterActivity. With a token already stored, it
        // starts GeneralActivity without showing a screen to type into.
        val again = Robolectric.buildActivity(EnterActivity::class.java, restart).setup().get()
        awaitTicking { shadowOf(again).peekNextStartedActivity() != null }
        val next = shadowOf(again).nextStartedActivity
        assertEquals(GeneralActivity::class.java.name, next.component!!.className)
        assertNotEquals(oldToken, prefs.getString("token"))
        // The main screen on the new firm calls the new firm's dispatcher.
        val newMain = Robolectric.buildActivity(GeneralActivity::class.java, next).setup().get()
        awaitTicking { newMain.appInitializrViewModel.initializationState.value?.success == true }
        // Granted before the tap, so the only thing left to check is the call intent recorded
        // below.
        shadowOf(newMain.application).grantPermissions(Manifest.permission.CALL_PHONE)
        assertTrue(newMain.findViewById<View>(ViewIds.navigation_view_say_about_trouble).performClick())
        awaitTicking { newMain.supportFragmentManager.findFragmentByTag("SendProblem")?.view != null }
        newMain.supportFragmentManager.findFragmentByTag("SendProblem")!!.requireView().findViewById<View>(ViewIds.call_to_disp).performClick()
        // The number is firm 2's dispatcher, which shows the new main screen reads firm 2's
        // settings. The space after "tel:" is in the URI as the app builds it.
        assertEquals("tel: +15035550200", shadowOf(newMain).nextStartedActivity.dataString)
    }

    @Test
    fun nearestFirmChosenByLocation() {
        // The nearby lookup uses the server's directory through the same URL.
        prefs.putValue("nearbyUrl", server.directoryUrl)
        val activity = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        awaitTicking { (activity.screen() as? ChooseServiceFragment)?.viewModel?.step?.value == 2 }
        val chooser = activity.screen() as ChooseServiceFragment
        // The permission is granted in the shadow first, so the app's own check passes when the
        // button is clicked.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(chooser.requireView().findViewById<View>(R.id.choose_service_get_my_town).performClick())
        // The system grants the location permission asked for with request code 12.
        chooser.onRequestPermissionsResult(12, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        awaitTicking { activity.supportFragmentManager.findFragmentByTag("NearestServ")?.view != null }
        val nearest = activity.supportFragmentManager.findFragmentByTag("NearestServ")!!
        // The fix is stamped with the current wall and elapsed-realtime clocks, so its age reads
        // as close to zero.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.5200; longitude = -122.6750; accuracy = 10f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // Hands the fix to the location listeners registered with the shadow LocationManager.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        var row: View? = null
        awaitTicking {
            // A firm's row in its town's list.
            row = views(nearest.requireView()).firstOrNull {
                (it.parent as? View)?.id == R.id.nearest_services_nested_services_list &&
                    it.findViewById<TextView>(R.id.choose_service_item_title)?.text?.toString() == "Rose City Cabs"
            }
            row != null
        }
        // Salem's firm is farther than the nearby radius and is not offered.
        assertTrue(views(nearest.requireView()).none { it is TextView && it.text.toString() == "Capitol Taxi" })
        // Tapping the nearby firm saves the same town, firm and id 1 that the chooser saves in
        // firmChosenAndSaved.
        assertTrue(row!!.performClick())
        awaitTicking { activity.screen() is EnterPhoneFragment }
        assertEquals("Portland", prefs.getString("Town"))
        assertEquals("Rose City Cabs", prefs.getString("Service"))
        assertEquals("1", prefs.getString("FirmId"))
    }
}
