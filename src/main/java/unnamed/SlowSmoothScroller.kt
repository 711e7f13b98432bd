/*
 * Smooth-scrolls at 145 divided by densityDpi ms per pixel, which is about 0.91 at 160 dpi and
 * slower than the default 25. A horizontal snap preference of -1 is SNAP_TO_START, which aligns
 * the target's start edge.
 */
package unnamed

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SlowSmoothScroller(pair: Pair<*, *>, context: Context) : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        return 145f / ViewUtils.orDefault(displayMetrics?.densityDpi, 160)
    }

    override fun getHorizontalSnapPreference(): Int {
        return -1
    }
}
