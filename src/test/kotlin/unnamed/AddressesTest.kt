/*
 * Drives the main screen's address entry under Robolectric against the server held by the StandIn
 * rule, and checks both the visible text and the points held by the current order's view model.
 * Each test starts from mainScreen, which waits until the created-orders model has settled. The
 * shared helpers then act on the screen: tap clicks a view and idles the main looper; typeAndPick
 * and pick type into the address fragment and click the matching row once the adapter has caught
 * up with its view model; dragTo moves the map camera and waits for both the pickup name and a
 * price. A pick counts as finished only when the address fragment's tag has left the fragment
 * manager, so the next step always acts on the main screen. The names and coordinates asserted
 * come from the server's seed data.
 */
package unnamed

import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.all.utils.AnimationUtils

/** Pickup, destination and stops set on the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AddressesTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh rule and server.
     * server, app and prefs are getters, so they are read while the test runs, after the rule has
     * set up.
     */
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    /**
     * The app's key-value store, reached through the base component. Tests that need a setting
     * write it here before opening the main screen, as theMapSearchNamesThePinWhenTheFirmCannot
     * does with mapSearchUrl.
     */
    private val prefs get() = app.getBaseComponent().provideStore()

    /** The main screen once its start has settled: no orders, so it follows the order being composed. */
    private fun mainScreen(): GeneralActivity = openMainScreen(server).also { main ->
        awaitTicking { main.createdOrdersMainViewModel.message.value == -80 }
    }

    /**
     * The cast throws if no fragment holds this tag or it has another type, so call this only
     * after a tap has opened the address screen.
     */
    private fun GeneralActivity.addressScreen() = supportFragmentManager.findFragmentByTag("TypeAddressNewFragment") as VoiceAddressFragment

    private fun GeneralActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A getter, so each access reads the view model's current points, and assertions see the state
     * after the latest step.
     */
    private val GeneralActivity.points get() = currentOrderViewModel.pointsState.points

    /** Types into the open address screen and picks the listed match with this title. */
    private fun GeneralActivity.typeAndPick(query: String, title: String) {
        val screen = addressScreen()
        // Setting the field's text is the only input given here; pick then waits for a result with
        // the wanted title.
        screen.requireView().findViewById<EditText>(ViewIds.type_address_input_field).setText(query)
        pick(screen, title)
    }

    private fun GeneralActivity.pick(screen: VoiceAddressFragment, title: String) {
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list)
        // Waits for two things: the view model holds the title, and the adapter shows as many rows
        // as the model has addresses. Clicking before the adapter matches could hit a row from an
        // older result list.
        awaitTicking { VoiceAddressFragment.getViewModel(screen).addresses.any { it.title == title } && list.adapter?.itemCount == VoiceAddressFragment.getViewModel(screen).addresses.size }
        // The position comes from the model's list, which the wait above has made equal in size to
        // the adapter's rows.
        val position = VoiceAddressFragment.getViewModel(screen).addresses.indexOfFirst { it.title == title }
        list.row(position, 4000).performClick()
        // The pick is complete only once the address fragment is gone; until then, later taps
        // would land on the address screen rather than the main screen.
        awaitTicking { supportFragmentManager.findFragmentByTag("TypeAddressNewFragment") == null }
    }

    /** Taps the main screen's view and runs what the tap starts. */
    private fun GeneralActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Idling runs every task the click posted, so a fragment or dialog the click opens can be
        // looked up by tag on the very next line.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The pickup and destination typed on the main screen: Union Station, then the airport. */
    private fun GeneralActivity.typeUnionStationToTheAirport() {
        // The pickup is picked first and the destination second, which the tests rely on when they
        // read points[0] and points[1].
        tap(ViewIds.general_view_first_point_container)
        typeAndPick("Union", "Union Station")
        tap(ViewIds.general_view_second_point_text)
        typeAndPick("airport", "Portland International Airport")
    }

    @Test
    fun typedSearchPicksPickupAndDestination() {
        val main = mainScreen()
        main.typeUnionStationToTheAirport()
        // These coordinates are "lat,lon" with no space, as the typed search returns them. The
        // map-search path in theMapSearchNamesThePinWhenTheFirmCannot yields "45.5289, -122.6768",
        // with a space.
        assertEquals(listOf("45.5289,-122.6768", "45.5887,-122.5975"), main.points.map { it.coordinates })
        assertEquals("Union Station", main.text(ViewIds.general_view_first_point_text))
        assertEquals("Portland International Airport", main.text(ViewIds.general_view_second_point_text))
        // The route of the price calculation is drawn between them.
        awaitTicking { main.telsaNixMapManager.googleMap!!.polylines.isNotEmpty() }
    }

    @Test
    fun aMissingHouseNumberIsAskedForAndAdded() {
        val main = mainScreen()
        main.tap(ViewIds.general_view_first_point_container)
        // A typed house comes without its number (an organisation is never asked for one).
        main.typeAndPick("Broadway 800", "SW Broadway, 800")
        // With a pickup that has no house number, tapping create order is expected to open the
        // TypeHouse dialog rather than send the order at once.
        main.tap(ViewIds.general_view_create_order_button)
        val dialog = main.supportFragmentManager.findFragmentByTag("TypeHouse") as TypeHouseDialog
        dialog.requireView().findViewById<EditText>(ViewIds.type_house_input).setText("800")
        dialog.requireView().findViewById<View>(ViewIds.type_house_commit).performClick()
        // Only the dialog's commit sends the order. The test waits for the server to record an id,
        // then reads the house number of the order's first point from the server side.
        awaitTicking { server.control.lastOrderId() != null }
        assertEquals("800", server.control.order(server.control.lastOrderId()!!).points[0].house)
    }

    /** Drags the map to the point and waits for the pickup's price, as a user pauses between drags. */
    private fun GeneralActivity.dragTo(lat: Double, lon: Double, pickup: String) {
        telsaNixMapManager.googleMap!!.drag(CameraUpdateFactory.newLatLng(LatLng(lat, lon)))
        // The wait needs both the pickup text and the price state's data. Waiting on the text
        // alone would let the next drag start before a price came, and the later drags in
        // theMapPinFillsTheAddress depend on a price having arrived.
        awaitTicking { text(ViewIds.general_view_first_point_text) == pickup && currentOrderViewModel.stateLiveData.value?.data != null }
    }

    @Test
    fun theMapPinFillsTheAddress() {
        val main = mainScreen()
        main.dragTo(45.5290, -122.6769, "Union Station")
        assertEquals("Union Station", main.points[0].name)
        // Later drags, after a price has come, set a new pickup each.
        main.dragTo(45.5189, -122.6793, "Pioneer Courthouse Square")
        main.dragTo(45.5122, -122.6509, "SE Hawthorne Blvd, 1500")
        // single() shows that the three drags replaced the pickup each time: the order still has
        // one point, not three.
        assertEquals("SE Hawthorne Blvd, 1500", main.points.single().name)
    }

    @Test
    fun thePickupIsChosenAmongTheAddressesNearThePin() {
        val main = mainScreen()
        main.dragTo(45.5290, -122.6769, "Union Station")
        main.tap(ViewIds.general_view_first_point_container)
        // The nearest button belongs to the address fragment, but tap finds it through the
        // activity, because the fragment's view is part of the activity's view hierarchy.
        val nearest = main.addressScreen().requireView().findViewById<View>(ViewIds.type_address_nearest)
        awaitTicking { nearest.isShown }
        main.tap(ViewIds.type_address_nearest)
        val screen = main.supportFragmentManager.findFragmentByTag("NearestAddressesFragment") as NearestAddressesFragment
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.nearest_addresses_list)
        // The expected order puts the address right at the pin (about 0.0001° away) before the
        // square (about 0.01° away in latitude).
        assertEquals(listOf("Union Station", "Pioneer Courthouse Square"), (0..1).map { texts(list.row(it))[0] })
        list.row(1).performClick()
        // Both fragments must be gone: choosing a nearby address closes the nearest list and the
        // address screen under it.
        awaitTicking { main.supportFragmentManager.fragments.none { it is VoiceAddressFragment || it is NearestAddressesFragment } }
        assertEquals("Pioneer Courthouse Square", main.text(ViewIds.general_view_first_point_text))
        // Choosing a nearby address replaces the dragged pickup rather than adding a stop, so
        // there is still exactly one point.
        assertEquals("Pioneer Courthouse Square", main.points.single().name)
    }

    @Test
    fun useMapLeavesTheMapPickingThePoint() {
        val main = mainScreen()
        main.dragTo(45.5290, -122.6769, "Union Station")
        main.tap(ViewIds.general_view_second_point_text)
        // No idle follows this click; the wait on the commit button's visibility below does the
        // ticking until the map-choose mode appears.
        main.addressScreen().requireView().findViewById<View>(ViewIds.type_address_choose_from_map).performClick()
        val commit = main.findViewById<View>(ViewIds.general_view_commit_map_choose)
        // The destination is then picked on the map, with its commit button.
        awaitTicking { commit.isShown }
        // The pair (true, 1) is what the edit-state LiveData is expected to hold while the tapped
        // destination is being chosen on the map.
        assertEquals(true to 1, main.currentOrderViewModel.statePointEditLiveData.value)
    }

    /**
     * The drag's search answers while the main thread is busy, so its "searching" state
     * and its result wait together. The pin's pulse still ends and the arrival time (or, with no
     * car near, its brick) shows. The looper is run task by task: an endless pulse never lets it idle.
     */
    @Test
    fun aSearchAnsweredBeforeTheScreenRanStillEndsThePinsPulse() {
        val main = mainScreen()
        val looper = shadowOf(Looper.getMainLooper())
        main.telsaNixMapManager.googleMap!!.drag(CameraUpdateFactory.newLatLng(LatLng(45.5290, -122.6769)))
        var tasks = 0
        // The drag starts the pulse; its debounced step starts the search and then ends the drag's state.
        while (!main.isKeyboardShown && tasks++ < 5000) looper.runOneTask()
        while (main.isKeyboardShown && tasks++ < 5000) looper.runOneTask()
        // Sleeping 1.5 s without running the looper lets the search answer off the main thread
        // while nothing on the main thread runs. This sets up the busy-thread case the test is
        // about.
        Thread.sleep(1500)
        fun shown(id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE
        // Done means three things at once: no running animation, the pickup named, and either the
        // arrival time or the brick visible.
        val done = { AnimationUtils.runningAnimation?.isRunning != true && main.text(ViewIds.general_view_first_point_text) == "Union Station" &&
            (shown(ViewIds.general_view_time_when_driver_arrive_text) || shown(ViewIds.general_view_placeholder_brick)) }
        // The deadline is 10 s of wall-clock time. When the looper has nothing due, the loop
        // sleeps 5 ms so background work can post its result, instead of spinning.
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            looper.runOneTask()
            if (looper.isIdle) Thread.sleep(5)
        }
        // Checking done() again turns a timeout into an assertion failure rather than a silent
        // pass.
        assertTrue(done())
        // A later drag leaves no pulse running either.
        main.dragTo(45.5189, -122.6793, "Pioneer Courthouse Square")
        assertTrue(AnimationUtils.runningAnimation?.isRunning != true)
    }

    /** The firm's server can't name the pin (HTTP 500), so the map search names it. */
    @Test
    fun theMapSearchNamesThePinWhenTheFirmCannot() {
        // Makes the server answer this path with HTTP 500, so the pin lookup always fails for this
        // test.
        server.control.fail("map/get/address_by_coords", 500)
        // Points the app's map search at the rule's server before the screen opens, so the
        // fallback lookup reaches seed data.
        prefs.putValue("mapSearchUrl", server.mapSearchUrl)
        val main = mainScreen()
        val map = main.telsaNixMapManager.googleMap!!
        // Nothing of the seed lies near this spot.
        map.drag(CameraUpdateFactory.newLatLng(LatLng(45.40, -122.90)))
        // The not-found string is searched for among all texts under the window's decor view,
        // wherever the screen shows it.
        awaitTicking { texts(main.window.decorView).contains(main.getString(telsanix.portland.R.string.address_can_not_found)) }
        // A failed lookup adds no point; the second drag below must add the pickup alone.
        assertTrue(main.points.isEmpty())
        map.drag(CameraUpdateFactory.newLatLng(LatLng(45.5290, -122.6769)))
        awaitTicking { main.points.firstOrNull()?.name == "Union Station" }
        assertEquals("45.5289, -122.6768", main.points[0].coordinates)
        assertEquals("Union Station", main.text(ViewIds.general_view_first_point_text))
    }

    /** The firm's server answers the pin's lookup with an error other than 500: the search's progress ends. */
    @Test
    fun aFailedPinLookupEndsTheSearchsProgress() {
        server.control.fail("map/get/address_by_coords", 404)
        val main = mainScreen()
        main.telsaNixMapManager.googleMap!!.drag(CameraUpdateFactory.newLatLng(LatLng(45.5290, -122.6769)))
        // Both conditions are needed: the error flag alone could be set while the progress view is
        // still visible.
        awaitTicking { main.locationDependViewModel.locationDependLiveData.value!!.searchAddressError &&
            main.findViewById<View>(ViewIds.general_view_placeholder_progress).visibility != View.VISIBLE }
        assertTrue(main.points.isEmpty())
    }

    @Test
    fun aStopIsAddedAndAnotherRemoved() {
        val main = mainScreen()
        main.typeUnionStationToTheAirport()
        // The add-stop button is expected to be visible once both the pickup and the destination
        // are set.
        assertTrue(main.findViewById<View>(ViewIds.general_view_add_point_button).isShown)
        main.tap(ViewIds.general_view_add_point_button)
        main.typeAndPick("Pioneer", "Pioneer Courthouse Square")
        assertEquals(listOf("Union Station", "Portland International Airport", "Pioneer Courthouse Square"), main.points.map { it.title })
        // With three points, the second line shows the destination and the last stop joined by an
        // arrow.
        assertEquals("Portland International Airport ➔ Pioneer Courthouse Square", main.text(ViewIds.general_view_second_point_text))

        // With three points the destination opens the points editor; the first stop is removed.
        main.tap(ViewIds.general_view_second_point_text)
        val dialog = main.supportFragmentManager.findFragmentByTag("MultiplePointsEditDialog") as MultiplePointsEditDialog
        val list = dialog.requireView().findViewById<RecyclerView>(ViewIds.multiple_points_list)
        // The editor lists only the points after the pickup, so three points give two rows. Each
        // row reads as title, street with house, then town.
        assertEquals(listOf("Portland International Airport, NE Airport Way 7000, Portland", "Pioneer Courthouse Square, SW Broadway 701, Portland"),
            (0..1).map { list.row(it).findViewById<TextView>(ViewIds.multiple_point_address).text.toString() })
        val first = list.row(0)
        assertEquals(2, list.adapter!!.itemCount)
        // Removing row 0 drops the airport, which leaves the pickup and the square, matching the
        // assertion below.
        first.findViewById<View>(ViewIds.multiple_point_remove).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Union Station", "Pioneer Courthouse Square"), main.points.map { it.title })
        // With two points left, the second line shows only the destination, with no arrow.
        assertEquals("Pioneer Courthouse Square", main.text(ViewIds.general_view_second_point_text))
    }

    @Test
    fun voiceInputFillsTheQuery() {
        val main = mainScreen()
        main.tap(ViewIds.general_view_first_point_container)
        val screen = main.addressScreen()
        screen.requireView().findViewById<View>(ViewIds.type_address_voice_and_clear_button).performClick()
        // The click starts speech recognition; idling lets the recognizer be created, so
        // getLatestSpeechRecognizer below has one to return.
        shadowOf(Looper.getMainLooper()).idle()
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Pioneer Courthouse")) }
        // Delivers the recognized phrase as if spoken; the next idle lets the fragment write it
        // into the field.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pioneer Courthouse", screen.requireView().findViewById<EditText>(ViewIds.type_address_input_field).text.toString())
        main.pick(screen, "Pioneer Courthouse Square")
        assertEquals("Pioneer Courthouse Square", main.text(ViewIds.general_view_first_point_text))
    }
    @Test
    fun noStopIsOfferedPastFivePoints() {
        val main = mainScreen()
        main.typeUnionStationToTheAirport()
        // Three stops on top of the pickup and destination make five points in all.
        listOf("Pioneer" to "Pioneer Courthouse Square", "Hawthorne 1500" to "SE Hawthorne Blvd, 1500", "23rd 200" to "NW 23rd Ave, 200").forEach {
            main.tap(ViewIds.general_view_add_point_button)
            main.typeAndPick(it.first, it.second)
        }
        assertEquals(5, main.points.size)
        main.tap(ViewIds.general_view_add_point_button)
        // After five points, the add-stop tap opens no address screen, so no fragment carries the
        // tag.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("TypeAddressNewFragment"))
    }

    @Test
    fun aStreetListsItsHousesAndOneIsPicked() {
        val main = mainScreen()
        main.tap(ViewIds.general_view_first_point_container)
        val screen = main.addressScreen()
        val model = VoiceAddressFragment.getViewModel(screen)
        val input = screen.requireView().findViewById<EditText>(ViewIds.type_address_input_field)
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list)
        input.setText("Hawthorne")
        // Waits for a result of type street, and for the adapter to match the model, before
        // clicking it.
        awaitTicking { model.addresses.any { it.type == "street" } && list.adapter?.itemCount == model.addresses.size }
        list.row(model.addresses.indexOfFirst { it.type == "street" }, 4000).performClick()
        // The street's name fills the field and the screen lists its houses instead.
        awaitTicking { model.addresses.size == 3 && model.addresses.all { it.type == "address" } && model.loadingState.value == false }
        // The field keeps the street name with a trailing space, ready for a house number to be
        // typed.
        assertEquals("SE Hawthorne Blvd ", input.text.toString())
        assertEquals(listOf("1500", "2500", "3500"), model.addresses.map { it.house })
        // Row 1 is the second house, 2500, which sets both the pickup text and the point's
        // coordinates and house.
        list.row(1, 4000).performClick()
        awaitTicking { main.supportFragmentManager.findFragmentByTag("TypeAddressNewFragment") == null }
        assertEquals("SE Hawthorne Blvd, 2500", main.text(ViewIds.general_view_first_point_text))
        assertEquals("45.5121,-122.6405", main.points[0].coordinates)
        assertEquals("2500", main.points[0].house)
    }
}
