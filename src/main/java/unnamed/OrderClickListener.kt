/*
 * Runs one action on a ride card of the order history, picked by the action code, against that
 * ride's order. The token is read from the presenter's store on each click. Every network call
 * runs on the io scheduler with its result on the main thread, and its subscription is kept in the
 * presenter's disposables. A failed call shows the server error message.
 */
package unnamed

import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.portland.R

/**
 * OrderHistoryFragment's buttons for one ride: 0 help (the order's problem list), 1 block or
 * unblock its driver, 2 star or unstar the driver, 3 delete the ride from the history.
 */
class OrderClickListener(private val action: Int, private val fragment: OrderHistoryFragment, private val order: Order) : View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = fragment.presenter
        val token = presenter.managerRepository.getString("token")
        val client = presenter.userRepository
        when (action) {
            // The activity must be a FragmentContainerActivity or null; a null activity does
            // nothing, and any other type throws ClassCastException.
            0 -> (fragment.activity as FragmentContainerActivity?)?.showOrderProblem(order.orderId)
            1 -> {
                // Toggles the current state: bortLock false sends a block request, and true sends
                // an unblock request. The flag changes only after the server succeeds, so a failed
                // call leaves the flag as it was, and the next tap sends the same request again.
                val blocked = !order.bortLock
                val call = if (blocked) client.blockDriver(token, order.orderId) else client.unblockDriverInHistory(token, order.orderId)
                presenter.disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    order.bortLock = blocked
                    presenter.view.setLoading(blocked)
                    presenter.view.showMessage(presenter.resManager.getString(if (blocked) R.string.block_star_driver_block else R.string.block_star_driver_unblock))
                }, { presenter.view.showMessage(presenter.resManager.serverErrorMessage()) }))
            }
            2 -> {
                // Toggles the favourite star the same way: bortFavorite true sends unfavorite.
                // setEnabled receives the new state only once the call succeeds.
                val starred = !order.bortFavorite
                val call = if (starred) client.favoriteDriver(token, order.orderId) else client.unfavoriteDriver(token, order.orderId)
                presenter.disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    order.bortFavorite = starred
                    presenter.view.setEnabled(starred)
                }, { presenter.view.showMessage(presenter.resManager.serverErrorMessage()) }))
            }
            // On a successful delete, showState receives the deleted order's id.
            3 -> presenter.disposables.add(client.deleteOrder(token, order.orderId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ presenter.view.showState(order.orderId) }, { presenter.view.showMessage(presenter.resManager.serverErrorMessage()) }))
        }
    }
}
