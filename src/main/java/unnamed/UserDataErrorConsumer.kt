package unnamed

import io.reactivex.functions.Consumer

/**
 * Hands a failed profile load to its callback.
 */
class UserDataErrorConsumer(private val onError: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(t: Throwable) = onError(t)
}
