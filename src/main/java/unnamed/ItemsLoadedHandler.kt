/*
 * Callback run when route points load. It appends the RoutePoint half of each pair to the holder,
 * in order, and drops the Long keys. It then clears the progress flag and publishes the holder as
 * the action to add.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ItemsLoadedHandler(private val owner: OptionsScreen,
                         private val holder: OptionsHolder) : Lambda<Unit>(1), Function1<List<Pair<Long, RoutePoint>>, Unit> {
    override fun invoke(items: List<Pair<Long, RoutePoint>>) {
        holder.routePoints.addAll(items.map { it -> it.second })
        owner.progressLiveData.value = false
        owner.addActionLiveData.value = holder
    }
}
