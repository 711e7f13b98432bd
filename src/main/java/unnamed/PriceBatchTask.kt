/*
 * Background task that feeds a route's points to the map in batches of batchSize. Between batches
 * it sleeps 80 ms, then posts a kind-0 BatchResultTask to the owner's handler. When batching ends
 * or the thread is interrupted, it posts the last overlap + 1 points as a kind-1 task.
 */
package unnamed

import com.google.android.gms.maps.model.PolylineOptions

class PriceBatchTask(val owner: RouteMapHolder
                     , val totalCount: Int
                     , val batchSize: Int
                     , val items: List<Any>
                     , val chartOptions: PolylineOptions
                     , val size: Int
                     , val overlap: Int) : Runnable {


    override fun run() {
        var i = 0
        // i advances by batchSize, so totalCount 30 with batchSize 10 posts three batches starting
        // at 0, 10 and 20.
        while (i < totalCount) {
            val partialRoute = ArrayList<Any>()
            synchronized(partialRoute) {
                for (j in i until i + batchSize) {
                     partialRoute.add(items[j])
                }
            }
            try {
                // The pause spaces out the posts, so the polyline grows step by step on the main
                // thread.
                Thread.sleep(80L)
                owner.handler.post(BatchResultTask(0, owner, partialRoute, this))
            } catch (e: InterruptedException) {
                e.printStackTrace()
                break
            }
            i += batchSize
        }
        // draw the last overlap + 1 points as a separate polyline
        val partialRoute = ArrayList<Any>()
        synchronized(partialRoute) {
            // Example: size 100 and overlap 3 cover indices 96 to 99.
            for (j in size - overlap - 1 until size) {
                partialRoute.add(items[j])
            }
        }
        owner.handler.post(BatchResultTask(1, this, PolylineOptions(), partialRoute))
    }
}
