package unnamed

/**
 * The route point as the map code holds points (RouteMapController.currentPoints): textpoint is
 * the point's "lat, lon" coordinates, which RouteMapController.parseLatLng reads.
 */
fun RoutePoint.toMapPoint(): MapPoint = MapPoint(
    id = id,
    type = type,
    name = name,
    street = street,
    description = description,
    city = city,
    entrance = entrance,
    textpoint = coordinates,
    beautifulAddress = beautifulAddress
)
