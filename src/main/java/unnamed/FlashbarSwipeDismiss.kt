package unnamed

import android.view.View

// Flashbar's pieces that its copies here (HideAnimationListener, LayoutHeightAnimatorListener,
// SlideAnimationBuilder) call.

/** A bar swiped away: its view, and the callbacks told once the dismiss animation has ended. */
class AnimationOwner(val view: View, val helper: DismissCallbacks) {
    interface DismissCallbacks {
        fun playWithCallbacks(view: View)
    }
}

typealias AnimatedContainer = AnimationOwner

/** Whether the slide also fades the bar in or out. */
val BaseAnimator.isRunning: Boolean get() = running
