package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * Maps a point onto a segment's line and finds route extremes; LineCrossing solves two line
 * equations.
 */
object RouteGeometry {
    // Foot of the perpendicular from coords onto the line through firstCoords and lastCoords;
    // firstCoords when it does not lie strictly between the two points.
    fun intersectPoint(coords: Array<Double>, firstCoords: Array<Double>, lastCoords: Array<Double>): Array<Double> {
        val x1 = firstCoords[0]
        val x2 = lastCoords[0]
        val y1 = firstCoords[1]
        val y2 = lastCoords[1]
        val x3 = coords[0]
        val y3 = coords[1]

        val a1 = y2 - y1
        val b1 = x1 - x2
        val c1 = (x2 - x1) * y1 - (y2 - y1) * x1
        // This line passes through coords at right angles to the first, since its normal is the
        // first line's direction.
        val a2 = b1 * (-1.0).toDouble()
        val b2 = a1
        val c2 = x3 * b1 - y3 * a1
        val intersection = LineCrossing(a1, b1, c1, a2, b2, c2)
        val xt = intersection.x
        val yt = intersection.y
        // Checks are strict on both axes, so a horizontal or vertical segment, or a hit on an
        // endpoint, gives firstCoords. Example: (0,0) to (2,2) with coords (2,0) gives (1,1).
        return if (((x1 < xt && xt < x2) || (x1 > xt && xt > x2)) && ((y1 < yt && yt < y2) || (y1 > yt && yt > y2)))
            arrayOf(xt, yt)
        else firstCoords
    }

    fun routeBounds(route: List<LatLng>): RouteBounds {
        require(route.size >= 2) { "Route size is too small to create RouteBounds" }
        // With four points or fewer, the bounds are just the first and last points.
        if (route.size <= 4) {
            return RouteBounds(route[0], route[0], route[route.lastIndex], route[route.lastIndex])
        }
        var p1 = route[0]
        var p2 = route[0]
        var p3 = route[route.lastIndex]
        var p4 = route[route.lastIndex]
        // Comparisons are strict, so on ties the current candidate is kept.
        for (pt in route) {
            if (pt.longitude < p2.longitude) {
                p2 = pt
            }
            if (pt.longitude > p3.longitude) {
                p3 = pt
            }
            if (pt.latitude < p4.latitude) {
                p4 = pt
            }
            if (pt.latitude > p1.latitude) {
                p1 = pt
            }
        }
        // Argument order: largest latitude is top, smallest longitude is left, smallest latitude is
        // bottom, largest longitude is right.
        return RouteBounds(p1, p2, p4, p3)
    }

    // Crossing point of the lines a*x + b*y + c = 0 and d*x + e*y + f = 0
    class LineCrossing(val coefA: Double, val coefB: Double, val coefC: Double, val coefD: Double, val coefE: Double, val coefF: Double) {
        val x: Double
            get() {
                // y is solved first and put into the first line; if coefA is 0, x is not finite.
                val xt = (coefF * coefA - coefD * coefC) / (coefD * coefB - coefA * coefE)
                return (xt * coefB + coefC) * (-1.0).toDouble() / coefA
            }

        val y: Double
            get() = (coefF * coefA - coefD * coefC) / (coefD * coefB - coefA * coefE)
    }

    data class RouteBounds(val boundTop: LatLng, val boundLeft: LatLng, val boundBottom: LatLng, val boundRight: LatLng)
}
