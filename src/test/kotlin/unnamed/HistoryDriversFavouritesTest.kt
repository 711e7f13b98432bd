/*
 * Each test fills the store, signs in, lets the server finish any rides, builds GeneralActivity
 * with Robolectric and waits for its initialization to report success. Some drawer items start
 * FragmentContainerActivity with an int "flag" extra. The tests rebuild that activity from the
 * started intent and inspect the fragment in fragment_container. Other items add tagged fragments
 * to the main screen's own fragment manager, which tagged idles and looks up. Results are checked
 * on both sides: views and view models on the device, and the server's control and backend records
 * of orders, favourite drivers and favourite addresses. The main looper is idled after clicks
 * whose work is posted, before anything they start or add is read.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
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
import java.util.Date
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.custom_views.FavoriteAddressView
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.portland.R

/**
 * Issues 14 and 15 through the main screen's drawer and the screens it opens (ride history, help,
 * drivers, favourite addresses), against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryDriversFavouritesTest {
    /**
     * JUnit 4 creates this class once per test, so every test gets its own StandIn and server.
     */
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    /**
     * The same number is written to the store as client_phone and passed to sign-in; the backend's
     * user records are read under "1:" plus this number.
     */
    private val phone = "+15035551234"
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    /** A ride from the Pearl District to Hollywood that the driver has finished. */
    private fun finishedRide(house: String): Int = runBlocking {
        // Two points, pickup first; only the pickup's house comes from the parameter, so an empty
        // argument gives a pickup without a house number.
        val json = """{"points":[{"lat":45.5289,"lon":-122.6768,"city":"Portland","street":"NW Everett St","house":"$house"},""" +
            """{"lat":45.5887,"lon":-122.5975,"city":"Portland","street":"NE Sandy Blvd","house":"4400"}]}"""
        // The order is made through the app's own repository with the stored token, so sign-in
        // must come first; data!! fails the test if no order came back, and the server then moves
        // it to on_the_way and then to end.
        app.getBaseComponent().provideRepository().createOrder(prefs.token, json).data!!.id
    }.also { server.control.setStatus(it, "on_the_way"); server.control.setStatus(it, "end") }

    /** Signs in, lets the driver finish the rides given, then opens the main screen as openMainScreen does. */
    private fun mainScreenAfterRides(vararg houses: String): Pair<GeneralActivity, List<Int>> {
        // These store values are written before sign-in, the rides and the activity, so every
        // later step finds them.
        listOf("Country" to "USA", "Town" to "Portland", "Service" to "Rose City Cabs", "client_phone" to phone)
            .forEach { prefs.putValue(it.first, it.second) }
        signInThroughStandIn(server, phone)
        // The ids keep argument order; the history test reverses them for its newest-first check.
        val rides = houses.map { finishedRide(it) }
        // setup() runs the activity through create, start, resume and visible, so the drawer views
        // exist before any click.
        val main = Robolectric.buildActivity(GeneralActivity::class.java).setup().get()
        // The condition stays false while the state is null or success is false.
        awaitMain { main.appInitializrViewModel.initializationState.value?.success == true }
        return main to rides
    }

    /** Taps a drawer item and opens the screen container it starts, with the flag it starts it with. */
    private fun openFromDrawer(main: GeneralActivity, item: Int, flag: Int): FragmentContainerActivity {
        main.findViewById<View>(item).performClick()
        // The click's work is posted, so the looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        return container(shadowOf(main).nextStartedActivity, flag)
    }

    private fun container(intent: Intent, flag: Int): FragmentContainerActivity {
        assertEquals(FragmentContainerActivity::class.java.name, intent.component!!.className)
        // The -1 default makes a missing extra fail instead of matching flag 0.
        assertEquals(flag, intent.getIntExtra("flag", -1))
        // The container is built from the very intent the drawer started, so it sees the same
        // extras.
        return Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
    }

    private fun GeneralActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * !! fails the test if the container shows no fragment yet.
     */
    private fun shown(activity: FragmentContainerActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    @Test
    fun historyListsTheRidesAndARepeatFillsTheCurrentOrder() {
        // rides[1] has an empty house, and as the newest it becomes row 0.
        val (main, rides) = mainScreenAfterRides("1207", "")
        val history = openFromDrawer(main, ViewIds.navigation_view_address_history, 0)
        val screen = shown(history) as LastRidesFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.last_rides_items)
        // Both rides must be in the adapter before the paged list is read.
        awaitMain { list.adapter?.itemCount == 2 }
        // The newest ride comes first.
        assertEquals(rides.reversed(), (0..1).map { screen.presenter.pagedList!![it]!!.orderId })

        // Row 0 is rides[1], the ride created without a house, so the repeated pickup's house is
        // null.
        list.row(0).findViewById<View>(ViewIds.last_rides_repeat_ride).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val points = main.currentOrderViewModel.pointsState.points
        assertEquals(listOf("NW Everett St", "NE Sandy Blvd"), points.map { it.street })
        // The pickup without a house number comes as its name (the street here).
        assertEquals(listOf(null, "4400"), points.map { it.house })
        // Coordinates are latitude and longitude joined by a comma without a space.
        assertEquals("45.5289,-122.6768", points[0].coordinates)
        awaitTicking { main.text(ViewIds.general_view_first_point_text) == "NW Everett St" }
        // The destination keeps its house, shown as street, comma, house.
        assertEquals("NE Sandy Blvd, 4400", main.text(ViewIds.general_view_second_point_text))
    }

    @Test
    fun theHistoryRecreatedOnARotationStillClosesWithOneBack() {
        // No rides are needed; only the back stack is under test.
        val (main, _) = mainScreenAfterRides()
        main.findViewById<View>(ViewIds.navigation_view_address_history).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys and rebuilds the container as a rotation would.
        val history = Robolectric.buildActivity(FragmentContainerActivity::class.java, shadowOf(main).nextStartedActivity).setup().recreate()
        history.get().onBackPressed()
        // If the rebuild left an extra back-stack entry, the press would pop it and isFinishing
        // would stay false.
        assertTrue(history.get().isFinishing)
    }

    @Test
    fun aRideOfThreeHoursAgoMayBeRatedAndItsDriverCalledOnceAllowed() {
        val (main, rides) = mainScreenAfterRides("1207")
        // 3 * 3600_000L is 10,800,000 ms, three hours back; it is set before the history opens so
        // the list reads the older time.
        server.control.order(rides[0]).created = Date(System.currentTimeMillis() - 3 * 3600_000L)
        val history = openFromDrawer(main, ViewIds.navigation_view_address_history, 0)
        val screen = shown(history) as LastRidesFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.last_rides_items)
        awaitMain { list.adapter?.itemCount == 1 }
        // A ride may be rated for a day after it.
        assertTrue(list.row(0).findViewById<View>(ViewIds.last_rides_rate_ride).isShown)

        // Calling asks for CALL_PHONE; the test answers the request itself, with request code 10,
        // which the fragment has to match.
        list.row(0).findViewById<View>(ViewIds.last_rides_call_driver).performClick()
        screen.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial must start no call; ?. lets the check pass when nothing was started at all.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(history).nextStartedActivity?.action)
        screen.onRequestPermissionsResult(10, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Once granted, the started intent's data is "tel:" followed by the driver_phone the
        // server holds for that order's car.
        assertEquals("tel:" + server.control.order(rides[0]).car!!.s("driver_phone"), shadowOf(history).nextStartedActivity.data.toString())
    }

    @Test
    fun aDeletedRideLeavesTheHistory() {
        // Row 0 is the newer ride, rides[1], which is the one deleted; rides[0] should remain.
        val (main, rides) = mainScreenAfterRides("1207", "1300")
        val history = openFromDrawer(main, ViewIds.navigation_view_address_history, 0)
        // Looked up anew each time, since the shown fragment changes from the list to the details
        // and back.
        val list = { shown(history).view?.findViewById<RecyclerView>(R.id.last_rides_items) }
        awaitMain { list()?.adapter?.itemCount == 2 }

        list()!!.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val details = shown(history) as OrderHistoryFragment
        details.requireView().findViewById<View>(ViewIds.all_history_delete_order).performClick()
        // Deleting returns to the list; the wait covers both the switch and the reload down to one
        // ride.
        awaitMain { shown(history) is LastRidesFragment && list()?.adapter?.itemCount == 1 }
        assertEquals(listOf(rides[0]), listOf((shown(history) as LastRidesFragment).presenter.pagedList!![0]!!.orderId))
        // The server keeps the order and only flags it, so control.order still finds it.
        assertTrue(server.control.order(rides[1]).deleted)
    }

    @Test
    fun theProblemListOpensAGroupAndStartsTheComplaintMail() {
        val (main, _) = mainScreenAfterRides()
        // This item adds a SendProblem fragment to the main screen rather than starting a
        // container.
        main.findViewById<View>(ViewIds.navigation_view_say_about_trouble).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val methods = main.supportFragmentManager.findFragmentByTag("SendProblem")!!
            .requireView().findViewById<RecyclerView>(ViewIds.send_messages_methods)
        // The first way is the firm's support.
        methods.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Support opens the container with flag 18.
        val help = container(shadowOf(main).nextStartedActivity, 18)
        val problems = shown(help) as OrderProblemsFragment
        val items = problems.requireView().findViewById<RecyclerView>(R.id.all_order_problems)
        // One reader serves both levels of the list, since groups and their items share the
        // RecyclerView.
        val text = { i: Int -> items.row(i).findViewById<android.widget.TextView>(ViewIds.order_problem_text).text.toString() }
        // The firm's own problems: those without a type.
        awaitMain { items.adapter?.itemCount == 1 }
        assertEquals("Payment", text(0))
        // Tapping the group refills the same list with that group's items.
        items.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("I was charged twice"), (0 until items.adapter!!.itemCount).map(text))
        // Tapping an item opens the complaint form for it.
        items.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val complaint = shown(help) as ComplainFragment
        complaint.requireView().findViewById<View>(ViewIds.send_form).performClick()
        // The mail is started for a result, so it is read from nextStartedActivityForResult.
        val mail = shadowOf(help).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + prefs.getString("email_dlya_otzivov_voditelei"), mail.data.toString())
        // Requiring an @ keeps a blank store value from passing the mailto check above.
        assertTrue(prefs.getString("email_dlya_otzivov_voditelei").contains("@"))
        // The subject carries the chosen problem's text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("I was charged twice"))
    }

    @Test
    fun aDriverIsAddedByCallSignAndRemoved() {
        val (main, _) = mainScreenAfterRides()
        // Driver management opens with flag 8.
        val drivers = openFromDrawer(main, ViewIds.navigation_view_driver_management_button, 8)
        val screen = shown(drivers) as DriverManagerFragment2
        // Page 0 of the pager holds the favourite drivers list.
        val favorites = screen.pagerAdapter!!.getFragmentAt(0)
        // The first load is over once its progress view is gone.
        awaitMain { favorites.requireView().findViewById<View>(ViewIds.driver_manager_progress).visibility == View.GONE }

        screen.requireView().findViewById<View>(ViewIds.add_to_list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The add sheet lives in the container's manager; single() fails on none or several.
        val sheet = drivers.supportFragmentManager.fragments.filterIsInstance<AddDriverByIdFragment>().single()
        sheet.requireView().findViewById<EditText>(ViewIds.enter_promocode_of_friend_edit_text).setText("101")
        sheet.requireView().findViewById<View>(ViewIds.activate_button).performClick()
        val list = favorites.requireView().findViewById<RecyclerView>(ViewIds.driver_manager_child_drivers_list)
        awaitMain { list.adapter?.itemCount == 1 }
        // The backend keys favourite drivers in a map whose values are the call signs added.
        assertEquals(listOf(101), server.backend.users["1:$phone"]!!.favDrivers.values.toList())

        list.row(0).findViewById<View>(ViewIds.driver_manager_item_remove_from_list).performClick()
        val progress = favorites.requireView().findViewById<View>(ViewIds.driver_manager_progress)
        // Removal counts as done only when progress is hidden and the list is empty.
        awaitMain { progress.visibility == View.GONE && list.adapter?.itemCount == 0 }
        assertTrue(server.backend.users["1:$phone"]!!.favDrivers.isEmpty())
    }

    private fun <T : Fragment> tagged(main: GeneralActivity, tag: String): T {
        // Idling commits the transaction from the preceding click before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast is unchecked, so a wrong type shows up only where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return main.supportFragmentManager.findFragmentByTag(tag) as T
    }

    /** Opens the favourite addresses from the drawer and waits for their list. */
    private fun favourites(main: GeneralActivity): Pair<FavoriteAddressesFragment, RecyclerView> {
        main.findViewById<View>(ViewIds.navigation_view_favorite_addresses).performClick()
        val screen = tagged<FavoriteAddressesFragment>(main, "FavoriteAddresses")
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.favorite_addresses_other_list)
        // A set adapter means the list is ready, even if empty; callers wait for item counts
        // themselves.
        awaitMain { list.adapter != null }
        return screen to list
    }

    /**
     * Form fields are TextInputLayouts; editText!! fails the test if one has no inner EditText.
     */
    private fun FavoriteAddressFormFragment.field(id: Int) = requireView().findViewById<TextInputLayout>(id).editText!!

    @Test
    fun aFavouriteAddressIsSavedUsedAsThePickupAndDeleted() {
        val (main, _) = mainScreenAfterRides()
        val (screen, _) = favourites(main)
        screen.requireView().findViewById<View>(ViewIds.favorite_addresses_add_another).performClick()
        val search = tagged<VoiceAddressFragment>(main, "TypeAddressNewFragment")
        search.requireView().findViewById<EditText>(ViewIds.type_address_input_field).setText("Pioneer Courthouse")
        val results = search.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list)
        // The typed query should yield exactly one result.
        awaitMain { results.adapter?.itemCount == 1 }
        results.row(0).performClick()
        val form = tagged<FavoriteAddressFormFragment>(main, "FavoriteAddressFormFragment")
        // Picking the result fills the address field with its place name, not a street and house.
        assertEquals("Pioneer Courthouse Square", form.field(ViewIds.favorite_address_form_address).text.toString())
        form.requireView().findViewById<EditText>(ViewIds.favorite_address_form_title).setText("Office")
        // Tapping the entrance field opens EntranceFragment; the first entrance is picked once any
        // are listed.
        form.field(ViewIds.favorite_address_form_entrance).performClick()
        val entrances = tagged<EntranceEnterFragment>(main, "EntranceFragment")
        val entranceList = entrances.requireView().findViewById<RecyclerView>(ViewIds.edit_entrance_entrances_list)
        awaitMain { (entranceList.adapter?.itemCount ?: 0) > 0 }
        entranceList.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        form.requireView().findViewById<View>(ViewIds.favorite_address_form_confirm).performClick()
        val saved = server.backend.users["1:$phone"]!!.favorites
        // saved is read once, so the wait depends on the backend adding to this same map; a
        // non-zero addressId shows the form received the saved id.
        awaitMain { saved.size == 1 && form.addressId != 0 }
        assertEquals("Office", saved.values.single()["desc"])
        // x holds the latitude and y the longitude, both as strings.
        assertEquals(listOf("45.5189", "-122.6793"), listOf(saved.values.single()["x"], saved.values.single()["y"]))
        assertTrue(saved.values.single()["entrance"].toString().isNotEmpty())

        // Right after the save the form offers the address as the pickup of the current order.
        form.requireView().findViewById<View>(ViewIds.favorite_address_form_choice_as_first_point).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The pickup gets the saved coordinates in the same comma-joined form.
        assertEquals("45.5189,-122.6793", main.currentOrderViewModel.pointsState.points[0].coordinates)

        // Reopening builds a new list, which now holds the saved address.
        val (_, list2) = favourites(main)
        awaitMain { list2.adapter?.itemCount == 1 }
        list2.row(0).performClick()
        val delete = tagged<FavoriteAddressFormFragment>(main, "FavoriteAddressFormFragment")
        delete.requireView().findViewById<View>(ViewIds.favorite_address_form_delete).performClick()
        // The delete is confirmed through the yes button of the dialog tagged TelsaNixAlertDialog.
        tagged<YesNoDialogFragment>(main, "TelsaNixAlertDialog").requireView().findViewById<View>(ViewIds.button_yes).performClick()
        // The backend map must be empty and the form gone before the list is checked for zero
        // rows.
        awaitMain { saved.isEmpty() && main.supportFragmentManager.findFragmentByTag("FavoriteAddressFormFragment") == null }
        awaitMain { list2.adapter?.itemCount == 0 }
    }

    @Test
    fun aHomeHouseFromAStreetsListIsSavedShownAndUsedAsThePickup() {
        val (main, _) = mainScreenAfterRides()
        // Home has its own add button, separate from other addresses.
        favourites(main).first.requireView().findViewById<View>(ViewIds.favorite_addresses_add_house).performClick()
        val search = tagged<VoiceAddressFragment>(main, "TypeAddressNewFragment")
        // The view model's result types tell street results from address results.
        val model = VoiceAddressFragment.getViewModel(search)
        val results = search.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list)
        search.requireView().findViewById<EditText>(ViewIds.type_address_input_field).setText("Hawthorne")
        // The adapter count must match the model's, so the street's index is a valid row.
        awaitTicking { model.addresses.any { it.type == "street" } && results.adapter?.itemCount == model.addresses.size }
        results.row(model.addresses.indexOfFirst { it.type == "street" }, 4000).performClick()
        // Picking the street replaces the results with three addresses, and loading must be over
        // before one is picked.
        awaitTicking { model.addresses.size == 3 && model.addresses.all { it.type == "address" } && model.loadingState.value == false }
        // Row 1, the second of the three, is the one saved.
        results.row(1, 4000).performClick()
        val form = tagged<FavoriteAddressFormFragment>(main, "FavoriteAddressFormFragment")
        assertEquals("SE Hawthorne Blvd, 2500", form.field(ViewIds.favorite_address_form_address).text.toString())
        // The entrance is typed in directly here instead of picked from a list.
        form.field(ViewIds.favorite_address_form_entrance).setText("1")
        form.requireView().findViewById<View>(ViewIds.favorite_address_form_confirm).performClick()
        val saved = server.backend.users["1:$phone"]!!.favorites
        awaitMain { saved.size == 1 && form.addressId != 0 }
        // Street and house are stored as separate fields.
        assertEquals(listOf("SE Hawthorne Blvd", "2500"), listOf(saved.values.single()["street"], saved.values.single()["house"]))

        // Back closes the form so the favourites screen can be opened again.
        main.onBackPressed()
        val home = favourites(main).first.requireView().findViewById<FavoriteAddressView>(ViewIds.favorite_addresses_house)
        awaitMain { home.visibility == View.VISIBLE }
        // The Home row shows its kind above its street-and-house text.
        assertEquals(listOf("Home", "SE Hawthorne Blvd, 2500"), texts(home))
        home.performClick()
        val edit = tagged<FavoriteAddressFormFragment>(main, "FavoriteAddressFormFragment")
        assertEquals("SE Hawthorne Blvd, 2500", edit.field(ViewIds.favorite_address_form_address).text.toString())
        edit.requireView().findViewById<View>(ViewIds.favorite_address_form_choice_as_first_point).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The main screen's first point shows the same street-and-house text.
        assertEquals("SE Hawthorne Blvd, 2500", main.text(ViewIds.general_view_first_point_text))
    }

    /** A Home house from the first list and a Work place from the search, saved without a house, show their street, not their kind. */
    @Test
    fun aHomeAndAWorkWithoutAHouseShowTheirStreet() {
        val (main, _) = mainScreenAfterRides()
        // Each pair is an add button and the text typed into the search; each search should yield
        // one result.
        listOf(ViewIds.favorite_addresses_add_house to "Hawthorne 2500", ViewIds.favorite_addresses_add_work to "Pioneer Courthouse").forEach { (add, typed) ->
            favourites(main).first.requireView().findViewById<View>(add).performClick()
            val search = tagged<VoiceAddressFragment>(main, "TypeAddressNewFragment")
            search.requireView().findViewById<EditText>(ViewIds.type_address_input_field).setText(typed)
            val results = search.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list)
            awaitTicking { results.adapter?.itemCount == 1 }
            results.row(0).performClick()
            val form = tagged<FavoriteAddressFormFragment>(main, "FavoriteAddressFormFragment")
            form.field(ViewIds.favorite_address_form_entrance).setText("1")
            form.requireView().findViewById<View>(ViewIds.favorite_address_form_confirm).performClick()
            // Each save finishes before back closes the form, so the next add starts from the
            // favourites screen.
            awaitMain { form.addressId != 0 }
            main.onBackPressed()
        }
        // Even the Home search, typed with a number, saved no house, so both records have an empty
        // house field.
        assertEquals(listOf("", ""), server.backend.users["1:$phone"]!!.favorites.values.map { it["house"] })
        // Home is then chosen as the pickup (index 0) and Work as the destination (index 1).
        listOf(Triple(ViewIds.favorite_addresses_house, "Home", "SE Hawthorne Blvd"), Triple(ViewIds.favorite_addresses_work, "Work", "SW Broadway")).forEachIndexed { i, (id, kind, street) ->
            val row = favourites(main).first.requireView().findViewById<FavoriteAddressView>(id)
            awaitMain { row.visibility == View.VISIBLE }
            assertEquals(listOf(kind, street), texts(row))
            row.performClick()
            val form = tagged<FavoriteAddressFormFragment>(main, "FavoriteAddressFormFragment")
            assertEquals(street, form.field(ViewIds.favorite_address_form_address).text.toString())
            form.requireView().findViewById<View>(if (i == 0) ViewIds.favorite_address_form_choice_as_first_point else ViewIds.favorite_address_form_choice_as_second_point).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Without a house, each point shows its bare street, with no trailing comma.
        assertEquals(listOf("SE Hawthorne Blvd", "SW Broadway"), listOf(main.text(ViewIds.general_view_first_point_text), main.text(ViewIds.general_view_second_point_text)))
    }
}
