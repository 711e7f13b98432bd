/*
 * Copies a RoutePointEntity into a new RoutePoint field by field, joins latitude and longitude
 * into one comma-separated coordinates string and leaves details empty; whole lists go through the
 * inherited mapList.
 */
package unnamed

class DataConverter : ValueMapper<RoutePointEntity, RoutePoint> {
    override fun map(convertableData: RoutePointEntity): RoutePoint {
        val point = RoutePoint()
        point.name = convertableData.name
        point.address = convertableData.address
        point.street = convertableData.street
        point.coordinates = "${convertableData.latitude},${convertableData.longitude}"
        point.house = convertableData.house
        if (convertableData.house != null) {
            // houseNumber is filled only when house is non-null, and is run through toInt before
            // it becomes text again.
            point.houseNumber = convertableData.houseNumber.toInt().toString()
        }
        point.comment = convertableData.comment
        point.details = ""
        return point
    }

    fun convertList(convertableData: List<RoutePointEntity>): List<RoutePoint> {
        return mapList(convertableData)
    }
}
