package unnamed

/**
 * Base of the view contracts driven by a BasePresenter.
 */
interface MvpView
