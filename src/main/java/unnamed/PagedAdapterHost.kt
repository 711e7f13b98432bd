/*
 * Contract for a host holding a paged adapter that reports its count and accepts a position.
 */
package unnamed

interface PagedAdapterHost {

    var adapter: PagedAdapter<*>

    fun setPosition(position: Int)

    fun getItemCount(): Int
}
