package unnamed

/**
 * The promo actions screen (NewsFragment).
 */
interface PromoActionsView : ServiceView {
    fun showNews(dataList: List<PromoActionResponse>)
    fun openNewsDetail(position: Int)
}
