/*
 * View contract for the promocode screen: error text, accept state, input clearing, progress,
 * theme and dismissal.
 */
package unnamed

interface PromocodeView : ServiceView {

    fun showError2(error: String)

    fun setAcceptEnabled(enabled: Boolean)

    fun clearInput()

    fun setProgressVisible(disableControls: Boolean)

    fun setDialogTheme(theme: Int)

    fun dismissView()
}
