/*
 * Supplies CurrentOrderViewModel to ViewModelProvider with the options interactor, price
 * repository, handler and observer holder given at construction, so the view model can take
 * constructor arguments.
 */
package unnamed

import android.os.Handler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CurrentOrderViewModelFactory(
    private val optionsInteractor: OptionsInteractor,
    private val calcPriceRepository: CalcPriceRepository,
    private val handler: Handler,
    private val viewModelBridge: ObserverHolder
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is CurrentOrderViewModel or one of its supertypes, so
        // the unchecked cast below holds.
        if (!modelClass.isAssignableFrom(CurrentOrderViewModel::class.java)) {
            throw IllegalArgumentException("CurrentOrderViewModelFactory can instantiate only CurrentOrderViewModel::class")
        }

        @Suppress("UNCHECKED_CAST")
        return CurrentOrderViewModel(optionsInteractor, calcPriceRepository, handler, viewModelBridge) as T
    }
}
