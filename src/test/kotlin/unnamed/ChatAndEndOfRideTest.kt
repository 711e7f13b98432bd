/*
 * Tests the driver chat, push handling and the end-of-ride sheets on the main screen. Orders are
 * created straight through the app's repository, and their status is moved with server.control.
 * mainScreenWithOrder opens the screen, writes a setting, waits for a drawer badge, then calls
 * orderTakenOn. orderTakenOn creates the order, posts a BridgeMessage so the created orders pick
 * it up, waits for the order's page, and sets the status to on_the_way. all walks fragment
 * managers recursively, so shown also finds fragments held in child managers. endAndRate sets the
 * status to end and waits for the rating sheet. The push tests build MyFirebaseMessagingService
 * directly with Robolectric.
 */
package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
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
import telsanix.all.service.MyFirebaseMessagingService
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.portland.R

/**
 * Issues 12 and 13 through the main screen against the server stand-in: the chat with the driver
 * opened from the order's page, push notifications and the push token, and the end of a ride
 * (mobile-payment confirmation, rating, blocking the driver).
 */
@RunWith(RobolectricTestRunner::class)
class ChatAndEndOfRideTest {
    @get:Rule val standIn = StandIn()
    private val server get() = standIn.server
    private val phone = "+15035551234"
    private val app get() = RuntimeEnvironment.getApplication() as TelsaNixApplication
    private val prefs get() = app.getBaseComponent().provideStore()

    /**
     * Opens the main screen, then creates an order (as the order sheet does) and lets a driver take
     * it; returns once the order's page shows.
     */
    private fun mainScreenWithOrder(payment: String = "cash"): Pair<GeneralActivity, Int> {
        // The phone is passed on, so the user is keyed the same way server.control.lastCode and
        // the backend lookups expect.
        val activity = openMainScreen(server, phone)
        // The firm's free waiting time, which the order's page reads and which sign-in does not keep.
        prefs.putValue("besplatnoe_ogidanie", "180")
        // The socket is signed in once the stand-in's counts have reached the drawer's badges.
        awaitTicking { listOf(ViewIds.notification_badge_promo_actions, ViewIds.notification_badge_news).any { activity.findViewById<View>(it).visibility == View.VISIBLE } }
        // The order is created only after the badge wait, so the order's socket updates reach a
        // socket that is already signed in.
        return activity to orderTakenOn(activity, payment)
    }

    /** Creates an order on the open main screen and lets a driver take it; returns its id once its page shows it taken. */
    private fun orderTakenOn(activity: GeneralActivity, payment: String = "cash"): Int {
        // runBlocking calls the suspending createOrder on the test thread and waits for its
        // answer. data!! fails the test if the call returns no data.
        val orderId = runBlocking {
            // Two points, the pickup and the destination, with the payment type taken from the
            // argument, such as "cash" or a mobile payment.
            val json = """{"points":[{"lat":45.5289,"lon":-122.6768},{"lat":45.5887,"lon":-122.5975}],"selected_payment_method_type":"$payment"}"""
            app.getBaseComponent().provideRepository().createOrder(prefs.token, json).data!!.id
        }
        // What the order sheet tells the created orders once order/create answered.
        app.getUserComponent().viewModelBridgeProvider.get().listeners.value = BridgeMessage(
            CurrentOrderViewModel::class.java, CreatedOrdersViewModel::class.java, 1001, OrderCreationData(false, true, orderId, ""))
        // The order's page is a fragment with a view whose order has this id; other order pages
        // are skipped.
        fun page() = all(activity.supportFragmentManager).filterIsInstance<OrderViewItemFragment>()
            .firstOrNull { it.view != null && it.orderViewItemViewModel.orderState.value?.order?.orderId == orderId }
        awaitTicking { page() != null }
        server.control.setStatus(orderId, "on_the_way")
        // The status change must reach the page before returning, so callers start from a taken
        // order.
        awaitTicking { page()?.orderViewItemViewModel?.orderState?.value?.order?.status == "on_the_way" }
        return orderId
    }

    /**
     * Depth-first: each fragment comes before its children, and the result is empty for a manager
     * with no fragments.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T? =
        all(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null }

    private fun RecyclerView.text(position: Int, id: Int): String {
        // Measuring and laying out with a fixed 1000×2000 makes the list bind its rows;
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out.
        measure(0, 0); layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /** The order ends; the rating sheet opens on the main screen. */
    private fun endAndRate(activity: GeneralActivity, orderId: Int): RateMyRideFragment {
        server.control.setStatus(orderId, "end")
        awaitTicking { shown<RateMyRideFragment>(activity) != null }
        return shown<RateMyRideFragment>(activity)!!
    }

