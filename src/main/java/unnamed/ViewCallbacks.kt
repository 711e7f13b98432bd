/*
 * View contract for loading state, messages, enabled state and an integer state code.
 */
package unnamed

interface ViewCallbacks : MvpView {
    fun setLoading(isLoading: Boolean)
    fun showMessage(message: String)
    fun setEnabled(enabled: Boolean)
    fun showState(state: Int)
}
