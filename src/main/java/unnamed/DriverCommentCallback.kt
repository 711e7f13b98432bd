package unnamed

/**
 * Takes the text typed in the comment dialog into the order as the comment for the driver.
 */
class DriverCommentCallback(private val owner: OrderWishesMenuFragment) : (String) -> Unit {
    override fun invoke(comment: String) {
        owner.currentOrderViewModel.setCommentForDriver(comment)
    }
}
