/*
 * Sends the presenter's token, page index and scroll offset to the client's setOrderBonus call,
 * printing and swallowing any exception it throws.
 */
package unnamed

internal class BonusesDismissSuspend (
    private val presenter: BonusPresenter
){
    suspend operator fun invoke() {
        try {
            presenter.client.setOrderBonus(
                presenter.prefManager.token,
                presenter.pageIndex,
                presenter.scrollOffset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
