package unnamed

/*
 * What RouteMapController reads off an order for the map, taken from the order's own fields.
 */

/**
 * The order's points in order: its addresses. Null when the order came without addresses.
 */
val Order.pointsMapList: List<OrderAddress>?
    get() = addresses

/**
 * coord_x as text (the server sends x = latitude); null when the address has no coordinates.
 */
val OrderAddress.latitude: String?
    get() = coordX?.toString()

/**
 * coord_y as text (y = longitude); null when the address has no coordinates.
 */
val OrderAddress.longitude: String?
    get() = coordY?.toString()

/**
 * Where the car is, as "lat,lng" (driver_point).
 */
val Order.start: String
    get() = driverPoint

/**
 * True while no car is assigned to the order (bort_id null or -1), so a pre-order shows no car
 * until one is.
 */
val Order.isScheduled: Boolean
    get() = !bortAssigned
