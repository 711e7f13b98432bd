/*
 * Converts an order's address into a route point, copying the coordinates, entrance and city and
 * choosing between a street-and-house pair and a single full-name field.
 */
package unnamed

class RideToDataConverter : ValueMapper<OrderAddress, RoutePoint> {

    override fun map(convertableData: OrderAddress): RoutePoint {
        val point = RoutePoint()
        // Coordinates are joined as "x,y", for example coordX 45.5 and coordY -122.6 give
        // "45.5,-122.6".
        point.coordinates = "${convertableData.coordX},${convertableData.coordY}"
        point.entrance = convertableData.entrance
        // Street and house are used only when both are non-empty. Otherwise allName fills street
        // and house is left unset.
        if (convertableData.street.isNullOrEmpty()) {
            point.street = convertableData.allName
        } else {
            if (convertableData.number.isNullOrEmpty()) {
                point.street = convertableData.allName
            } else {
                point.street = convertableData.street
                point.house = convertableData.number
            }
        }
        point.city = convertableData.city
        return point
    }

}
