/*
 * Holds favourite address menu state: optional home and work points, plus other addresses each
 * paired with an integer.
 */
package unnamed

data class FavoriteAddressesMenuModel(
	var isHomePresent: Boolean = false,
	var homeInfo: RoutePoint? = null,
	var isWorkPresent: Boolean = false,
	var workInfo: RoutePoint? = null,
	val otherAddresses: MutableList<Pair<Int, RoutePoint>> = arrayListOf(),
)
