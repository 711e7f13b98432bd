/*
 * ViewModelProvider factory that can build only CreatedOrdersViewModel, handing it the
 * ObserverHolder given at construction; a request for any other class throws
 * IllegalArgumentException.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CreatedOrdersViewModelFactory(
    val viewModelBridge: ObserverHolder,
) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(CreatedOrdersViewModel::class.java)) {
            // The unchecked cast to T holds because isAssignableFrom has just confirmed that T is
            // CreatedOrdersViewModel or a supertype of it.
            CreatedOrdersViewModel(viewModelBridge) as T
        } else {
            throw IllegalArgumentException("CreatedOrdersViewModelFactory can instantiate only CreatedOrdersMainViewModel::class")
        }
    }

}
