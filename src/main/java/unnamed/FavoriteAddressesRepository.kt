/*
 * Loads the user's favourite addresses once, turns each one into an id paired with a RoutePoint,
 * and keeps the result in cachedData for later calls. The request runs on Dispatchers.IO, and both
 * callbacks run on this class's main-dispatcher scope. Any exception, including a response with
 * null data, goes to acceptError and leaves the cache unset.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteAddressesRepository(
    private val client: ApiService,
    private val manager: PrefManager,
) :
    ResultSource<List<Pair<Int, RoutePoint>>> {

    var cachedData: List<Pair<Int, RoutePoint>>? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun loadData(
        acceptData: (List<Pair<Int, RoutePoint>>) -> Unit,
        acceptError: (Throwable) -> Unit
    ) {
        // A cached list, even an empty one, is returned right away without a request.
        if (cachedData != null) {
            acceptData(cachedData!!)
            return
        }
        scope.launch {
            try {
                // Entries without an id are keyed 0, and the mapped list is wrapped in an
                // ArrayList before it is cached.
                cachedData =
                    ArrayList(withContext(Dispatchers.IO) {
                        client.getFavoriteAddresses(
                            manager.token
                        )
                    }.data!!.map {
                        (it.id ?: 0) to RoutePoint().also { routePoint ->
                            routePoint.street = it.street
                            routePoint.city = it.city
                            routePoint.house = it.house
                            // Its text is the saved address, street and house, as name holds its kind ("home", "work", a title).
                            routePoint.address = listOf(it.street, it.house).filterNot { s -> s.isNullOrEmpty() }.joinToString(", ")
                            // The form saves the address's name ("home", "work", or its title) as desc.
                            routePoint.name = it.description
                            // Falls back to description when sysDescription is null.
                            routePoint.description = it.sysDescription ?: it.description
                            routePoint.entrance = it.entrance
                            // The coordinates are joined as "x,y", and a null part becomes the
                            // text null.
                            routePoint.coordinates = "${it.coordX},${it.coordY}"
                            routePoint.resType = it.resType
                            routePoint.comment = it.comment
                        }
                    })
                acceptData(cachedData ?: emptyList())
            } catch (e: Exception) {
                acceptError(e)
            }
        }
    }
}
