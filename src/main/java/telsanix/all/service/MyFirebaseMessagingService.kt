/*
 * Receives Firebase Cloud Messaging events for the app. A new registration token goes to the
 * application's push-token subject, which forwards it to subscribed token sources, and it is also
 * saved in the default shared preferences. Incoming messages that have a notification part are
 * routed by their click action to one of three sounds. The tag sets the id under which
 * showNotification posts the notification, so a message with the same id replaces the notification
 * already shown.
 */
package telsanix.all.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.preference.PreferenceManager

import com.google.firebase.messaging.FirebaseMessagingService

import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder
import com.google.firebase.messaging.RemoteMessage as PushMessage

import telsanix.all.TelsaNixApplication
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.portland.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        (application as TelsaNixApplication).setPushToken(token)
        // Persists the latest token under the key fbtkn and overwrites any earlier one.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString("fbtkn", token)
                .apply()
    }

    override fun onMessageReceived(remoteMessage: PushMessage) {
        // getNotification builds the notification part from the data payload when it is missing,
        // so data-only messages with notification keys take the same path as notification messages.
        remoteMessage.notification?.let {
            val title = it.title
            val body = it.body
            val tag = it.tag
            val type = it.clickAction
            // Example: a missing or empty tag gives id 0, tag "7" gives 7, tag "abc" keeps the
            // previous id, and a tag containing a brace is not parsed, so the previous id is kept.
            if (tag == null || tag.isEmpty()) {
                notificationId = 0
            } else {
                if (!tag.contains("{")) {
                    notificationId = tag.toIntOrNull() ?: notificationId
                }
            }
            // Any other click action, including null, posts no notification.
            when (type) {
                "CAR_FOUND" ->
                    showNotification(title, body, R.raw.car_is_found)
                "CHAT" ->
                    showNotification(title, body, R.raw.chat_message_sound)
                "CAR_PULLED_UP" ->
                    showNotification(title, body, R.raw.car_is_arrived)
            }
        }
    }

    /**
     * Kept between messages, so a tag that does not parse reuses the id of the last message this
     * service instance handled.
     */
    private var notificationId: Int = 0
    fun showNotification(title: String?, middleMessage: String?, sound: Int) {
        val notification = NotificationBuilder(applicationContext, "default")
        val intent2 = Intent(this@MyFirebaseMessagingService, GeneralActivity::class.java)
        intent2.putExtra("TAGG", "pending intent")
        // FLAG_IMMUTABLE keeps the intent's extras fixed, and FLAG_ONE_SHOT lets the pending
        // intent be sent only once.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0,
                intent2, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // Every default bit except sound: vibration and lights.
        notification.setDefaults(android.app.Notification.DEFAULT_ALL and android.app.Notification.DEFAULT_SOUND.inv())
        notification.setContentIntent(pendingIntent)
        notification.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo_new))
        notification.setSmallIcon(R.drawable.ic_notification_icon_small)
        notification.setContentText(middleMessage)
        val notificationSound = Uri.parse("android.resource://" + packageName + "/" + sound)
        notification.setSound(notificationSound)
        // The timestamp shown is one second ahead of the time the notification is built.
        notification.setWhen(System.currentTimeMillis() + 1000)
        // The expanded view shows the body as its big text.
        notification.setStyle(BigTextStyle().also { it.bigText(middleMessage) })
        notification.setSubText(resources.getString(R.string.app_name))
        notification.setContentTitle(title)
        notification.setAutoCancel(true)
        val broadcastNotification = notification.build()
        (applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                ?.also {
                    // The channel the builder names; from Android 8 a notification on a channel never created is dropped.
                    if (android.os.Build.VERSION.SDK_INT >= 26) it.createNotificationChannel(android.app.NotificationChannel("default", resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
                    try {
                        it.notify(notificationId, broadcastNotification)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
    }
}
