package unnamed

import com.nex3z.notificationbadge.NotificationBadge

/**
 * Holds the notification badge that BadgeAnimationListener hides when its animation ends.
 */
interface StatusOwner {
    val badge: NotificationBadge
}
