/*
 * Casts each received value to String and forwards it to onQueryChanged.
 */
package unnamed

import io.reactivex.functions.Consumer

class QueryObserver<T> (private val viewModel: OptionsScreen): Consumer<T> {
    override fun accept(t: T) {
        viewModel.onQueryChanged((t as String).toString())
    }
}
