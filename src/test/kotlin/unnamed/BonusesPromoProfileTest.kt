/*
 * Signs in a user by phone, opens the main screen, and follows its bonus, promo code, news,
 * profile and preference entries into their dialogs and secondary screens. Each test checks both
 * the views and the user record in server.backend. Secondary screens start as
 * FragmentContainerActivity. openedContainer takes the recorded intent, checks its int flag extra,
 * and builds the activity with Robolectric, since the shadow only records the start. click idles
 * the main looper after each click, so a dialog added by the click can be found by its tag on the
 * next line. When a test changes the backend directly, it does so inside
 * synchronized(server.backend).
 */
package unnamed

import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.nex3z.notificationbadge.NotificationBadge
import com.shawnlin.numberpicker.NumberPicker
import com.suke.widget.SwitchButton
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
import telsanix.portland.R

/**
 * Issues 16 and 17 through the program's own screens: the main screen's bonuses row and drawer items,
 * the secondary screens they open, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BonusesPromoProfileTest {
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    /**
     * The signed-in user's phone. The same value keys the user record and is expected on the
     * profile and in the top-up URL.
     */
    private val phone = "+15035551234"
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()
    /**
     * Looks up the user under "1:" joined to the phone; the !! fails the test at once if no such
     * user exists.
     */
    private val user get() = server.backend.users["1:$phone"]!!

    @After
    fun stop() {
        // Restores the default locale after each test, so a locale the language switch leaves
        // behind does not carry into later tests in the same process.
        Locale.setDefault(Locale.US)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Throws if the fragment has no view yet, so call it only after the fragment has been shown
     * and idled.
     */
    private fun <T : View> androidx.fragment.app.Fragment.find(id: Int): T = requireView().findViewById(id)

    /** The secondary-screen activity that the main screen has just started, brought up as Android would. */
    private fun openedContainer(main: GeneralActivity, flag: Int): FragmentContainerActivity {
        // nextStartedActivity removes the intent it returns, so each call consumes one recorded
        // start.
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(FragmentContainerActivity::class.java.name, intent.component!!.className)
        // -1 is the default for a missing extra, so an intent without a flag fails this check.
        assertEquals(flag, intent.getIntExtra("flag", -1))
        // setup() runs the activity through create, start and resume, as the system would after
        // the start.
        return Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
    }

    /** The profile, opened from the drawer's header on the main screen. */
    private fun openProfile(): Pair<FragmentContainerActivity, ProfileFragment> {
        val main = openMainScreen(server, phone)
        click(main, ViewIds.navigation_view_header)
        // The drawer header is expected to start the container with flag 4, which leads to the
        // profile screen.
        val screen = openedContainer(main, 4)
        return screen to screen.shown() as ProfileFragment
    }

    /**
     * The fragment currently in the container's frame. It is null when nothing has been placed
     * there yet, which the safe casts in the tests allow for.
     */
    private fun FragmentContainerActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun bonusBalanceAndHistoryAreShown() {
        val main = openMainScreen(server, phone)
        val balance = user.bonus
        assertTrue(balance > 0)
        // The balance is shown truncated by toInt, so a balance of 12.75 would appear as "12".
        assertEquals(balance.toInt().toString(), main.findViewById<TextView>(ViewIds.general_bottomsheet_bonuses_text).text.toString())
        // The chip with the balance is shown on the main screen's sheet.
        assertTrue(main.findViewById<View>(ViewIds.general_bottomsheet_bonuses_container).isShown)

        click(main, ViewIds.general_bottomsheet_bonuses_container)
        val menu = main.supportFragmentManager.findFragmentByTag("BonusesMenuDialogFragment") as BonusesMenuFragment
        // The history entry is tapped only after the menu's state has loaded, or the tap could
        // come before the menu is ready.
        awaitMain { menu.bonusesMenuViewModel.state3.value != null }
        menu.find<View>(ViewIds.bonuses_menu_bonus_history).performClick()
        idle()
        val history = main.supportFragmentManager.findFragmentByTag("BonusHistory") as BonusHistoryFragment
        val list = history.find<RecyclerView>(ViewIds.bonus_history_list)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        // The expected text formats the balance to two decimals with Locale.US, so 12.5 becomes
        // "12.50" with a dot whatever the default locale.
        assertEquals(history.getString(R.string.current_bonuses, "%.2f".format(Locale.US, balance)),
            history.find<TextView>(ViewIds.current_bonuses_count).text.toString())
    }

    @Test
    fun theQiwiFormTopsUpAndTheBonusesReloadWhenItCloses() {
        val main = openMainScreen(server, phone)
        // The firm's QIWI account (its phnqwi setting).
        prefs.putValue("phnqwi", "79001234567")
        click(main, ViewIds.general_bottomsheet_bonuses_container)
        val menu = main.supportFragmentManager.findFragmentByTag("BonusesMenuDialogFragment") as BonusesMenuFragment
        awaitMain { menu.bonusesMenuViewModel.state3.value != null }
        val topUp = menu.find<View>(ViewIds.bonuses_menu_bonus_replenishment)
        // The top-up entry is expected to be visible because the account setting was written
        // before the menu opened.
        assertEquals(View.VISIBLE, topUp.visibility)
        topUp.performClick()
        idle()
        val form = menu.childFragmentManager.findFragmentByTag("ExtendedWebViewDialog") as ExtendedWebViewFragment
        val parent = form.find<ViewGroup>(R.id.add_new_credit_card_parent)
        // The WebView is found by type among the parent's children; single() fails if there is
        // none or more than one.
        val page = (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<WebView>().single()
        val url = shadowOf(page).lastLoadedUrl
        assertTrue(url, url.startsWith("https://qiwi.com/payment/form/99?extra['account']=79001234567&"))
        // The phone's plus sign appears URL-encoded as %2B in the comment parameter.
        assertTrue(url, url.contains("extra['comment']=1@%2B15035551234&"))

        // The payment went through: the firm's server has credited the bonuses.
        synchronized(server.backend) { user.bonus = 25.0 }
        form.find<View>(R.id.add_credit_card_close).performClick()
        awaitMain { main.findViewById<TextView>(ViewIds.general_bottomsheet_bonuses_text).text.toString() == "25" }
    }

    @Test
    fun aPromoCodeEditBreakingTheRuleIsRefusedAndAValidOneAccepted() {
        val main = openMainScreen(server, phone)
        val old = user.promocode
        click(main, ViewIds.navigation_view_promo_code)
        val screen = openedContainer(main, 2)
        // The firm runs one promo action, so its promo code page opens at once.
        awaitMain { (screen.shown() as? PromocodeFragment)?.view?.findViewById<TextView>(ViewIds.promocode_text)?.text?.toString() == old }
        val page = screen.shown() as PromocodeFragment

        page.find<View>(ViewIds.promocode_edit).performClick()
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("EditPromocodeDialog") as PromocodeDialogFragment
        val input = dialog.find<EditText>(ViewIds.edit_promocode_edit_text)
        input.setText("AB-12")
        dialog.find<View>(ViewIds.edit_promocode_accept).performClick()
        // The error appears right on the click, with no idle, and the server's promo code stays
        // unchanged.
        assertEquals(dialog.getString(R.string.edit_promocode_invalid_symbols), dialog.find<TextInputLayout>(ViewIds.edit_promocode_text_input_layout).error)
        assertEquals(old, user.promocode)

        input.setText("FRIEND_2026")
        dialog.find<View>(ViewIds.edit_promocode_accept).performClick()
        // The wait covers both the dialog leaving and the page text updating, because the two
        // happen on separate steps.
        awaitMain { !dialog.isAdded && page.find<TextView>(ViewIds.promocode_text).text.toString() == "FRIEND_2026" }
        assertEquals("FRIEND_2026", user.promocode)
    }

    @Test
    fun aFriendsPromoCodeIsEnteredAsWhoInvitedYou() {
        val friend = "+15035559876"
        // The friend signs in first, so the friend's user record and promo code exist before they
        // are read.
        signInThroughStandIn(server, friend)
        val code = server.backend.users["1:$friend"]!!.promocode
        val main = openMainScreen(server, phone)
        click(main, ViewIds.navigation_view_enter_your_promocode_button)
        val screen = openedContainer(main, 10)
        val list = screen.shown()!!.find<RecyclerView>(ViewIds.who_invited_you_list)
        // Two rows are expected; only row 0 is used to enter a code.
        awaitMain { list.adapter?.itemCount == 2 }
        val row = list.row(0)
        // Fills the row's field and taps its send button; it is used for both the wrong code and
        // the right one.
        val send = { text: String ->
            row.findViewById<EditText>(R.id.who_invited_you_item_input).setText(text)
            row.findViewById<View>(R.id.who_invited_you_item_send).performClick()
        }

        send("NOSUCHCODE")
        // A wrong code shows an info alert and leaves the screen open, with no inviter recorded.
        awaitMain { screen.supportFragmentManager.findFragmentByTag("TelsaNixInfoAlert") != null }
        assertTrue(!screen.isFinishing)
        assertEquals(null, user.invitedBy)
        (screen.supportFragmentManager.findFragmentByTag("TelsaNixInfoAlert") as DialogFragment).dismissNow()

        send(code)
        // The right code closes the screen and records the inviter. The bonus is compared with a
        // 0.001 tolerance because it is a double.
        awaitMain { screen.isFinishing }
        assertEquals(code, user.invitedBy)
        assertEquals(15.0, user.bonus, 0.001)
    }

    @Test
    fun newsAreListedAndOneOpenedAndTheSocketsUnreadCountShows() {
        val main = openMainScreen(server, phone)
        click(main, ViewIds.navigation_view_show_news)
        val screen = openedContainer(main, 1)
        val list = screen.shown()!!.find<RecyclerView>(R.id.news_list)
        awaitMain { list.adapter?.itemCount == 2 }
        val first = list.row(0)
        assertEquals("Airport rides", first.findViewById<TextView>(R.id.news_title).text.toString())
        // The first item has not been read, so its new marker is visible before it is opened.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.news_new).visibility)

        first.performClick()
        idle()
        val body = screen.shown() as NewsBodyFragment
        awaitMain { body.find<TextView>(ViewIds.news_body_title).text.toString() == "Airport rides" }
        // Opening the item marks it read on the server, and the drawer's unread badge is then
        // expected to show 1.
        assertTrue(1 in user.readNews)
        // The stand-in sends the new unread count on the socket, and the drawer's badge shows it.
        val badge = main.findViewById<NotificationBadge>(ViewIds.notification_badge_news)
        awaitMain { badge.visibility == View.VISIBLE && badge.textView.text.toString() == "1" }
    }

    @Test
    fun aNameChangeReachesTheServerAndShows() {
        val (screen, profile) = openProfile()
        // Waits for the profile to show the phone before starting the edit.
        awaitMain { profile.find<TextView>(ViewIds.telephone_profile).text.toString() == phone }

        profile.find<View>(ViewIds.add_name).performClick()
        idle()
        val edit = screen.shown() as ArgumentFragment
        edit.find<EditText>(R.id.argument_input).setText("Ann Lee")
        // A refused save hides the progress and leaves the form open.
        server.control.fail("account/set/user_name", 500)
        edit.find<View>(R.id.argument_save).performClick()
        awaitMain { edit.find<View>(R.id.argument_progress).visibility == View.GONE }
        assertSame(edit, screen.shown())
        // The failing entry is removed under the backend lock; the same form is then saved again.
        synchronized(server.backend) { server.backend.failing.remove("account/set/user_name") }
        edit.find<View>(R.id.argument_save).performClick()
        // After a successful save, the container returns to the profile, which shows the new name.
        awaitMain { screen.shown() is ProfileFragment && screen.shown()!!.view?.findViewById<TextView>(ViewIds.name_profile)?.text?.toString() == "Ann Lee" }
        assertEquals("Ann Lee", user.name)
    }

    @Test
    fun logoutReturnsToTheStartWithTheSessionCleared() {
        val (screen, profile) = openProfile()
        profile.find<View>(ViewIds.exit_from_profile).performClick()
        idle()
        val start = shadowOf(screen).nextStartedActivity
        assertEquals(EnterActivity::class.java.name, start.component!!.className)
        // The start screen is opened with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays
        // under it.
        assertTrue(start.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(screen.isFinishing)
        // Logging out stores the token as an empty string.
        assertEquals("", prefs.getString("token"))
    }

    @Test
    fun aFontSizeChangeAppliesToTheMainScreen() {
        val main = openMainScreen(server, phone)
        click(main, ViewIds.navigation_view_user_preferences)
        val preferences = main.supportFragmentManager.findFragmentByTag("PrefFrag") as PreferencesFragment
        val picker = preferences.find<NumberPicker>(R.id.preferences_font_size)
        val before = picker.value
        // Dragged a little at a time, as a finger does, until the wheel moves on by one.
        repeat(200) { if (picker.value == before) { picker.scrollBy(0, -4); idle() } }
        val size = picker.value
        assertTrue(size != before)
        assertEquals(size, prefs.fontSize)
        val px = { sp: Float -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, main.resources.displayMetrics) }
        // The create-order button uses the chosen size in sp, and the bonuses text uses 6 sp less.
        // For example, a size of 16 gives 16 sp and 10 sp, both turned into pixels through the
        // display metrics.
        assertEquals(px(size.toFloat()), main.findViewById<TextView>(ViewIds.general_view_create_order_button).textSize, 0.01f)
        assertEquals(px(size - 6f), main.findViewById<TextView>(ViewIds.general_bottomsheet_bonuses_text).textSize, 0.01f)
    }

    @Test
    fun callNotificationsAreSwitchedOffAndOnAgain() {
        val main = openMainScreen(server, phone)
        click(main, ViewIds.navigation_view_user_preferences)
        val preferences = main.supportFragmentManager.findFragmentByTag("PrefFrag") as PreferencesFragment
        val switch = preferences.find<SwitchButton>(R.id.disable_call_notifications)
        // The switch listens again 400 ms after each state it shows.
        val settle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        awaitMain { preferences.secondaryFeaturesViewModel.status.value?.disableCall == false }
        settle()
        // The switch starts enabled and unchecked, matching the status from the server.
        assertTrue(switch.isEnabled && !switch.isChecked)
        switch.toggle(false)
        // The wait covers the server's flag, the switch and the view model all turning on
        // together.
        awaitMain { user.disableCall && switch.isChecked && preferences.secondaryFeaturesViewModel.status.value?.disableCall == true }
        settle()
        switch.toggle(false)
        awaitMain { !user.disableCall && !switch.isChecked }
    }

    @Test
    fun theLanguageSwitchChangesTheShownStrings() {
        // As openMainScreen does, keeping the controller that follows the screen through its recreation.
        listOf("Country" to "USA", "Town" to "Portland", "Service" to "Rose City Cabs", "client_phone" to phone)
            .forEach { prefs.putValue(it.first, it.second) }
        signInThroughStandIn(server, phone)
        // The controller is kept, because after the language change the activity is recreated and
        // controller.get() returns the new instance.
        val controller = Robolectric.buildActivity(GeneralActivity::class.java)
        val main = controller.setup().get()
        awaitMain { main.appInitializrViewModel.initializationState.value?.success == true }
        assertEquals("News", main.findViewById<TextView>(ViewIds.navigation_view_show_news).text.toString())
        click(main, ViewIds.navigation_view_user_preferences)
        val preferences = main.supportFragmentManager.findFragmentByTag("PrefFrag") as PreferencesFragment
        preferences.find<View>(R.id.preferences_change_language_button).performClick()
        idle()
        val picker = main.supportFragmentManager.findFragmentByTag("lpicker") as LanguagePickerFragment
        // Row 1 of the language list is expected to switch the app to Russian, as the assertion
        // below checks.
        picker.find<RecyclerView>(R.id.language_picker_list).row(1).performClick()
        idle()
        val again = controller.get()
        awaitMain { again.findViewById<TextView>(ViewIds.navigation_view_show_news)?.text?.toString() == again.getString(R.string.news_b) }
        assertEquals("ru", again.resources.configuration.locale.language)
        assertTrue(again.getString(R.string.news_b) != "News")
    }

    @Test
    fun thePartnerFormStepsThrough() {
        val main = openMainScreen(server, phone)
        click(main, ViewIds.navigation_view_about_app)
        val about = main.supportFragmentManager.findFragmentByTag("AboutApp")!!
        about.find<View>(R.id.about_app_partner_info).performClick()
        idle()
        val form = main.supportFragmentManager.findFragmentByTag("TelsaNixPartnerRegisterForm") as TelsaNixPartnerRegisterFragment
        val title = form.find<TextView>(ViewIds.telsanix_partner_register_step_title)
        val input = form.find<EditText>(ViewIds.telsanix_partner_register_input)
        val next = form.find<TextView>(ViewIds.telsanix_partner_register_next)
        listOf(R.string.name_of_your_company to "Rose Cabs", R.string.your_telephone to "5035550100",
            R.string.your_email to "office@rosecabs.example", R.string.your_city to "Portland").forEachIndexed { i, (step, text) ->
            assertEquals(form.getString(R.string.telsanix_register_partner_step_template, i + 1, 4, form.getString(step)), title.text.toString())
            assertEquals(form.getString(if (i == 3) R.string.send_request else R.string.next), next.text.toString())
            input.setText(text)
            next.performClick()
            idle()
        }
        // ViewModelProviders.of(form) returns the view model held for this fragment, so it carries
        // what the form collected.
        val filled = ViewModelProviders.of(form).get(PartnerRegistrationViewModel::class.java).partnerForm
        assertEquals(listOf("Rose Cabs", "Portland"), listOf(filled.companyName, filled.city))
        assertEquals("office@rosecabs.example", filled.email)
    }
}
