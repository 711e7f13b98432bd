/*
 * A presenter for RoutesView. On construction it takes the options interactor, which is cast to
 * TariffOptionsManager, and copies its other option ids into optionIds. It then starts a load that
 * stores the result in items and passes it to the view together with the selected options. Load
 * errors go to DefaultErrorHandler.
 */
package unnamed

import telsanix.all.TelsaNixApplication

class OptionsViewModel : BasePresenter<RoutesView>() {
 
    val optionIds = ArrayList<Int>() 
 
    lateinit var optionsInteractor: OptionsInteractor

    var items: List<Option> = emptyList() 

    init{
    optionsInteractor = TelsaNixApplication.get().getUserComponent().optionsInteractorProvider.get()
    optionIds.addAll((this.optionsInteractor as TariffOptionsManager).getOtherOptionIds())
    (this.optionsInteractor as TariffOptionsManager).optionsRepository.loadData(
        { options -> this.items = options
            this.view.onRoutesReceived(options, (this.optionsInteractor as TariffOptionsManager).selectedOptions)
         }, DefaultErrorHandler.INSTANCE)
}

    /** The options last loaded, in the order the list shows them. */
    val options: List<Option>
        get() = items
}
