package unnamed

/**
 * Implemented by screens that take route lists through onRoutesReceived.
 */
interface RoutesView  : BaseView{

    /**
     * Обрабатывает полученный список маршрутов.
     */
    fun onRoutesReceived(courses: List<Option>, list_ids: List<Int>)
}
