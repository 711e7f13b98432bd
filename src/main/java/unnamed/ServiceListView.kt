package unnamed

/**
 * Service view that also receives a full list of promo items.
 */
interface ServiceListView : ServiceView {

    fun updateItems(items: List<PromoFriendItem>)

}
