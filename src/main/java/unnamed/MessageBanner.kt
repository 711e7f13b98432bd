/*
 * Shows a text banner across the top of the activity's window by adding topMessage or
 * bottomMessage to the decor view. showMessage and hideMessage each post a follow-up task to run
 * 2000 ms later on the current thread's Handler. isMessageShown lets showMessage act only while no
 * banner is shown, and hideMessage only while one is. animateOut slides animatedView away and
 * lifts the navigation container and map-type button by 26dp.
 */
package unnamed

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.all.utils.AnimationUtils

class MessageBanner(val activity: GeneralActivity) {
    var isLocked = false
    var topMessage: TextView? = null
    var bottomMessage: TextView? = null
    /**
     * Set by showMessage and cleared by hideMessage. It is what stops either method from running
     * twice in a row.
     */
    var isMessageShown = false
    var animatedView: TextView? = null
    var contentView: View? = null

    /**
     * Sets padding in pixels: 2px at the bottom and none on the other sides. A null view is
     * skipped.
     */
    fun applyPadding(view: View?) {
        if (view != null) {
            view.setPadding(0, 0, 0, 2)
        }
    }

    /**
     * Null when the decor view is not a ViewGroup. In that case every add and remove below is
     * skipped.
     */
    val windowRoot: ViewGroup?
        get() {
            val obj = activity.window.decorView
            return if (obj is ViewGroup) obj else null
        }

    fun createMessageLayoutParams(): ViewGroup.LayoutParams {
        val window = activity.window
        val statusBarHeight = window.getStatusBarHeight()
        // The height also covers the status bar: 26dp at density 2 is 52px, plus a 48px status
        // bar, gives 100px.
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ContextExtensions.dpToPx(activity, 26f) + statusBarHeight).toInt())
    }

    /**
     * Takes both banners off the window, resets bottomMessage to its resting position and adds it
     * back with the banner height. It then schedules NavigationAnimationTask for 2000 ms later.
     */
    fun hideMessage() {
        val windowRoot = windowRoot
        if (isMessageShown) {
            if (windowRoot != null) {
                windowRoot.removeView(bottomMessage)
            }
            if (windowRoot != null) {
                windowRoot.removeView(topMessage)
            }
            isMessageShown = false
            val textView = bottomMessage
            if (textView != null) {
                textView.translationY = 0f
            }
            // bottomMessage was removed just above, so adding it here cannot fail because it
            // already has a parent.
            if (windowRoot != null) {
                windowRoot.addView(bottomMessage, createMessageLayoutParams())
            }
            applyPadding(bottomMessage)
            Handler().postDelayed(NavigationAnimationTask(this), 2000L)
        }
    }

    /**
     * A null str keeps topMessage's current text. topMessage is placed 200px above its resting
     * spot, and MessageHideTask is scheduled for 2000 ms later.
     */
    fun showMessage(str: String?) {
        if (isMessageShown) return
        val windowRoot = windowRoot
        if (str != null) {
            val textView = topMessage
            if (textView != null) {
                textView.text = str
            }
        }
        // Both banners are removed first, so topMessage has no parent when it is added back.
        if (windowRoot != null) {
            windowRoot.removeView(bottomMessage)
        }
        if (windowRoot != null) {
            windowRoot.removeView(topMessage)
        }
        if (windowRoot != null) {
            windowRoot.addView(topMessage, createMessageLayoutParams())
        }
        applyPadding(topMessage)
        val textView2 = topMessage
        if (textView2 != null) {
            textView2.translationY = -200f
        }
        val imageView = activity.findCachedViewById(ViewIds.general_view_choose_map_type_button) as ImageView?
        Handler().postDelayed(MessageHideTask(this), 2000L)
        isMessageShown = true
    }

    /**
     * Starts the AnimationUtils animator built for animatedView's translationY, with 0, -200 and
     * 200 ms as arguments. It then runs both slide animations for the same 200 ms and removes
     * animatedView from the decor view.
     */
    fun animateOut() {
        AnimationUtils.createFloatAnimator(animatedView, "translationY", 0.0f, -200.0f, 200L).start()
        navigationSlideAnimation.duration = 200L
        // The safe call skips the animation when the container is not found.
        val frameLayout = activity.findCachedViewById(ViewIds.general_view_navigation_open_container) as FrameLayout?
        frameLayout?.startAnimation(navigationSlideAnimation)
        mapButtonSlideAnimation.duration = 200L
        val imageView = activity.findCachedViewById(ViewIds.general_view_choose_map_type_button) as ImageView?
        imageView?.startAnimation(mapButtonSlideAnimation)
        val decorView = activity.window.decorView as ViewGroup
        decorView.removeView(animatedView)
    }


    /**
     * Over the run the margin is reduced by 26dp in total, in proportion to the interpolated time.
     * NavigationMarginAnimation instead sets the margin outright.
     */
    val navigationSlideAnimation: Animation = object : Animation() {
        // Pixels already taken off topMargin during the current run.
        private var appliedShift = 0

        // initialize runs before the first frame of a run, so clearing the count here starts each
        // run's total from zero.
        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            appliedShift = 0
        }

        override fun applyTransformation(f: Float, transformation: Transformation?) {
            val frameLayout = activity.findCachedViewById(ViewIds.general_view_navigation_open_container) as FrameLayout
            val layoutParams = frameLayout.layoutParams as ViewGroup.MarginLayoutParams
            // At density 2, f = 0.25 gives 13px and f = 0.5 gives 26px. The second frame therefore
            // subtracts only 26 - 13 = 13 more.
            val shift = (ContextExtensions.dpToPx(activity, 26f) * f).toInt()
            layoutParams.topMargin -= shift - appliedShift
            appliedShift = shift
            frameLayout.layoutParams = layoutParams
        }
    }

    /**
     * The same incremental 26dp lift as navigationSlideAnimation, applied to the map-type button
     * instead.
     */
    val mapButtonSlideAnimation: Animation = object : Animation() {
        private var appliedShift = 0

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            appliedShift = 0
        }

        override fun applyTransformation(f: Float, transformation: Transformation?) {
            val imageView = activity.findCachedViewById(ViewIds.general_view_choose_map_type_button) as ImageView
            val layoutParams =
                imageView.layoutParams as ViewGroup.MarginLayoutParams
            val shift = (ContextExtensions.dpToPx(activity, 26f) * f).toInt()
            layoutParams.topMargin -= shift - appliedShift
            appliedShift = shift
            imageView.layoutParams = layoutParams
        }
    }

    /**
     * Both margin animations are created once per banner and reused, so every run starts the same
     * instance.
     */
    val navigationMarginAnimation = NavigationMarginAnimation(this)

    val mapButtonMarginAnimation = MapButtonMarginAnimation(this)
}
