/*
 * Starts the animation again each time it ends, so it loops until it is cancelled.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Repeats the placeholder's pulse until it is cancelled.
 */
class PlaceholderAnimatorListener : AnimatorListenerAdapter() {
    private var cancelled = false

    /**
     * Cancelling an Animator reports onAnimationCancel before onAnimationEnd, so the flag is set
     * in time to stop the restart. The flag is never cleared, so this listener does not loop an
     * animation again after a cancel.
     */
    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) animation.start()
    }
}
