package unnamed

import io.reactivex.functions.Consumer

/**Колбек на получение списка избранных адресов
 * @param viewModel модель, получающая список избранных адресов*/
class FavoriteListObserver<T>(private val viewModel: PointsViewModel) : Consumer<T> {
    /**Успешный колбек*/
    override fun accept(t: T) {
        // Each item must be a FavoriteList. setPoints gets data before the non-null check on it.
        t as FavoriteList
        viewModel.viewState.hideLoading()
        PointsViewModel.setPoints(viewModel, t.data)
        viewModel.viewState.showFavorites(t.data!!)
    }
}
