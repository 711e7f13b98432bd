/*
 * Tests two secondary screens, order problems and favorite addresses, outside their usual
 * activity, with a session signed in by start(). The problem screen sits in a bare
 * AppCompatActivity whose content is a single fragment_container frame. The favorite address view
 * models are used without any view, with their dependencies injected by hand. Results are read
 * from adapter counts, from the intent the complaint screen starts, and from the view models'
 * LiveData.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.content.Intent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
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

/** The secondary screens of issues 14 and 15 on a plain host activity, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SecondaryScreensTest {
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()
    private val client get() = app.getBaseComponent().provideClient()

    @Before
    fun start() {
        signInThroughStandIn(server, "+15035551234")
    }

    private fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** A host with the fragment_container the screens replace themselves into. */
    private fun container(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = telsanix.portland.R.id.fragment_container })
        // commitNow adds the fragment synchronously; idling the main looper then runs posted work
        // before the caller reads the view.
        activity.supportFragmentManager.beginTransaction().add(telsanix.portland.R.id.fragment_container, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun list(fragment: Fragment, id: Int) = fragment.requireView().findViewById<RecyclerView>(id)

    @Test
    fun problemListOpensAGroupAndStartsTheComplaintMail() {
        val problems = OrderProblemsFragment.newInstance(-2, 7)
        val activity = container(problems)
        val items = list(problems, telsanix.portland.R.id.all_order_problems)
        // With these arguments the list is expected to start with a single row.
        awaitMain { items.adapter?.itemCount == 1 }
        items.measure(0, 0); items.layout(0, 0, 1000, 2000)
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Opening that row is expected to show two rows in the same RecyclerView, so the list is
        // laid out again before the first one is clicked.
        assertEquals(2, items.adapter!!.itemCount)
        items.measure(0, 0); items.layout(0, 0, 1000, 2000)
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails unless picking the problem added exactly one ComplainFragment.
        val complaint = activity.supportFragmentManager.fragments.filterIsInstance<ComplainFragment>().single()
        complaint.requireView().findViewById<View>(ViewIds.send_form).performClick()
        // The mail is started for a result, so it is read from nextStartedActivityForResult, not
        // nextStartedActivity.
        val mail = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + activity.getString(telsanix.portland.R.string.telsanix_support_email), mail.data.toString())
        // The picked problem's text is expected in the mail's subject.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("The driver was rude"))
    }

    @Test
    fun showsASavedHomeAddressInItsOwnRow() {
        // The view model is built directly and injectDependencies() is called by hand, as no
        // fragment creates it here.
        val form = FavoriteAddressFormViewModel().apply { injectDependencies() }
        form.updatePoint(RoutePoint(city = "Portland", street = "SW Oak St", house = "7", coordinates = "45.52,-122.67", resType = "house", name = "home"))
        form.setComment("home")
        form.saveFavoriteAddress("Home", "")
        awaitMain { form.resultLiveData.value != null }
        // The saved address's id is the first value of resultLiveData's pair.
        val id = form.resultLiveData.value!!.first

        val menu = FavoriteAddressesViewModel().apply { injectDependencies() }
        menu.loadFavoriteAddresses()
        awaitMain { menu.uiState.value != null }
        // Saved as above, the address is expected to fill the home row with its street and to be
        // left out of otherAddresses.
        assertTrue(menu.uiState.value!!.isHomePresent)
        assertEquals("SW Oak St", menu.uiState.value!!.homeInfo!!.street)
        assertTrue(menu.uiState.value!!.otherAddresses.none { it.first == id })
        menu.selectHomeAddress()
        // selectHomeAddress is expected to select that same id, read back at once without waiting.
        assertEquals(id, menu.selectedAddress.value!!.first)

        form.deleteFavoriteAddress(id)
        awaitMain { form.progressLiveData.value == true }
    }
}
