package unnamed

class AddCarClassesAction(private val owner: CarClassesLoader) : Function1<List<CarClassesModel>, Unit> {

    override fun invoke(carClasses: List<CarClassesModel>) {
        // IDs are appended; duplicates are not filtered.
        for (carClass: CarClassesModel in carClasses) {
            owner.ids.add(carClass.id)
        }

        owner.viewModel.subscribe(OrdersListAction(this, carClasses), Consumers.INSTANCE)
    }
}
