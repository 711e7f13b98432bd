/*
 * Each test first signs in through the StandIn rule's server, then drives one piece of the main
 * screen on its own. That piece is a dialog or fragment added to a bare AppCompatActivity, or a
 * view model bound to one. Results are read back from a list that the piece's callback fills, or
 * from server.control's record of the order. Orders are created directly through the repository
 * with the signed-in token, so no screen is needed to make one.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * Rules that the main screen's jobs rest on, tried on a plain host activity against the server
 * stand-in: a house number is required, a running order's price raise and new driver, the firm's
 * entrance list.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val phone = "+15035551234"
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    @Before
    fun start() {
        // Runs before every test, so prefs.token already holds a token when createOrder and the
        // screens call the server.
        signInThroughStandIn(server, phone)
    }

    /** An order from the Pearl District to Hollywood, as order/create takes it. */
    private fun createOrder(payment: String = "cash"): Int = runBlocking {
        val json = """{"points":[{"lat":45.5289,"lon":-122.6768},{"lat":45.5887,"lon":-122.5975}],"selected_payment_method_type":"$payment"}"""
        // data!! fails the test at once if order/create answers without an order, rather than
        // later with a missing id.
        app.getBaseComponent().provideRepository().createOrder(prefs.token, json).data!!.id
    }

    /**
     * Each call builds a new activity, so every view model owner and every fragment host starts
     * fresh.
     */
    private fun hostActivity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()


    @Test
    fun theHouseNumberIsAskedForUntilOneIsTyped() {
        val houses = ArrayList<String>()
        val activity = hostActivity()
        val dialog = TypeHouseDialog.newInstance { houses.add(it) }
        dialog.show(activity.supportFragmentManager, "house")
        // DialogFragment.show commits asynchronously, so the main looper is run until the dialog's
        // view exists and requireView() can find it.
        shadowOf(Looper.getMainLooper()).idle()
        // A commit while the input is still empty must not reach the callback.
        dialog.requireView().findViewById<View>(ViewIds.type_house_commit).performClick()
        assertTrue(houses.isEmpty())
        dialog.requireView().findViewById<EditText>(ViewIds.type_house_input).setText("1207")
        // With text typed, the same click passes it on exactly once.
        dialog.requireView().findViewById<View>(ViewIds.type_house_commit).performClick()
        assertEquals(listOf("1207"), houses)
    }

    @Test
    fun aRunningOrderGetsAHigherPriceAndANewDriver() {
        val orderId = createOrder()
        // The server's order is put into on_the_way first, matching the status the Order below is
        // loaded with.
        server.control.setStatus(orderId, "on_the_way")
        // The firm's settings as sign-in keeps them.
        listOf("besplatnoe_ogidanie" to "300", "granica_snijenia_stoimosti_v_cliente" to "-10", "nakrutka_increment" to "5")
            .forEach { prefs.putValue(it.first, it.second) }
        val page = ViewModelProvider(hostActivity()).get(OrderViewItemViewModel::class.java)
        page.loadOrder(Order(orderId = orderId).apply { status = "on_the_way" })

        // changePrice(15f) is expected to reach the server unchanged as addPrice 15.0; 15 is three
        // of the stored increment of 5.
        page.changePrice(15f)
        awaitMain { server.control.order(orderId).addPrice == 15.0 }

        page.startNewDriverSearch()
        // One new search is expected to leave driverSearchCountLeft at 2 and to put the server's
        // order back to search_car.
        awaitMain { page.orderState.value?.driverSearchCountLeft == 2 }
        assertEquals("search_car", server.control.order(orderId).status)
    }

    @Test
    fun anEntranceIsPickedFromTheFirmsList() {
        val picked = ArrayList<Entrance>()
        val activity = hostActivity()
        val screen = EntranceEnterFragment.newInstance({ picked.add(it) }, "Northwest Everett Street 1207", "")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.edit_entrance_entrances_list)
        // The adapter fills only after the entrances arrive, so the test waits for at least one
        // row before laying the list out.
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        // RecyclerView binds no rows until it is measured and laid out. measure(0, 0) passes
        // unspecified specs and layout gives a 1000 by 2000 area, so the first row has a view
        // holder.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val shown = first.findViewById<TextView>(R.id.simple_text).text.toString()
        first.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picked Entrance must carry exactly the text its row showed.
        assertEquals(listOf(shown), picked.map { it.text })
    }
}
