/*
 * Holds a percent callback, its data type and the last offset seen.
 */
package unnamed

internal class CollapsingOffsetTracker(val offSetPercent: (percent : Float) -> Unit, val dataType: DataType)
{
    var lastOffset = 0
    enum class DataType
    {
        COLLAPSED_PERCENT, EXPANDED_PERCENT
    }
}
