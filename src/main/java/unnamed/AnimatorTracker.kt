package unnamed

import android.animation.Animator

class AnimatorTracker {
    val activeAnimators = HashSet<Animator>()
    val pendingAnimators = HashSet<Animator>()

    // State 0 goes to the first set, state 1 to the second; other states are ignored.
    fun trackAnimator(animator: Animator, state: Int) {
        when (state) {
            0 -> {
                if (!activeAnimators.contains(animator)) {
                    activeAnimators.add(animator)
                }
            }
            1 -> {
                if (!pendingAnimators.contains(animator)) {
                    pendingAnimators.add(animator)
                }
            }
        }
    }
}
