package unnamed

/**
 * The text the address card shows for a point: its title (a search or history result), else its
 * address, else "street, house" or its name (a point found under the map pin or a nearest one).
 */
val RoutePoint.shownAddress: String
    get() = title.takeUnless { it.isNullOrEmpty() } ?: address.takeUnless { it.isNullOrEmpty() } ?: beautifulAddress ?: ""
