package unnamed

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/** The secondary screens of issues 16 and 17 on a plain host activity, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SecondaryScreens2Test {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()
    private val client get() = app.getBaseComponent().provideClient()
    private val token get() = prefs.getString("token")

    @Before
    fun start() {
        server = StandInServer.start()
        prefs.putValue("directoryUrl", server.directoryUrl)
        signInThroughStandIn(server, "+15035551234")
    }

    @After
    fun stop() {
        server.stop()
        Locale.setDefault(Locale.US)
    }

    private fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    @Test
    fun showsTheBonusBalanceAndHistory() {
        val screen = BonusHistoryFragment.newInstance()
        host(screen)
        awaitMain { screen.find<RecyclerView>(ViewIds.bonus_history_list).adapter != null }
        val balance = client.getBonusHistory(token).blockingFirst().data!!.current!!
        assertEquals(screen.getString(R.string.current_bonuses, balance), screen.find<TextView>(ViewIds.current_bonuses_count).text.toString())
        assertTrue(screen.find<RecyclerView>(ViewIds.bonus_history_list).adapter!!.itemCount > 0)
    }

    @Test
    fun refusesAPromoCodeBreakingTheRuleAndAcceptsAnother() {
        val old = client.getPromocode(token, null).blockingFirst().data!!.promoCode!!
        val activity = host(Fragment())
        val dialog = PromocodeDialogFragment.newInstance(old)
        dialog.show(activity.supportFragmentManager, "EditPromocodeDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val input = dialog.find<EditText>(ViewIds.edit_promocode_edit_text)

        input.setText("AB-12")
        dialog.find<View>(ViewIds.edit_promocode_accept).performClick()
        assertEquals(dialog.getString(R.string.edit_promocode_invalid_symbols), dialog.find<TextInputLayout>(ViewIds.edit_promocode_text_input_layout).error)
        assertEquals(old, client.getPromocode(token, null).blockingFirst().data!!.promoCode)

        input.setText("FRIEND_2026")
        dialog.find<View>(ViewIds.edit_promocode_accept).performClick()
        awaitMain { !dialog.isAdded }
        assertEquals("FRIEND_2026", client.getPromocode(token, null).blockingFirst().data!!.promoCode)
    }

    @Test
    fun changesTheNameOnTheServer() {
        val screen = ArgumentFragment().apply { arguments = android.os.Bundle().apply { putString("name", "") } }
        host(screen)
        screen.find<EditText>(R.id.argument_input).setText("Ann Lee")
        screen.find<View>(R.id.argument_save).performClick()
        awaitMain { client.getUserData(token).blockingFirst().data!!.name == "Ann Lee" }
    }

    @Test
    fun switchesTheLanguageToRussian() {
        val picker = LanguagePickerFragment()
        val activity = host(picker)
        val list = picker.find<RecyclerView>(R.id.language_picker_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Язык", activity.resources.getString(R.string.preferences_change_language))
    }

    @Test
    fun stepsThroughThePartnerForm() {
        val form = TelsaNixPartnerRegisterFragment.newInstance()
        host(form)
        val title = form.find<TextView>(ViewIds.telsanix_partner_register_step_title)
        assertEquals(form.getString(R.string.telsanix_register_partner_step_template, 1, 4, form.getString(R.string.name_of_your_company)), title.text.toString())
        form.find<EditText>(ViewIds.telsanix_partner_register_input).setText("Rose Cabs")
        form.find<View>(ViewIds.telsanix_partner_register_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(form.getString(R.string.telsanix_register_partner_step_template, 2, 4, form.getString(R.string.your_telephone)), title.text.toString())
        assertEquals("", form.find<EditText>(ViewIds.telsanix_partner_register_input).text.toString())
    }
}
