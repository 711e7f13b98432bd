/*
 * Forwards a chosen OrderWish to submit on the given fragment's presenter.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class SubmitEventLambda(
    private val instance: OrderWishesMenuFragment,
) : Lambda<Unit>(1), Function1<OrderWish, Unit> {
    override fun invoke(wish: OrderWish) {
        return OrderWishesMenuFragment.getPresenter(instance).submit(wish)
    }
}
