package unnamed

/**
 * Base of the presenters: the view they drive, set by the screen that creates them.
 */
open class BasePresenter<V : Any> {

    lateinit var view: V

    val viewState: V
        get() = view

    fun attachView(view: V) {
        this.view = view
    }
}
