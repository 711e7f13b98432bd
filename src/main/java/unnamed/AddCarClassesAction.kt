/*
 * Handles a loaded list of car classes: records each class id in the owning callback's ids, then
 * subscribes to the owner's view model with an OrdersListAction built from this action and the
 * same list, and DefaultErrorHandler.INSTANCE for errors.
 */
package unnamed

class AddCarClassesAction(val owner: TariffOptionsManager.InitCallbackAction) : Function1<List<CarClassesModel>, Unit> {

    override fun invoke(carClasses: List<CarClassesModel>) {
        for (carClass: CarClassesModel in carClasses) {
            owner.ids.add(carClass.id)
        }

        owner.viewModel.subscribe(OrdersListAction(this, carClasses), Consumers.INSTANCE)
    }
}

// The options source and the error callback as this action reads them.
private fun OptionsRepository.subscribe(acceptData: (List<Option>) -> Unit, acceptError: (Throwable) -> Unit) = loadData(acceptData, acceptError)

private typealias Consumers = DefaultErrorHandler
