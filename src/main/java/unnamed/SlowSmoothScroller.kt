package unnamed

import android.content.Context
import android.util.DisplayMetrics

class SlowSmoothScroller(pair: Pair<*, *>, context: Context) : og(context) {
    override fun a(displayMetrics: DisplayMetrics?): Float {
        // Uses 160 when metrics are missing: 145/480 is about 0.30.
        return 145f / ViewUtils.orDefault(displayMetrics?.densityDpi, 160)
    }

    override fun b(): Int {
        return -1
    }
}
