/*
 * Drives the order jobs through GeneralActivity against the StandIn rule's server. A route is put
 * on the main screen with the same local broadcast a repeated ride sends, and the create button is
 * pressed. server.control then moves the order through its statuses while the test follows the
 * created-orders sheet. The helpers run in order: putRoute before createOrder, which returns the
 * order's id once the sheet is up. After that, page() finds the OrderViewItemFragment on screen
 * and yes() confirms a dialog by its fragment tag. Results are read from server.control.order(id)
 * or from what the page shows.
 */
package unnamed

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/** The orders jobs: create an order from the main screen, follow it in the sheet, cancel it. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    /** From the Pearl District to Hollywood, as a past ride's "repeat" puts them on the main screen. */
    private fun putRoute(activity: GeneralActivity) {
        // Both points are house addresses with "lat,lon" coordinate strings; the creation test
        // later expects each point's name to be its street and house joined by a space.
        val points = arrayListOf(
            RoutePoint(city = "Portland", street = "NW Everett St", house = "1207", coordinates = "45.5289,-122.6768", resType = "house", type = "address"),
            RoutePoint(city = "Portland", street = "NE Sandy Blvd", house = "4200", coordinates = "45.5887,-122.5975", resType = "house", type = "address"))
        // sendBroadcast delivers later on the main looper, so the wait below holds until the
        // current order view model has both points.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("repeatRide").putParcelableArrayListExtra("repeatridepoints", points))
        awaitMain { activity.currentOrderViewModel.pointsState.points.size == 2 }
    }

    /**
     * Creates the order with the main screen's button and lets the stand-in's nearest free car take it;
     * returns the order's id once the created-orders sheet shows its page.
     */
    private fun createOrder(activity: GeneralActivity, beforeCreate: () -> Unit = {}): Int {
        putRoute(activity)
        // The hook runs after the default route is set and before the button is pressed, so it can
        // change the tariff or replace the route.
        beforeCreate()
        activity.findViewById<View>(ViewIds.general_view_create_order_button).performClick()
        // lastOrderId stays null until an order reaches the server, so this wait also proves the
        // button sent one.
        awaitMain { server.control.lastOrderId() != null }
        val id = server.control.lastOrderId()!!
        val orders = activity.createdOrdersMainViewModel
        // The main screen knows the new order (its id from order/create, or the sheet already up).
        awaitMain { orders.creationStatus == id || orders.message.value == -240 }
        // on_the_way is set only once the app knows the id. The helper then always waits for
        // message -240, whichever condition passed above, so every caller starts with the sheet
        // showing.
        server.control.setStatus(id, "on_the_way")
        awaitMain { orders.message.value == -240 }
        return id
    }

    /** The created-orders sheet's page on screen. */
    private fun page(activity: GeneralActivity): View {
        // A lambda, so each call looks up the fragment on screen at that moment instead of keeping
        // an older one.
        val shown = { activity.supportFragmentManager.fragments.firstOrNull { it is OrderViewItemFragment && it.view != null } }
        awaitMain { shown() != null }
        // Only fragments whose view exists count, so requireView() finds a view here.
        return shown()!!.requireView()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun yes(activity: GeneralActivity, tag: String) {
        // The dialog is found by its fragment tag, and its button_yes is clicked only once its
        // view exists.
        awaitMain { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(ViewIds.button_yes).performClick()
    }

    @Test
    fun anOrderCreatedOnTheMainScreenReachesTheServer() {
        val activity = openMainScreen(server)
        val order = server.control.order(createOrder(activity) {
            // The second tariff (Comfort, id 2) picked in the carousel for the route.
            val carousel = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)
            awaitMain { carousel.adapter?.itemCount == 2 }
            carousel.measure(0, 0); carousel.layout(0, 0, 1000, 2000)
            carousel.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            // The pick must appear in the router's options before the hook returns; otherwise the
            // order could go out with the first tariff.
            awaitMain { activity.currentOrderViewModel.router.options.contains(2) }
        })
        assertEquals(2, order.classId)
        // The point names, coordinates and payment method are compared with what putRoute sent and
        // with the default cash payment.
        assertEquals(listOf("NW Everett St 1207", "NE Sandy Blvd 4200"), order.points.map { it.name })
        assertEquals(listOf(45.5289, 45.5887), order.points.map { it.lat })
        assertEquals(listOf(-122.6768, -122.5975), order.points.map { it.lon })
        assertEquals("cash", order.paymentMethod)
    }

    @Test
    fun aFirmThatWantsADestinationGetsNoOrderWithoutOne() {
        val activity = openMainScreen(server)
        // The setting is stored after start-up, so the test relies on it being read when the
        // button is pressed.
        prefs.putValue("without_second_point", "1")
        val points = arrayListOf(RoutePoint(city = "Portland", street = "NW Everett St", house = "1207", coordinates = "45.5289,-122.6768", resType = "house", type = "address"))
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("repeatRide").putParcelableArrayListExtra("repeatridepoints", points))
        awaitMain { activity.currentOrderViewModel.pointsState.points.size == 1 }
        activity.findViewById<View>(ViewIds.general_view_create_order_button).performClick()
        val asked = activity.getString(telsanix.portland.R.string.choose_pls_second_point)
        // The prompt text must appear somewhere under the decor view, and no order may reach the
        // server.
        awaitMain { texts(activity.window.decorView).contains(asked) }
        assertEquals(null, server.control.lastOrderId())
    }

    @Test
    fun anEntranceIsAskedForFirstWhereTheFirmWantsOne() {
        val activity = openMainScreen(server)
        // With this setting at "1", the create button is expected to open EntranceFragment before
        // any order is sent.
        prefs.putValue("requery_entry_entrance", "1")
        putRoute(activity)
        activity.findViewById<View>(ViewIds.general_view_create_order_button).performClick()
        awaitMain { activity.supportFragmentManager.findFragmentByTag("EntranceFragment")?.view != null }
        assertEquals(null, server.control.lastOrderId())
        val list = activity.supportFragmentManager.findFragmentByTag("EntranceFragment")!!.requireView()
            .findViewById<RecyclerView>(ViewIds.edit_entrance_entrances_list)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val entrance = first.findViewById<TextView>(telsanix.portland.R.id.simple_text).text.toString()
        first.performClick()
        awaitMain { server.control.lastOrderId() != null }
        // The order is created only after the pick, and the chosen entrance's text is expected as
        // its comment.
        assertEquals(entrance, server.control.order(server.control.lastOrderId()!!).comment)
    }

    @Test
    fun theSheetFollowsTheOrderAndLetsItGoAtTheEnd() {
        val activity = openMainScreen(server)
        val id = createOrder(activity)
        val view = page(activity)
        // The driver's name fills in once the server's car is known, so the title and car info are
        // compared only after it.
        awaitMain { text(view, ViewIds.order_view_item_driver_name).isNotEmpty() }
        assertEquals(activity.getString(telsanix.portland.R.string.current_orders_text_driver_has_been_found), text(view, ViewIds.order_view_item_title))
        assertEquals("Mike Turner", text(view, ViewIds.order_view_item_driver_name))
        assertEquals("Toyota Corolla White OR 101 TX", text(view, ViewIds.order_view_item_driver_car_info))
        server.control.setStatus(id, "on_the_spot")
        // page(activity) is called inside the condition, so each check reads the page on screen at
        // that moment.
        awaitMain { text(page(activity), ViewIds.order_view_item_title) == activity.getString(telsanix.portland.R.string.current_orders_text_driver_is_waiting) }
        server.control.setStatus(id, "running")
        // running and end are set one right after the other. At the end the sheet's message is
        // expected to become -120 and the created-orders layout to be hidden.
        server.control.setStatus(id, "end")
        awaitMain { activity.createdOrdersMainViewModel.message.value == -120 }
        assertTrue(!activity.findViewById<View>(ViewIds.layout_created_orders_view).isShown)
    }

    @Test
    fun aPreOrderThatGetsItsDriverShowsItsDetails() {
        val activity = openMainScreen(server)
        putRoute(activity)
        // A start time one day ahead is expected to make the new order a pre-order, shown with the
        // pre-order title.
        activity.currentOrderViewModel.setPreOrderDate(org.threeten.bp.LocalDateTime.now().plusDays(1))
        activity.findViewById<View>(ViewIds.general_view_create_order_button).performClick()
        awaitMain { server.control.lastOrderId() != null }
        val id = server.control.lastOrderId()!!
        awaitMain { text(page(activity), ViewIds.order_view_item_title) == activity.getString(telsanix.portland.R.string.current_orders_text_pre_order) }
        // A driver is given to the pre-order in advance.
        synchronized(server.backend) { server.control.order(id).car = server.backend.cars.first { it.firmId == 1 } }
        server.control.setStatus(id, "preliminary")
        awaitMain { page(activity).findViewById<View>(ViewIds.order_view_item_order_details).isShown }
        awaitMain { text(page(activity), ViewIds.order_view_item_order_details_subtitle).isNotEmpty() }
    }

    @Test
    fun aCancelWithAReasonReachesTheServer() {
        val activity = openMainScreen(server)
        val id = createOrder(activity)
        val view = page(activity)
        // The second cancel button opens the dialog tagged "Order cancel".
        view.findViewById<View>(ViewIds.order_view_item_cancel_order_second).performClick()
        awaitMain { activity.supportFragmentManager.findFragmentByTag("Order cancel")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("Order cancel")!!
        val reasons = dialog.requireView().findViewById<ListView>(ViewIds.cancel_reasons)
        // performItemClick with position and id 1 picks the second reason; its text "Waiting too
        // long" is expected as the order's cancelReason.
        reasons.performItemClick(null, 1, 1)
        awaitMain { server.control.order(id).status == "cancel" }
        assertEquals("Waiting too long", server.control.order(id).cancelReason)
        awaitMain { activity.createdOrdersMainViewModel.message.value == -120 }
    }

    @Test
    fun aReasonPickedAfterARotationStillCancels() {
        val controller = mainScreenController(server)
        val id = createOrder(controller.get())
        page(controller.get()).findViewById<View>(ViewIds.order_view_item_cancel_order_second).performClick()
        awaitMain { controller.get().supportFragmentManager.findFragmentByTag("Order cancel")?.view != null }
        // recreate() destroys the activity and builds a new one. So controller.get() is read
        // again, and the restored dialog is looked up on the new fragment manager.
        controller.recreate()
        val activity = controller.get()
        awaitMain { activity.supportFragmentManager.findFragmentByTag("Order cancel")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("Order cancel")!!.requireView()
            .findViewById<ListView>(ViewIds.cancel_reasons).performItemClick(null, 1, 1)
        // A pick made in the restored dialog must still reach the server as a cancel.
        awaitMain { server.control.order(id).status == "cancel" }
    }

    @Test
    fun aRunningOrdersPriceStepsByTheFirmsStepAndItsBonusIsThePickedOne() {
        val activity = openMainScreen(server)
        // The firm lets the offer go down by at most 3 in steps of 2.
        prefs.putValue("granica_snijenia_stoimosti_v_cliente", "-3")
        prefs.putValue("nakrutka_increment", "2")
        val id = createOrder(activity)
        val fragments = activity.supportFragmentManager
        page(activity).findViewById<View>(ViewIds.order_view_item_change_price).performClick()
        awaitMain { fragments.findFragmentByTag("cpd")?.view != null }
        val prices = fragments.findFragmentByTag("cpd")!!.requireView()
        val wheel = prices.findViewById<NumberPicker>(ViewIds.number_picker_change_price)
        assertEquals(-1, wheel.minValue)
        // Position 3 is three steps of 2, so after the "haja" confirmation the order's addPrice is
        // expected to be 6.0.
        wheel.value = 3
        prices.findViewById<View>(ViewIds.accept_change_price).performClick()
        yes(activity, "haja")
        awaitMain { server.control.order(id).addPrice == 6.0 }

        server.control.setStatus(id, "running")
        // The bonus button appears only after the running status, and the page is looked up again
        // for the click.
        awaitMain { page(activity).findViewById<View>(ViewIds.order_view_item_change_bonus).isShown }
        page(activity).findViewById<View>(ViewIds.order_view_item_change_bonus).performClick()
        awaitMain { fragments.findFragmentByTag("BonusesBottomSheet")?.view != null }
        val sheet = fragments.findFragmentByTag("BonusesBottomSheet")!!.requireView()
        // The user's 10 bonuses in the firm's steps of 1.
        val picker = sheet.findViewById<NumberPicker>(telsanix.portland.R.id.bonuses_sheet_picker)
        awaitMain { picker.maxValue == 10 }
        // Four down-key steps from the picker's start are expected to send a bonus of 4.0, one per
        // step.
        repeat(4) { picker.step(KeyEvent.KEYCODE_DPAD_DOWN) }
        sheet.findViewById<View>(telsanix.portland.R.id.bonuses_sheet_accept).performClick()
        awaitMain { server.control.order(id).bonus == 4.0 }
    }

    @Test
    fun aRunningOrderGetsANewDriverTheTaximeterAndACallFromItsPage() {
        val activity = openMainScreen(server)
        val id = createOrder(activity)
        var view = page(activity)
        awaitMain { view.findViewById<View>(ViewIds.order_view_item_search_new_driver).isShown }
        view.findViewById<View>(ViewIds.order_view_item_search_new_driver).performClick()
        yes(activity, "search new driver")
        // After one more search, the server is expected to count 2 driver searches for the order
        // and to put it back to search_car.
        awaitMain { server.control.order(id).driverSearches == 2 }
        assertEquals("search_car", server.control.order(id).status)

        server.control.setStatus(id, "on_the_way")
        server.control.setStatus(id, "on_the_spot")
        // The page is taken again after the two status changes, before its already_go button is
        // used.
        view = page(activity)
        awaitMain { view.findViewById<View>(ViewIds.order_view_item_already_go).isShown }
        view.findViewById<View>(ViewIds.order_view_item_already_go).performClick()
        yes(activity, "Taximeter")
        // Confirming the "Taximeter" dialog is expected to set the taximeter flag on the server's
        // order.
        awaitMain { server.control.order(id).taximeter }

        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE)
        view.findViewById<View>(ViewIds.order_view_item_call_to_driver).performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The dial URI is "tel:" followed by the driver_phone value of the car on the server's
        // order.
        assertEquals("tel:" + server.control.order(id).car!!.s("driver_phone"), call.data.toString())
    }

    @Test
    fun oneMoreOrderPutsTheRouteOfPlacesOnTheCard() {
        val activity = openMainScreen(server)
        // The hook replaces putRoute's house points with two places, so the order is created for
        // places rather than addresses.
        createOrder(activity) {
            // Places: points without a house number.
            val points = arrayListOf(
                RoutePoint(city = "Portland", street = "NW 6th Ave", name = "Union Station", coordinates = "45.5289,-122.6768", type = "org"),
                RoutePoint(city = "Portland", street = "NE Airport Way", name = "Portland International Airport", coordinates = "45.5887,-122.5975", type = "org"))
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("repeatRide").putParcelableArrayListExtra("repeatridepoints", points))
            awaitMain { activity.currentOrderViewModel.pointsState.points[0].type == "org" }
        }
        page(activity).findViewById<View>(ViewIds.order_view_item_create_one_more_order_first).performClick()
        yes(activity, "repeat or future order")
        // The running order's screen asks once more, a moment later.
        awaitTicking { activity.supportFragmentManager.findFragmentByTag("TelsaNixAlertDialog")?.view != null }
        yes(activity, "TelsaNixAlertDialog")
        // After both confirmations the route is put back on the main card. Every point's type is
        // expected to be null there, and the card shows the places' names.
        awaitTicking { activity.currentOrderViewModel.pointsState.points.all { it.type == null } }
        val card = activity.window.decorView
        awaitTicking { text(card, ViewIds.general_view_first_point_text) == "Union Station" }
        assertEquals("Portland International Airport", text(card, ViewIds.general_view_second_point_text))
    }
}
