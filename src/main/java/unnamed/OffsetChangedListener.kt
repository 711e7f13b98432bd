package unnamed

import com.google.android.material.appbar.AppBarLayout

/**
 * Reports an app bar's scroll as a fraction to the tracker's callback: the expanded or the
 * collapsed share of its scroll range, as the tracker's dataType asks. Repeated offsets are not
 * reported again.
 */
internal class OffsetChangedListener(private val tracker: CollapsingOffsetTracker) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == tracker.lastOffset) return
        tracker.lastOffset = verticalOffset
        val range = appBarLayout.totalScrollRange
        val collapsed = if (range == 0) 0f else -verticalOffset.toFloat() / range
        tracker.offSetPercent(
            if (tracker.dataType == CollapsingOffsetTracker.DataType.COLLAPSED_PERCENT) collapsed else 1f - collapsed
        )
    }
}
