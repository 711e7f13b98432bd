/*
 * Runs once, after the favourite-addresses sheet is first laid out. It measures the title, stores
 * the full title height on the sheet, then follows the app bar's expanded fraction. At each
 * fraction it scales the title's height and shows or hides the title around one half. When the
 * fraction reaches 0 or leaves 0, it runs a 200 ms app bar animation whose end listener sets the
 * shadow. Flags on the sheet keep each change from repeating on every offset event.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.AppBarLayout

class GlobalLayoutHandler(
    private val observer: ViewTreeObserver,
    private val titleView: TextView,
    private val sheet: FavoriteAddressesFragment,
    rootView: View,
    private val activity: FragmentActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Example: a 40 px title with 16 dp at density 2 (32 px) gives 72 px.
        sheet.savedPosition = titleView.height + activity.dpToPx(16).toInt()
        // Fixes the title at that full height, the value that the fraction later scales.
        titleView.height = sheet.savedPosition

        val offsetTracker = CollapsingOffsetTracker({

            sheet.toolbarOffset = it
            // A fraction of 0 means fully collapsed. hasCoordinates makes the show animation start
            // only once on arriving at 0, and the branch below resets it and plays the hide
            // animation once the bar leaves 0.
            if (it == 0F) {
                if (!sheet.hasCoordinates) {
                    sheet.hasCoordinates = true
                    val appbar = sheet.requireView().findViewById<AppBarLayout?>(ViewIds.favorite_addresses_appbar)
                    if (appbar != null) {
                        val anim = ValueAnimator.ofFloat(0F, 1F)

                        anim.interpolator = LinearInterpolator()
                        anim.addUpdateListener(
                            AppBarAnimationListener(
                                0,
                                appbar,
                                this@GlobalLayoutHandler,
                                false
                            )
                        )
                        anim.addListener(ShowListener())
                        anim.duration = 200L
                        anim.start()
                    }
                }
            } else if (sheet.hasCoordinates) {
                sheet.hasCoordinates = false
                val appbar = sheet.requireView().findViewById<AppBarLayout?>(ViewIds.favorite_addresses_appbar)
                if (appbar != null) {
                    val anim = ValueAnimator.ofFloat(0F, 1F)

                    anim.interpolator = LinearInterpolator()
                    anim.addUpdateListener(
                        AppBarAnimationListener(
                            1,
                            appbar,
                            this@GlobalLayoutHandler,
                            false
                        )
                    )
                    anim.addListener(HideListener())
                    anim.duration = 200L
                    anim.start()
                }
            }
            // Example: with savedPosition 72 and fraction 0.5 the title becomes 36 px tall, and at
            // 0 it becomes 0.
            titleView.height = (sheet.savedPosition * it).toInt()
            // isEditable is false while the title is shown. Flipping it makes show and hide run
            // once per crossing of 0.5, not on every offset event.
            if (it > 0.5) {
                if (sheet.isEditable) {
                    sheet.isEditable = false
                    TitleVisibility.show(titleView)
                }
            } else if (!sheet.isEditable) {
                sheet.isEditable = true
                TitleVisibility.hide(titleView)
            }
        }, CollapsingOffsetTracker.DataType.EXPANDED_PERCENT)

        val appbar = sheet.requireView().findViewById<AppBarLayout>(ViewIds.favorite_addresses_appbar)
        appbar.addOnOffsetChangedListener(OffsetChangedListener(offsetTracker))

        // Removed so the measurement and the offset listener are added only once; later layout
        // passes would otherwise add more listeners and grow the title again.
        observer.removeOnGlobalLayoutListener(this)
    }

    /**
     * Leaves the app bar's shadow at its full 4dp when the show animation ends, also after a
     * cancel.
     */
    inner class ShowListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            sheet.view?.findViewById<AppBarLayout?>(ViewIds.favorite_addresses_appbar)?.let {
                it.elevation = it.context.dpToPx(4.0f)
            }
        }
    }

    /** Leaves the app bar without a shadow when the hide animation ends, also after a cancel. */
    inner class HideListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            sheet.view?.findViewById<AppBarLayout?>(ViewIds.favorite_addresses_appbar)?.elevation = 0f
        }
    }
}
