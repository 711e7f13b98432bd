package unnamed

import com.nex3z.notificationbadge.NotificationBadge
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * Holds the notification badge that BadgeAnimationListener hides when its animation ends.
 */
interface StatusOwner {
    val badge: NotificationBadge

    /**
     * What PointsUpdateTask applies once the user agrees to a new order: the points of the repeated
     * ride, on this activity.
     */
    class Callback(val activity: GeneralActivity, val points: List<RoutePoint>)
}
