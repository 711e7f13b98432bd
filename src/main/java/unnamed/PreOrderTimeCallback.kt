package unnamed

import org.threeten.bp.LocalDateTime

/**
 * Takes the time chosen in PreOrderTimeFragment into the order as its pre-order date.
 */
class PreOrderTimeCallback(private val owner: OrderWishesMenuFragment) : (LocalDateTime?) -> Unit {
    override fun invoke(date: LocalDateTime?) {
        owner.currentOrderViewModel.setPreOrderDate(date)
    }
}
