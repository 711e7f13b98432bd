/*
 * Builds LocationDependViewModel instances for ViewModelProvider. It hands every created view
 * model the same five dependencies given to this factory.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LocationViewModelFactory(private val optionsInteractor: OptionsInteractor,
                               private val lastNearestAddressesHolder: LastNearestAddressesHolder,
                               private val yandexMapsApiSearcher: YandexMapsApiSearcher,
                               private val viewModelBridge: ObserverHolder,
                               private val locationService: ComponentBuilder)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself. Any other requested
        // class throws IllegalArgumentException.
        return if (modelClass.isAssignableFrom(LocationDependViewModel::class.java)) {
            LocationDependViewModel(optionsInteractor, lastNearestAddressesHolder,
                    yandexMapsApiSearcher, viewModelBridge, locationService) as T
        } else
            throw IllegalArgumentException("LocationDependViewModelFactory can instantiate only LocationDependViewModel::class")
    }
}
