package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * The names RouteMapController and MapBoundsObserver use for RouteGeometry and its results.
 */
typealias RouteBoundsCalculator = RouteGeometry

/**
 * Extreme points of the route; see RouteGeometry.routeBounds.
 */
fun RouteGeometry.findBounds(route: List<LatLng>): RouteGeometry.RouteBounds = routeBounds(route)

/**
 * Foot of the perpendicular from coords onto the segment; see RouteGeometry.intersectPoint.
 */
fun RouteGeometry.findPerpendicularPoint(coords: Array<Double>, firstCoords: Array<Double>, lastCoords: Array<Double>): Array<Double> =
    intersectPoint(coords, firstCoords, lastCoords)

val RouteGeometry.RouteBounds.north: LatLng get() = boundTop
val RouteGeometry.RouteBounds.south: LatLng get() = boundBottom
val RouteGeometry.RouteBounds.west: LatLng get() = boundLeft
val RouteGeometry.RouteBounds.east: LatLng get() = boundRight
val RouteGeometry.RouteBounds.top: LatLng get() = boundTop
val RouteGeometry.RouteBounds.bottom: LatLng get() = boundBottom
val RouteGeometry.RouteBounds.left: LatLng get() = boundLeft
val RouteGeometry.RouteBounds.right: LatLng get() = boundRight

/**
 * [latitude, longitude], the form RouteGeometry computes with.
 */
fun LatLng.toCoordinateArray(): Array<Double> = arrayOf(latitude, longitude)

fun Array<Float>.toDoubles(): Array<Double> = Array(size) { this[it].toDouble() }
