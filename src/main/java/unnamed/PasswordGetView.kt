package unnamed

interface PasswordGetView : MvpView {

    /**
     * The companion is named Dimens, so PasswordGetView.smallSpacing also resolves.
     */
    companion object Dimens {
        val smallSpacing: Int = 8
        val largeSpacing: Int = 10
    }

    fun showLoading()

    fun showProgress(progress: Int)

    fun hideLoading()

    fun showMessage(message: Int)

    fun setSelectedIndex(index: Int)

    fun clearSelection()

    fun refresh()
}
