package unnamed

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.KeyEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.shawnlin.numberpicker.NumberPicker
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.Backend
import telsanix.all.TelsaNixApplication
import telsanix.all.ui.custom_views.OrderWishesMenuItem
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.portland.R

/** The tariff and its price, the order wishes and the payment method, from the main screen against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class TariffPaymentTest {
    /**
     * No content providers are started for these tests; the contacts test registers its own
     * provider.
     */
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val phone = "+15035551234"
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()
    /**
     * The coordinates are "latitude,longitude" strings. The same numbers are passed to Backend.km
     * below to work out the expected prices.
     */
    private val pearl = RoutePoint(city = "Portland", street = "NW Everett St", house = "1207", coordinates = "45.5289,-122.6768", resType = "house")
    private val hollywood = RoutePoint(city = "Portland", street = "NE Sandy Blvd", house = "4200", coordinates = "45.5887,-122.5975", resType = "house")

    /** The main screen with the route from the Pearl District to Hollywood set, as the address screen sets it. */
    private fun mainScreenWithRoute(): GeneralActivity = mainScreenWithRouteController().get()

    /**
     * Waits for state data after setting the points, so each test starts with a priced route.
     */
    private fun mainScreenWithRouteController(): ActivityController<GeneralActivity> {
        val controller = mainScreenController(server, phone)
        val order = ViewModelProvider(controller.get()).get(CurrentOrderViewModel::class.java)
        // Copies are passed, so the two route point fields stay as declared for later tests.
        order.setPoints(listOf(pearl.copy(), hollywood.copy()))
        awaitMain { order.stateLiveData.value?.data != null }
        return controller
    }

    /**
     * ViewModelProvider(this) returns the instance scoped to this activity, the same one its
     * screens use, as long as the activity's store is unchanged.
     */
    private fun GeneralActivity.order() = ViewModelProvider(this).get(CurrentOrderViewModel::class.java)

    private fun GeneralActivity.dialog(tag: String): DialogFragment {
        // Waits for the view as well as the fragment, because a dialog fragment's view is made
        // only when its commit runs on the looper.
        awaitMain { (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** The pre-order time dialog that the wishes menu opened, with its date and time pickers. */
    private fun GeneralActivity.timeDialog(): Triple<AlertDialog, DatePicker, TimePicker> {
        // Waits for the dialog to be showing, because an AlertDialog's buttons and pickers exist
        // only once it is shown.
        awaitMain { (supportFragmentManager.findFragmentByTag("potf") as DialogFragment?)?.dialog?.isShowing == true }
        val dialog = (supportFragmentManager.findFragmentByTag("potf") as DialogFragment).dialog as AlertDialog
        val views = views(dialog.window!!.decorView)
        return Triple(dialog, views.filterIsInstance<DatePicker>().first(), views.filterIsInstance<TimePicker>().first())
    }

    private fun Triple<AlertDialog, DatePicker, TimePicker>.pick(t: java.time.LocalDateTime) {
        // DatePicker months count from 0 and LocalDateTime months from 1, so March, whose
        // monthValue is 3, is passed as 2.
        second.updateDate(t.year, t.monthValue - 1, t.dayOfMonth)
        third.hour = t.hour
        third.minute = t.minute
    }

    /** 9:05 tomorrow, an hour of one digit, as the order carries it. */
    private val tomorrowAt905 = java.time.LocalDate.now().plusDays(1).atTime(9, 5)
    /**
     * Only the month is padded; the day and the hour are not. Month 3, day 7 gives "-03-7 9:05"
     * after the year.
     */
    private val tomorrowAt905Sent = "${tomorrowAt905.year}-%02d-${tomorrowAt905.dayOfMonth} 9:05".format(tomorrowAt905.monthValue)

    /**
     * Changes firm 1's settings inside the server's data. It must run before the main screen loads
     * the firm's settings, so the tests call it before opening the screen.
     */
    private fun firmSetting(key: String, value: String) =
        server.backend.firms.first { it["firm_id"].asInt == 1 }["settings"].asJsonObject.addProperty(key, value)

    @Test
    fun aTariffChangeGivesThePriceTheStandInComputesForTheRoute() {
        val screen = mainScreenWithRoute()
        val carousel = screen.findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)
        // The carousel shows two tariffs; the first is selected at first.
        awaitMain { carousel.adapter?.itemCount == 2 }
        awaitMain { screen.appInitializrViewModel.options.value != null }
        // The selected card shows its price, and its picture from the firm's server.
        val km = Backend.km(45.5289, -122.6768, 45.5887, -122.5975)
        // Locale.US gives a dot as the decimal mark. For example, a route of 10 km gives max(8, 4
        // + 21) = 25.00, and a route of 1 km gives the minimum of 8.00.
        val economy = String.format(Locale.US, "%.2f", maxOf(8.0, 4.0 + 2.1 * km))
        awaitMain { carousel.row(0).findViewById<TextView>(R.id.car_class_price).text.contains(economy) }
        // The picture counts as loaded once the ImageView holds a BitmapDrawable.
        awaitMain { carousel.row(0).findViewById<ImageView>(R.id.car_class_image).drawable is BitmapDrawable }
        carousel.row(1).performClick()
        // Waits for 2 in the order's options and for a price to be present again after the tap.
        awaitMain { screen.order().router.options.contains(2) && screen.order().stateLiveData.value?.data != null }
        // The selected tariff, tapped again, opens its page with the price.
        carousel.row(1).performClick()
        val expanded = screen.dialog("ExpandedTariffInfo")
        awaitMain { expanded.childFragmentManager.fragments.any { (it as? TariffInfoFragment)?.view != null } }
        // The page being shown is taken as the resumed one among the dialog's child fragments.
        val page = expanded.childFragmentManager.fragments.filterIsInstance<TariffInfoFragment>().first { it.isResumed }
        val comfort = String.format(Locale.US, "%.2f", maxOf(12.0, 6.0 + 2.8 * km))
        assertTrue(carousel.row(1).findViewById<TextView>(R.id.car_class_price).text.contains(comfort))
        val price = page.requireView().findViewById<TextView>(ViewIds.expanded_tariff_ride_price)
        awaitMain { price.text.contains(comfort) }
        assertEquals("Comfort", page.requireView().findViewById<TextView>(ViewIds.expanded_tariff_tariff_name).text.toString())
        // After a second route only the selected card shows a price, the second route's.
        expanded.dismiss()
        // A new route on the same view model asks for a new price for the selected tariff only.
        screen.order().setPoints(listOf(pearl.copy(), hollywood.copy(street = "SE Hawthorne Blvd", house = "3500", coordinates = "45.5121,-122.6280")))
        val km2 = Backend.km(45.5289, -122.6768, 45.5121, -122.6280)
        val comfort2 = String.format(Locale.US, "%.2f", maxOf(12.0, 6.0 + 2.8 * km2))
        awaitMain { carousel.row(1).findViewById<TextView>(R.id.car_class_price).text.contains(comfort2) }
        // After the second route, the unselected card's price is hidden.
        assertFalse(carousel.row(0).findViewById<TextView>(R.id.car_class_price).isShown)
    }

    @Test
    fun aPriceRaiseIsBoundedByTheFirmsLimit() {
        // The firm lets the offer go down by at most 3 in steps of 2.
        firmSetting("granica_snijenia_stoimosti_v_cliente", "-3")
        firmSetting("nakrutka_increment", "2")
        val screen = mainScreenWithRoute()
        val carousel = screen.findViewById<RecyclerView>(ViewIds.general_bottomsheet_car_classes_list)
        awaitMain { carousel.adapter?.itemCount == 2 }
        awaitMain { screen.appInitializrViewModel.options.value != null }
        carousel.row(0).performClick()
        val expanded = screen.dialog("ExpandedTariffInfo")
        awaitMain { expanded.childFragmentManager.fragments.any { (it as? TariffInfoFragment)?.view != null } }
        val page = expanded.childFragmentManager.fragments.filterIsInstance<TariffInfoFragment>().first { it.isResumed }
        val regulator = page.requireView().findViewById<NumberPicker>(ViewIds.expanded_tariff_price_regulator)
        assertEquals(View.VISIBLE, (regulator.parent as View).visibility)
        assertEquals(-1, regulator.minValue)
        // A step up on the wheel raises the offer by 2; steps down stop at the firm's limit, 2 below the price.
        regulator.step(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("2.0", screen.order().router.addPrice)
        // Four up steps go from 1 to 0 and then to -1, and the last two stop at the minimum; -1
        // times 2 gives -2.0.
        repeat(4) { regulator.step(KeyEvent.KEYCODE_DPAD_UP) }
        assertEquals(-1, regulator.value)
        assertEquals("-2.0", screen.order().router.addPrice)
    }

    @Test
    fun aCommentAPreOrderTimeAndAnOptionReachTheOrder() {
        val screen = mainScreenWithRoute()
        screen.findViewById<View>(ViewIds.general_bottomsheet_wishes).performClick()
        val menu = screen.dialog("All order options")

        menu.requireView().findViewById<View>(R.id.order_wishes_comment_for_driver_menu_item).performClick()
        val comment = screen.dialog("adc")
        // The surrounding spaces are typed on purpose; the router keeps the trimmed text.
        comment.requireView().findViewById<EditText>(ViewIds.comment_text).setText("  Gate code 42 ")
        comment.requireView().findViewById<View>(ViewIds.back_ready).performClick()
        awaitMain { screen.order().router.comment == "Gate code 42" }

        // The firm takes pre-orders from 30 minutes to 60 hours ahead.
        menu.requireView().findViewById<View>(R.id.order_wishes_pre_order_menu_item).performClick()
        val timeDialog = screen.timeDialog()
        val ok = timeDialog.first.getButton(AlertDialog.BUTTON_POSITIVE)
        // Ten minutes ahead is below the 30-minute minimum, so OK stays disabled.
        timeDialog.pick(java.time.LocalDateTime.now().plusMinutes(10))
        assertFalse(ok.isEnabled)
        // Tomorrow at 9:05 is always between about 9 and 33 hours ahead, which is inside the
        // allowed window.
        timeDialog.pick(tomorrowAt905)
        assertTrue(ok.isEnabled)
        ok.performClick()
        awaitMain { screen.order().router.datePre == tomorrowAt905Sent }
        // The first point's line on the main screen ends with the pre-order time.
        assertTrue(screen.findViewById<TextView>(ViewIds.general_view_first_point_sub_text).text.endsWith(", 9:05"))

        menu.requireView().findViewById<View>(R.id.order_wishes_options_item).performClick()
        val options = screen.dialog("OptionsFragment").requireView() as RecyclerView
        awaitMain { options.adapter?.itemCount == 3 }
        val childSeat = options.row(0)
        assertEquals("Child seat", childSeat.findViewById<TextView>(ViewIds.options_name).text.toString())
        childSeat.performClick()
        // 11 is the child seat option's id, as the created order's options confirm below.
        awaitMain { screen.order().router.options.contains(11) }
        // The option shows by name in the menu and counts among the wishes.
        val optionsItem = menu.requireView().findViewById<OrderWishesMenuItem>(R.id.order_wishes_options_item)
        awaitMain { optionsItem.getSubtitle()?.text.toString() == "Child seat" }
        // The three wishes are the comment, the pre-order time and the option.
        assertEquals("Wishes (3)", screen.findViewById<TextView>(ViewIds.general_bottomsheet_wishes_text).text.toString())

        screen.findViewById<View>(ViewIds.general_view_create_order_button).performClick()
        awaitMain { server.control.lastOrderId() != null }
        val order = server.control.order(server.control.lastOrderId()!!)
        assertEquals("Gate code 42", order.comment)
        assertEquals(tomorrowAt905Sent, order.datePre)
        assertEquals(listOf(11), order.options)
        // An order with a pre-order time reaches the server as preliminary.
        assertEquals("preliminary", order.status)
    }

    @Test
    fun aPreOrderTimePickedBeforeARotationIsKeptAndTaken() {
        val controller = mainScreenWithRouteController()
        controller.get().findViewById<View>(ViewIds.general_bottomsheet_wishes).performClick()
        controller.get().dialog("All order options").requireView().findViewById<View>(R.id.order_wishes_pre_order_menu_item).performClick()
        controller.get().timeDialog().pick(tomorrowAt905)
        // recreate() destroys and rebuilds the activity. The time dialog and its pickers come back
        // from saved state, which is read from the new activity below.
        controller.recreate()
        val screen = controller.get()
        val (dialog, date, time) = screen.timeDialog()
        assertEquals(listOf(tomorrowAt905.dayOfMonth, 9, 5), listOf(date.dayOfMonth, time.hour, time.minute))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { screen.order().router.datePre == tomorrowAt905Sent }
    }

    /**
     * The payment ways opened from the main screen with a card bound earlier on the firm's page, so
     * the screen loads it with them; the card's token, the screen and the ways once the card is listed.
     */
    private fun paymentWaysWithCard(mask: String): Triple<String, GeneralActivity, DialogFragment> {
        // Signs in first so the server knows the user before a card is added. openMainScreen then
        // signs in again, and the card stays with the user on the server.
        signInThroughStandIn(server, phone)
        val card = server.control.addCard(phone, mask)
        val screen = openMainScreen(server, phone)
        screen.findViewById<View>(ViewIds.general_bottomsheet_payment).performClick()
        val methods = screen.dialog("PaymentMethsDF")
        // The card list is loaded together with the payment ways, so one row means the bound card
        // is there.
        awaitMain { methods.requireView().findViewById<RecyclerView>(ViewIds.credit_card_list).adapter?.itemCount == 1 }
        return Triple(card, screen, methods)
    }

    @Test
    fun aDeletedCardLeavesTheReloadedMethodList() {
        val (card, screen, methods) = paymentWaysWithCard("4111 **** **** 1111")
        val cards = methods.requireView().findViewById<RecyclerView>(ViewIds.credit_card_list)
        val row = cards.row(0)
        assertEquals("4111 **** **** 1111", row.findViewById<TextView>(ViewIds.credit_card_mask).text.toString())
        row.findViewById<View>(ViewIds.delete_card).performClick()
        awaitMain { screen.supportFragmentManager.fragments.any { it is CardActionsDialogFragment && it.view != null } }
        val actions = screen.supportFragmentManager.fragments.first { it is CardActionsDialogFragment } as CardActionsDialogFragment
        actions.requireView().findViewById<View>(ViewIds.card_action_delete).performClick()
        // The info alert appears once the deletion has finished.
        awaitMain { screen.supportFragmentManager.findFragmentByTag("TelsaNixInfoAlert") != null }
        // The server keys users by firm id and phone.
        assertTrue(server.backend.users["1:$phone"]!!.cards.none { it["id"] == card })
        // The methods are loaded again, now without the card.
        awaitMain { cards.adapter?.itemCount == 0 && methods.requireView().findViewById<View>(ViewIds.payment_methods_parent).visibility == View.VISIBLE }
    }

    @Test
    fun aPickedCardAndThenCashAreKeptForTheOrder() {
        val (card, screen, methods) = paymentWaysWithCard("5500 **** **** 0004")
        val cards = methods.requireView().findViewById<RecyclerView>(ViewIds.credit_card_list)
        // Picking the card stores its token both on the order's router and in the store under
        // "ct".
        cards.row(0).performClick()
        assertEquals(card, screen.order().router.cardToken)
        assertEquals(card, prefs.getString("ct"))
        assertEquals("5500 **** **** 0004", screen.findViewById<TextView>(R.id.general_bottomsheet_payment_text).text.toString())
        methods.requireView().findViewById<View>(ViewIds.cash_choose).performClick()
        // Runs the work the cash tap posted before the order is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", screen.order().router.cardToken)
        assertEquals("", prefs.getString("ct"))
        // Choosing cash clears the card token in both places.
        assertFalse(screen.order().router.cashless)
    }

    @Test
    fun bonusesPickedInThePaymentSheetLowerThePrice() {
        val screen = mainScreenWithRoute()
        // The price before bonuses, used for the sum below.
        val full = screen.order().stateLiveData.value!!.data!!.price!!.toDouble()
        screen.findViewById<View>(ViewIds.general_bottomsheet_payment).performClick()
        val methods = screen.dialog("PaymentMethsDF")
        val bonuses = methods.requireView().findViewById<View>(ViewIds.bonuses_parent)
        awaitMain { bonuses.isShown }
        bonuses.performClick()
        val sheet = screen.dialog("BonusesBottomSheet")
        // The user's 10 bonuses in the firm's steps of 1.
        val picker = sheet.requireView().findViewById<NumberPicker>(R.id.bonuses_sheet_picker)
        // The wheel's maximum is the user's 10 bonuses.
        awaitMain { picker.maxValue == 10 }
        // In this sheet the down key raises the value, so three steps pick 3 bonuses.
        repeat(3) { picker.step(KeyEvent.KEYCODE_DPAD_DOWN) }
        sheet.requireView().findViewById<View>(R.id.bonuses_sheet_accept).performClick()
        awaitMain { screen.order().router.bonus == 3.0 }
        // A price equal to the full price minus 3 shows the bonuses went into the new calculation.
        awaitMain { screen.order().stateLiveData.value?.data?.price?.toDouble() == full - 3 }
    }

    /** The phone's contacts as the picker's result is read: contacts by id, their phones by contact_id. */
    class ContactsStandIn : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()))
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER))
                    .apply { if (args?.firstOrNull() == "7") addRow(arrayOf<Any>("7", "+1 503-555-0199")) }
            else MatrixCursor(arrayOf(ContactsContract.Contacts._ID)).apply { if (uri.lastPathSegment == "7") addRow(arrayOf<Any>("7")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aContactPickedForAnotherPersonIsTheOrdersSecondPhone() {
        // Registered under the contacts authority, so the app's queries to ContactsContract reach
        // this provider.
        Robolectric.buildContentProvider(ContactsStandIn::class.java).create(ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = mainScreenWithRoute()
        screen.findViewById<View>(ViewIds.general_bottomsheet_wishes).performClick()
        val menu = screen.dialog("All order options")
        menu.requireView().findViewById<View>(R.id.order_wishes_order_for_friend_item).performClick()
        val picker = screen.dialog("OrderForAnotherPerson").requireView()
        picker.findViewById<View>(R.id.fragment_order_for_another_person_choose_from_contacts).performClick()
        // The picker is launched for a result, and Robolectric records that launch here.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The user picks the contact with id 7 in the phone's contacts.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
        val field = picker.findViewById<EditText>(R.id.fragment_order_for_another_person_enter_phone)
        // The phone field is filled from the provider's row for contact 7.
        awaitMain { field.text.toString() == "+1 503-555-0199" }
        picker.findViewById<View>(R.id.order_for_friend_accept).performClick()
        val friend = menu.requireView().findViewById<OrderWishesMenuItem>(R.id.order_wishes_order_for_friend_item)
        awaitMain { friend.getSubtitle()?.text.toString() == "+1 503-555-0199" }

        screen.findViewById<View>(ViewIds.general_view_create_order_button).performClick()
        awaitMain { server.control.lastOrderId() != null }
        // The chosen contact's number reaches the order as its second phone.
        assertEquals("+1 503-555-0199", server.control.order(server.control.lastOrderId()!!).phone2)
    }
}
