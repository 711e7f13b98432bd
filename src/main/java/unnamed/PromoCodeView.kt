package unnamed

/**
 * The promo code screen (PromocodeFragment).
 */
interface PromoCodeView : ServiceView {
    fun showContent()
    fun setPromocode(promocode: String)

    /** The screen ends its loading in showContent and showError. */
    override fun hideLoading() {}
}
