/*
 * Hides the owner's badge once its animation ends; the start and repeat callbacks do nothing, so
 * only the end matters.
 */
package unnamed

import android.view.animation.Animation
import com.nex3z.notificationbadge.NotificationBadge

internal class BadgeAnimationListener internal constructor(private val owner: StatusOwner) :
	Animation.AnimationListener {
	override fun onAnimationStart(animation: Animation?) {
	}

	override fun onAnimationEnd(animation: Animation?) {
		ViewUtils.setVisible(owner.badge, false)
	}

	override fun onAnimationRepeat(animation: Animation?) {
	}
}
