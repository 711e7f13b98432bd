package unnamed

import com.nex3z.notificationbadge.NotificationBadge
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * Something showing a badge; BadgeAnimationListener hides it when its animation ends.
 */
interface StatusOwner {

    val badge: NotificationBadge

    /**
     * What PointsUpdateTask applies once the user agrees to a new order: the points of the repeated
     * ride, on this activity.
     */
    class Callback(val activity: GeneralActivity, val points: List<RoutePoint>)
}

/**
 * True for text with at least one character.
 */
fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()
