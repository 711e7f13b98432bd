/*
 * Starts loading car classes from the repository as soon as an instance is built, so every new
 * instance sends its own request. A successful load stores the list in carClasses, and a failure
 * only prints its stack trace through ErrorPrinter.
 */
package unnamed

import telsanix.all.TelsaNixApplication

/**Загрузчик для [CarClassesModel]*/
class CarClassesLoader : BasePresenter<ChatMessageSource>() {
    /**Локально закэшированный список классов автомобилей*/
    private var carClasses: List<CarClassesModel>? = null
    /**
     * Assigned in init, so it is always set once construction ends.
     */
    lateinit var carClassesInfoRepository: ItemsRepository
    init {
        val app = TelsaNixApplication.get()
        val subComponent = app.getUserComponent()
        carClassesInfoRepository = subComponent.carClassesInfoRepositoryProvider.get()
        subComponent.appComponent.provideStore() // результат не используется
        carClassesInfoRepository.loadItems({ carClasses = it }, ErrorPrinter)
    }


    /**Колбек, печатающий ошибку*/
    object ErrorPrinter : (Throwable) -> Unit {
        override fun invoke(t: Throwable) = t.printStackTrace()
    }
}