    @Test
    fun chatWithTheDriverFromTheOrderPage() {
        val (activity, orderId) = mainScreenWithOrder()
        shown<OrderViewItemFragment>(activity)!!.requireView().findViewById<View>(ViewIds.order_view_item_chat_with_driver).performClick()
        awaitTicking { shown<ChatWithDriverFragment>(activity) != null }
        val chat = shown<ChatWithDriverFragment>(activity)!!
        val list = chat.requireView().findViewById<RecyclerView>(ViewIds.chat_recycler_view)
        // Waits until the chat has an adapter and its loading has ended, so the message list is in
        // place before anything is sent.
        awaitMain { list.adapter != null && chat.chatViewModel.loadingState.value == false }

        chat.requireView().findViewById<EditText>(ViewIds.client_message_text).setText("Coming out")
        chat.requireView().findViewById<View>(ViewIds.send_message).performClick()
        awaitMain { server.control.order(orderId).chat.any { it.text == "Coming out" && it.type == "sent" } }

        // Returns the id of the driver's message, which is used below to find that message again.
        val fromDriver = server.control.driverWrites(orderId, "I am at the door")
        awaitMain { list.adapter?.itemCount == 2 }
        assertEquals("Coming out", list.text(0, ViewIds.chat_message_text))
        // The client's message is at position 0 and the driver's reply at position 1, in the order
        // they were sent.
        assertEquals("I am at the door", list.text(1, ViewIds.chat_message_text))

        // Opened again, the chat marks the driver's message read (chat/readed).
        chat.requireView().findViewById<View>(ViewIds.close_chat).performClick()
        awaitTicking { shown<ChatWithDriverFragment>(activity) == null }
        shown<OrderViewItemFragment>(activity)!!.requireView().findViewById<View>(ViewIds.order_view_item_chat_with_driver).performClick()
        // Reads the message's label under the backend lock and waits until it becomes 3.
        awaitMain { synchronized(server.backend) { server.control.order(orderId).chat.first { it.id == fromDriver }.label } == 3 }
    }

    @Test
    fun aCarFoundPushPostsANotificationThatOpensTheMainScreen() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("firm@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "Car found").addData("gcm.n.body", "A white Camry, 5 min")
            .addData("gcm.n.tag", "1001").addData("gcm.n.click_action", "CAR_FOUND").build())

        val system = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also checks that exactly one notification was posted.
        val notification = shadowOf(system).allNotifications.single()
        // On a channel that exists, or a device drops it.
        assertTrue(system.getNotificationChannel(notification.channelId) != null)
        assertEquals("Car found", shadowOf(notification).contentTitle.toString())
        // Posted under this message's tag, with the body as its expanded text.
        assertSame(notification, shadowOf(system).getNotification(1001))
        assertEquals("A white Camry, 5 min", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        // savedIntent is the intent the tap would start, so the assertions below check where the
        // notification leads.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(GeneralActivity::class.java.name, intent.component!!.className)
        assertEquals("pending intent", intent.getStringExtra("TAGG"))
    }

    @Test
    fun aNewPushTokenReachesTheServer() {
        openMainScreen(server, phone)
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-from-firebase")
        awaitMain { server.backend.users["1:$phone"]?.deviceToken == "token-from-firebase" }
        // The new token is expected both on the server's user and in the local store under fbtkn.
        assertEquals("token-from-firebase", prefs.getString("fbtkn"))
    }

    @Test
    fun mobilePaymentIsConfirmedByTheSmsCodeBeforeTheRating() {
        val (activity, orderId) = mainScreenWithOrder("beeline.kg")
        server.control.setStatus(orderId, "end")
        awaitTicking { shown<MobilePaymentConfirmFragment>(activity) != null }
        val sheet = shown<MobilePaymentConfirmFragment>(activity)!!
        // With this payment type, the confirmation sheet comes first, and the rating sheet stays
        // closed.
        assertTrue(shown<RateMyRideFragment>(activity) == null)
        val code = server.control.lastCode(phone)!!
        val pin = sheet.requireView().findViewById<PinView>(ViewIds.mobile_payment_pin_view)
        val confirm = sheet.requireView().findViewById<View>(ViewIds.mobile_payment_confirm)
        // Picks a PIN that is sure to be wrong: "0000", unless the real code is "0000", in which
        // case "1111".
        pin.setText(if (code == "0000") "1111" else "0000")
        confirm.performClick()
        awaitMain { activity.supportFragmentManager.findFragmentByTag("not confirmed")?.view != null }
        // The server's message, not the HTTP status.
        assertTrue(texts(activity.supportFragmentManager.findFragmentByTag("not confirmed")!!.requireView()).contains("wrong code"))
        // A wrong code keeps the rating sheet closed.
        assertTrue(shown<RateMyRideFragment>(activity) == null)

        pin.setText(code)
        confirm.performClick()
        awaitTicking { shown<RateMyRideFragment>(activity) != null }
        // After the right code, the rating sheet opens and the order's otp is cleared to null.
        assertEquals(null, server.control.order(orderId).otp)
    }

