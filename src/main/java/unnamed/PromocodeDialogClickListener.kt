/*
 * Handles two buttons of the promo code dialog, chosen by the action code. One empties the input
 * field. The other checks the typed code and sends it with the order key. A success goes to
 * ReloadConsumer and a failure to ViewStateErrorHandler.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import telsanix.portland.R

class PromocodeDialogClickListener(private val action: Int, private val fragment: PromocodeDialogFragment) : View.OnClickListener {

    companion object {
        const val CLEAR_ACTION = 0
        const val ACCEPT_ACTION = 1
    }

    override fun onClick(view: View?) {
        when (action) {
            CLEAR_ACTION -> {
                val editText = fragment.requireView().findViewById<AppCompatEditText>(ViewIds.edit_promocode_edit_text)
                editText.text?.clear()
            }
            ACCEPT_ACTION -> {
                val presenter = fragment.presenter
                // An order key missing from the arguments is sent as an empty string.
                val order = fragment.arguments?.getString("pk") ?: ""


                val editText = fragment.requireView().findViewById<AppCompatEditText>(ViewIds.edit_promocode_edit_text)
                val promocode = editText.text.toString()

                // The length pattern is tested before the character pattern, so "ab" gets the
                // length message and lowercase "abc" gets the symbols message. Only 3 to 25 of
                // A–Z, 0–9, _ and . reach the server.
                when {
                    !presenter.matches(Regex("^.{3,25}$"), promocode) -> {
                        (presenter.view as PromocodeDialogView).showError(presenter.resourcesManager.getString(R.string.edit_promocode_invalid_length))
                    }
                    !presenter.matches(Regex("^[A-Z0-9_.]{3,25}$"), promocode) -> {
                        (presenter.view as PromocodeDialogView).showError(presenter.resourcesManager.getString(R.string.edit_promocode_invalid_symbols))
                    }
                    else -> {
                        // The request runs on the io scheduler and its result arrives on the main
                        // thread. The subscription is held in the presenter's disposables.
                        presenter.disposables.add(presenter.client.editPromocode(
                            presenter.prefManager.getString("token"), order, promocode)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                unnamed.ReloadConsumer(presenter),
                                unnamed.ViewStateErrorHandler<Any>(presenter)
                            )
                        )
                    }
                }
            }
        }
    }
}
