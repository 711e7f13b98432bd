/*
 * Cache key for price calculations that deliberately treats some differing inputs as equal. A
 * single-point route matches any other single-point route, and dates match on emptiness alone.
 * hashCode uses the same reductions, so keys that are equal also hash alike in maps.
 */
package unnamed

class CalcPriceCacheKey(
    val points: List<RoutePoint>
    , val options: List<Int>
    , val bonus: Double
    , val datePre: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as CalcPriceCacheKey

        // compareTo is used instead of ==, so NaN matches NaN while 0.0 and -0.0 count as
        // different, and Double.hashCode below keeps the same split.
        if (other.bonus.compareTo(bonus) != 0) return false
        // Only the emptiness of datePre is compared, so "a" and "b" are equal here, while "" and
        // "a" are not.
        if (datePre.isEmpty() && other.datePre.isNotEmpty() || datePre.isNotEmpty() && other.datePre.isEmpty()) return false
        // List equality, so the same option ids in a different order give a different key.
        if (options != other.options) return false
        // keys with a single point are equal regardless of where that point is
        if (points.size == 1) {
            if (other.points.size != 1)  return false
        } else {
            if (points != other.points) return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = options.hashCode()
        // The constant 167 stands for any one-point route, matching the location-blind comparison
        // in equals.
        result = 31 * result + if (points.size == 1) 167 else points.hashCode()
        result = 31 * result + bonus.hashCode()
        // Two fixed constants replace the date text, in step with equals, which looks only at
        // whether datePre is empty.
        result = 31 * result + if (datePre.isEmpty()) 89 else 181
        return  result
    }

    override fun toString(): String {
        return "CalcPriceCacheKey(points=$points, options=$options, bonus=$bonus, datePre='$datePre')"
    }
}
