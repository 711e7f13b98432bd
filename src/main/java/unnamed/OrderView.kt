/*
 * Service view that displays one NewsItemResponse; the nested Marker interface declares nothing.
 */
package unnamed

interface OrderView : ServiceView {
    interface Marker
    fun showOrder(newsItem: NewsItemResponse)
}
