package unnamed

class LocationViewModelFactory(private val optionsInteractor: OptionsInteractor,
                               private val lastNearestAddressesHolder: LastNearestAddressesHolder,
                               private val yandexMapsApiSearcher: YandexMapsApiSearcher,
                               private val viewModelBridge: ViewModelBridge,
                               private val locationService: tb1)
    : ze.b {

    override fun <T : ye?> a(modelClass: Class<T>): T {
        // This also accepts any supertype of LocationDependViewModel, since the check runs from
        // modelClass. Any other class throws.
        return if (modelClass.isAssignableFrom(LocationDependViewModel::class.java)) {
            LocationDependViewModel(optionsInteractor, lastNearestAddressesHolder,
                    yandexMapsApiSearcher, viewModelBridge, locationService) as T
        } else
            throw IllegalArgumentException("LocationDependViewModelFactory can instantiate only LocationDependViewModel::class")
    }
}
