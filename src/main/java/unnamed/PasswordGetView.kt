package unnamed

interface PasswordGetView : MvpView {

    /**
     * The codes of showMessage for a failed sign-in: no connection, and a password refused.
     */
    companion object {
        const val CONNECTION_ERROR_AUTH: Int = 8
        const val ERROR_BAD_PASSWORD: Int = 10
    }

    fun showLoading()

    fun showProgress(progress: Int)

    fun hideLoading()

    fun showMessage(message: Int)

    fun setSelectedIndex(index: Int)

    fun clearSelection()

    fun refresh()
}
