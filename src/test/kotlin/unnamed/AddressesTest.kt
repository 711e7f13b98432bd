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
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import standin.StandInServer
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/** Issue 9: pickup, destination and stops set on the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AddressesTest {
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

    /** Like awaitMain, but lets the main looper's clock run on, for the screens' delayed steps. */
    private fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun dump(v: View, depth: Int = 0) {
        if (v is TextView && v.isShown) println("  ".repeat(depth) + "${v.javaClass.simpleName} ${runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()} '${v.text}'")
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun GeneralActivity.addressScreen() = supportFragmentManager.findFragmentByTag("TypeAddressNewFragment") as VoiceAddressFragment

    private fun GeneralActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private val GeneralActivity.points get() = currentOrderViewModel.pointsState.points

    /** Types into the open address screen and picks the listed match with this title. */
    private fun GeneralActivity.typeAndPick(query: String, title: String) {
        val screen = addressScreen()
        screen.requireView().findViewById<EditText>(ViewIds.type_address_input_field).setText(query)
        pick(screen, title)
    }

    private fun GeneralActivity.pick(screen: VoiceAddressFragment, title: String) {
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list)
        settle { VoiceAddressFragment.getViewModel(screen).addresses.any { it.title == title } && list.adapter?.itemCount == VoiceAddressFragment.getViewModel(screen).addresses.size }
        val position = VoiceAddressFragment.getViewModel(screen).addresses.indexOfFirst { it.title == title }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle { supportFragmentManager.findFragmentByTag("TypeAddressNewFragment") == null }
    }

    @Test
    fun typedSearchPicksPickupAndDestination() {
        val main = openMainScreen(server)
        println("message: " + main.createdOrdersMainViewModel.message.value)
        main.findViewById<View>(ViewIds.general_view_first_point_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.typeAndPick("Union", "Union Station")
        println("points: " + main.points)
        dump(main.window.decorView)
        main.findViewById<View>(ViewIds.general_view_second_point_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.typeAndPick("airport", "Portland International Airport")
        println("points: " + main.points)
        settle { main.telsaNixMapManager.googleMap!!.polylines.isNotEmpty() }
        dump(main.window.decorView)
    }

    @Test
    fun aMissingHouseNumberIsAskedForAndAdded() {
        val main = openMainScreen(server)
        main.findViewById<View>(ViewIds.general_view_first_point_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.typeAndPick("Union", "Union Station")
        main.findViewById<View>(ViewIds.general_view_create_order_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("TypeHouse") as TypeHouseDialog
        dialog.requireView().findViewById<EditText>(ViewIds.type_house_input).setText("800")
        dialog.requireView().findViewById<View>(ViewIds.type_house_commit).performClick()
        settle { server.control.lastOrderId() != null }
        println("order: " + server.control.orderJson(server.control.lastOrderId()!!))
        assertEquals("800", server.control.order(server.control.lastOrderId()!!).points[0].house)
    }

    @Test
    fun theMapPinFillsTheAddress() {
        val main = openMainScreen(server)
        val map = main.telsaNixMapManager.googleMap!!
        println("listeners: ${map.onCameraMoveStartedListener} ${map.onCameraIdleListener} state=${main.telsaNixMapManager.state.value}")
        map.drag(CameraUpdateFactory.newLatLng(LatLng(45.5290, -122.6769)))
        settle { main.points.isNotEmpty() }
        println("points: " + main.points)
        dump(main.window.decorView)
    }

    @Test
    fun aStopIsAddedAndRemoved() {
        val main = openMainScreen(server)
        main.findViewById<View>(ViewIds.general_view_first_point_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.typeAndPick("Union", "Union Station")
        main.findViewById<View>(ViewIds.general_view_second_point_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.typeAndPick("airport", "Portland International Airport")
        println("add visible: " + main.findViewById<View>(ViewIds.general_view_add_point_button).isShown)
        main.findViewById<View>(ViewIds.general_view_add_point_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.typeAndPick("Pioneer", "Pioneer Courthouse Square")
        println("points: " + main.points.map { it.title })
        main.findViewById<View>(ViewIds.general_view_second_point_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("MultiplePointsEditDialog") as MultiplePointsEditDialog
        val list = dialog.requireView().findViewById<RecyclerView>(ViewIds.multiple_points_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        println("dialog items: " + list.adapter?.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.multiple_point_remove).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("points: " + main.points.map { it.title })
        dump(main.window.decorView)
    }

    @Test
    fun voiceInputFillsTheQuery() {
        val main = openMainScreen(server)
        main.findViewById<View>(ViewIds.general_view_first_point_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = main.addressScreen()
        settle { true }
        screen.requireView().findViewById<View>(ViewIds.type_address_voice_and_clear_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("fragments: " + main.supportFragmentManager.fragments)
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Pioneer Courthouse")) }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pioneer Courthouse", screen.requireView().findViewById<EditText>(ViewIds.type_address_input_field).text.toString())
        main.pick(screen, "Pioneer Courthouse Square")
        println("points: " + main.points)
    }
}