    @Test
    fun aLowRatingWithAReasonReachesTheServer() {
        val (activity, orderId) = mainScreenWithOrder()
        val sheet = endAndRate(activity, orderId)
        sheet.requireView().findViewById<RatingBar>(ViewIds.rate_my_ride_rating_bar).rating = 2f
        // Idling after setting two stars lets the sheet show its list of reasons.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val reasons = sheet.requireView().findViewById<RecyclerView>(ViewIds.rate_my_ride_points_list)
        assertEquals("Dirty car", reasons.text(1, ViewIds.reason_text))
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        sheet.requireView().findViewById<EditText>(ViewIds.rate_my_ride_comment_input).setText("smelled of smoke")
        sheet.requireView().findViewById<View>(ViewIds.rate_my_ride_button).performClick()
        awaitMain { server.control.order(orderId).stars == 2 }
        // The feedback puts the chosen reason in brackets, followed by the comment.
        assertEquals("[Dirty car] smelled of smoke", server.control.order(orderId).feedback)
    }

    @Test
    fun aDriverBlockedAfterTheRideShowsInTheBlackList() {
        val (activity, orderId) = mainScreenWithOrder()
        // The driver's name is read before the ride ends, to look for it later in the black list.
        val driver = server.control.order(orderId).car!!.s("driver_name")
        val sheet = endAndRate(activity, orderId)
        sheet.requireView().findViewById<View>(ViewIds.block_driver).performClick()
        awaitMain { sheet.blocked }
        // After blocking, the button offers to unblock instead.
        assertEquals(sheet.getString(R.string.block_star_driver_unblock), sheet.requireView().findViewById<TextView>(ViewIds.block_text).text.toString())

        sheet.dismiss()
        activity.findViewById<View>(ViewIds.navigation_view_driver_management_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The drawer button starts a container activity, which is built here from the recorded
        // intent.
        val drivers = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        val manager = shown<DriverManagerFragment2>(drivers)!!
        // Page 1 of the driver manager's pager is the black list.
        val blackList = manager.pagerAdapter!!.getFragmentAt(1)
        awaitMain { blackList.view?.findViewById<RecyclerView>(ViewIds.driver_manager_child_drivers_list)?.adapter?.itemCount == 1 }
        assertTrue(blackList.requireView().findViewById<RecyclerView>(ViewIds.driver_manager_child_drivers_list).let { list ->
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (list.findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup).let { texts(it) }.contains(driver)
        })
    }

    @Test
    fun aFirstFiveStarRatingAsksOnceForTheStoreRating() {
        val (activity, orderId) = mainScreenWithOrder()
        val prompt = "TelsaNixGooglePlayRatingAlertDialog"
        // The sheet starts at five stars.
        endAndRate(activity, orderId).requireView().findViewById<View>(ViewIds.rate_my_ride_button).performClick()
        // A first five-star rating opens the store-rating dialog.
        awaitTicking { (activity.supportFragmentManager.findFragmentByTag(prompt) as GooglePlayRatingDialog?)?.view != null }
        assertEquals(5, server.control.order(orderId).stars)
        val dialog = activity.supportFragmentManager.findFragmentByTag(prompt) as GooglePlayRatingDialog
        dialog.requireView().findViewById<RatingBar>(ViewIds.google_play_rating_bar).rating = 5f
        dialog.requireView().findViewById<View>(ViewIds.google_play_rating_continue).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // Continuing at five stars opens the store page for this app's package.
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        awaitTicking { activity.supportFragmentManager.findFragmentByTag(prompt) == null }

        // The next five-star rating is not asked about again.
        val next = orderTakenOn(activity)
        endAndRate(activity, next).requireView().findViewById<View>(ViewIds.rate_my_ride_button).performClick()
        awaitTicking { shown<RateMyRideFragment>(activity) == null }
        assertEquals(5, server.control.order(next).stars)
        // The sheet has closed and no dialog with that tag exists, so the five-star rating was
        // sent without a second prompt.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(prompt))
    }
}
