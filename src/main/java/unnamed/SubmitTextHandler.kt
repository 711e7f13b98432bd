/*
 * String callback that forwards the submitted text to the view model looked up for the owner
 * fragment.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class SubmitTextHandler(private val owner: OrderWishesMenuFragment) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(text: String) {
        OrderWishesMenuFragment.getViewModel(owner).submitText(text)
    }
}
