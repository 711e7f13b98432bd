package unnamed

import android.view.View

/**
 * Slides the banner out, then runs its action.
 */
class BannerClickListener(private val banner: MessageBanner, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        banner.animateOut()
        action()
    }
}
