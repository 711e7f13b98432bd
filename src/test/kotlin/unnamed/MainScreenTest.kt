/*
 * Runs GeneralActivity, the main screen, under Robolectric against the StandIn rule's server. Each
 * test sets up prefs and the server's backend data first, then waits on the activity's view models
 * and views. Some tests sign in with signIn() and build the activity themselves, so prefs can be
 * changed before start-up: a stale token, a closed port or a wrong PIN hash. Others take a ready
 * screen from openMainScreen. Outcomes are read from prefs, from server.backend and
 * server.control, and from the intents that shadowOf(activity) records instead of launching.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import java.time.Duration
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import java.net.ServerSocket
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
import telsanix.all.ui.secondary_screens.FragmentContainerActivity

/** The main screen at work: start-up loading, re-login, the map type, the drawer, the dispatcher call. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val phone = "+15035551234"
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    /** Signs in as the start does and keeps the PIN's hash as the password screen does. */
    private fun signIn() {
        // These four values are stored first, so prefs already hold the country, town, service and
        // phone when signInThroughStandIn runs.
        listOf("Country" to "USA", "Town" to "Portland", "Service" to "Rose City Cabs", "client_phone" to phone)
            .forEach { prefs.putValue(it.first, it.second) }
        signInThroughStandIn(server, phone)
        // Stores the hex of the SHA-512 digest of the last code the server sent to this phone; !!
        // fails the test if no code was sent.
        prefs.putValue("dbgiw", hex("SHA-512", server.control.lastCode(phone)!!))
    }

    private fun list(activity: GeneralActivity, id: Int) = activity.findViewById<RecyclerView>(id).apply {
        // Lays the list out at 1000 by 2000 so that findViewHolderForAdapterPosition finds bound
        // rows.
        measure(0, 0); layout(0, 0, 1000, 2000)
    }

    @Test
    fun startUpLoadsAndShowsUserTariffsAndCars() {
        signIn()
        // Granted before the activity is built, so the permission is already in place during
        // start-up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The name and email are changed on the backend's user record before start-up, so the
        // drawer can show them only if start-up loaded the user from the server.
        server.backend.users["1:$phone"]!!.apply { name = "Ann Lee"; email = "ann@example.com" }
        val activity = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        // A success in initializationState marks the end of start-up; the drawer header, the
        // tariff list and the device info are checked only after it.
        awaitMain { activity.appInitializrViewModel.initializationState.value?.success == true }
        assertEquals("Ann Lee", activity.findViewById<TextView>(ViewIds.navigation_view_username).text.toString())
        assertEquals("ann@example.com", activity.findViewById<TextView>(ViewIds.navigation_view_user_email).text.toString())
        val tariffs = list(activity, ViewIds.general_bottomsheet_car_classes_list)
        awaitMain { tariffs.adapter?.itemCount == 2 }
        // The device info sent during start-up is expected to contain the town's name in lower
        // case.
        assertTrue(server.backend.users["1:$phone"]!!.deviceInfo!!.contains("portland"))

        // The location button with a fix near the firm's centre.
        awaitMain { activity.appInitializrViewModel.networkState.value == true }
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS provider is enabled before the click and the fix is simulated after it, so the
        // fix arrives after the button has asked for a location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.findViewById<View>(ViewIds.general_view_check_location_button).performClick()
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.5230; longitude = -122.6810; accuracy = 5f; time = System.currentTimeMillis()
        })
        // The free cars around the fix and the nearest one's time, as the screen's location view model holds them.
        val nearby = activity.locationDependViewModel.locationDependLiveData
        // Two free cars are expected near the fix, with 2 as the nearest car's arrive time; that
        // same number is later formatted into duration_driver on the pin.
        awaitMain { nearby.value?.driversForShow?.size == 2 }
        assertEquals(2, nearby.value!!.driverArriveTime)
        // Drawn on the map as car markers, with the nearest one's time on the pin.
        awaitMain { activity.telsaNixMapManager.orderInfoHelper.markers.size() == 2 }
        val time = activity.findViewById<TextView>(ViewIds.general_view_time_when_driver_arrive_text)
        awaitMain { time.isShown && time.text == activity.getString(telsanix.portland.R.string.duration_driver, 2) }
    }

    @Test
    fun a401WithAStoredPinSignsInAgain() {
        signIn()
        // The server does not know this token, so the first authorised call during start-up is
        // refused.
        prefs.putValue("token", "expired")
        val activity = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        awaitMain { activity.appInitializrViewModel.initializationState.value?.success == true }
        assertNotEquals("expired", prefs.getString("token"))
        // Success is expected with a fresh token that server.backend maps to this phone's user
        // key, which only a sign-in with the stored PIN hash can give.
        assertEquals("1:$phone", server.backend.userKey(prefs.getString("token")))
    }

    @Test
    fun anUnreachableServerIsLookedUpAgainInTheDirectory() {
        signIn()
        // Binds an ephemeral port and closes it at once, so connecting to that port is refused
        // unless something else takes it.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        prefs.putValue("Port", "$closedPort")
        val activity = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        awaitMain { activity.appInitializrViewModel.initializationState.value?.success == true }
        // Start-up is expected to succeed only after the firm's server is looked up again; the
        // port found there replaces the closed one in prefs.
        assertEquals("${server.httpPort}", prefs.getString("Port"))
    }

    @Test
    fun aFailedSignInAgainWipesTheSettingsAndReturnsToTheStart() {
        signIn()
        prefs.putValue("token", "expired")
        // The stored hash is of a PIN the server never sent, so the sign-in after the refused
        // token fails.
        prefs.putValue("dbgiw", hex("SHA-512", "wrong"))
        val activity = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        awaitMain { activity.isFinishing }
        assertEquals(EnterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // getString gives an empty string for a missing key, so these checks hold once the
        // settings are wiped.
        assertEquals("", prefs.getString("FirmId"))
        assertEquals("", prefs.getString("token"))
    }

    @Test
    fun theChosenMapTypeIsShownAndKept() {
        val activity = openMainScreen(server, phone)
        val map = activity.telsaNixMapManager.googleMap!!
        activity.findViewById<View>(ViewIds.general_view_choose_map_type_button).performClick()
        awaitMain { activity.findViewById<View>(ViewIds.map_type_card_view).visibility == View.VISIBLE }
        val types = list(activity, ViewIds.map_types_list)
        // Row 3 of the map type list is expected to give the hybrid map type, to be stored as "3"
        // under current_map, and to leave no tile overlay.
        types.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        awaitMain { map.mapType == GoogleMap.MAP_TYPE_HYBRID }
        assertEquals("3", prefs.getString("current_map"))
        assertTrue(map.tileOverlays.isEmpty())

        activity.findViewById<View>(ViewIds.general_view_choose_map_type_button).performClick()
        // The list is laid out again because the card was reopened. Row 1 is expected to switch
        // the base map off and draw tiles from a single UrlTileProvider instead.
        list(activity, ViewIds.map_types_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        awaitMain { map.tileOverlays.size == 1 }
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.mapType)
        // getTileUrl(1, 2, 3) builds a URL from x, y and zoom; only its host name is checked.
        assertTrue((map.tileOverlays[0].tileProvider as com.google.android.gms.maps.model.UrlTileProvider).getTileUrl(1, 2, 3).host.contains("2gis"))
    }

    @Test
    fun aDrawerItemOpensItsScreen() {
        val activity = openMainScreen(server, phone)
        activity.findViewById<View>(ViewIds.general_view_open_navigation_view_button).performClick()
        val drawer = activity.findViewById<DrawerLayout>(ViewIds.general_view_navigation_drawer)
        // The drawer slides in as the frames go by.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        activity.findViewById<View>(ViewIds.navigation_view_driver_management_button).performClick()
        val next = shadowOf(activity).nextStartedActivity
        // The driver management item is expected to start an intent whose int extra flag is 8;
        // that same intent then builds FragmentContainerActivity.
        assertEquals(8, next.getIntExtra("flag", -1))
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, next).setup().get()
        awaitMain { screen.supportFragmentManager.fragments.any { it is DriverManagerFragment2 } }
    }

    @Test
    fun theDispatcherIsCalledFromTheStartUpErrorScreen() {
        signIn()
        // The firm's server and the directory are out of reach.
        val closed = ServerSocket(0).use { it.localPort }
        // The firm's port and the directory URL both point at the closed local port, so start-up
        // can reach neither and ends on the error screen with the call button.
        prefs.putValue("Port", "$closed")
        prefs.putValue("directoryUrl", "http://127.0.0.1:$closed/apim/v1/ru/")
        // With CALL_PHONE granted, the click is expected to start an ACTION_CALL intent to the
        // dispatcher's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val activity = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        val call = activity.findViewById<View>(ViewIds.general_view_dispatcher_call_button)
        awaitMain { call.isShown }
        call.performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel: +15035550100", dial.data.toString())
    }
}
