package unnamed

/**
 * Presence flags sit beside nullable points; each other address is paired with an Int.
 */
internal data class FavoriteAddressesMenuModel(
	var isHomePresent: Boolean = false,
	var homeInfo: MapPoint? = null,
	var isWorkPresent: Boolean = false,
	var workInfo: MapPoint? = null,
	val otherAddresses: MutableList<Pair<Int, MapPoint>> = arrayListOf(),
)
