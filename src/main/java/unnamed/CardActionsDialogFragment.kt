/*
 * Dialog for a single card that can delete it and close. A delete click shows progress, then sends
 * the stored session token and the card token from arguments to the client on the io scheduler.
 * The result comes back on the main thread to CardDeletedConsumer or CardDeleteErrorConsumer.
 * Through the ServiceListCallbacks methods, showLoading2 shows a failure alert, and hideLoading2
 * runs the callback, shows a success alert and closes the dialog. View lookups go through a
 * SparseArray cache that lives as long as the view hierarchy.
 */
package unnamed

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import telsanix.portland.R

class CardActionsDialogFragment : BaseDialogFragment2(), ServiceListCallbacks {
    /**
     * Built together with the fragment and given this fragment as its view.
     */
    var presenter = CardActionsPresenter(this)
    /**
     * Set only by newInstance and not kept in arguments, so an instance made any other way has no
     * callback and hideLoading2 skips it.
     */
    private var callback: (() -> Unit)? = null

    override fun onDestroy() {
        super.onDestroy()
        dialog?.hide()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_card_actions, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.colorfulDialog)
    }

    override fun showError(msg: String) {
        // A detached fragment has no activity, so the message is dropped.
        val context = activity ?: return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments no click listener is bound, not even the close button's.
        val args = arguments ?: return
        (findViewCached(ViewIds.card_action_delete) as LinearLayout?)?.setOnClickListener {
            // A missing token is sent as an empty string.
            val cardToken = args.getString("ctk") ?: ""
            presenter.viewState.showLoading()
            presenter.disposables.add(presenter.client.deleteCard(presenter.prefManager.getString("token"), cardToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CardDeletedConsumer(presenter), CardDeleteErrorConsumer(presenter)))
        }


        (findViewCached(ViewIds.card_actions_close) as MaterialButton?)?.setOnClickListener { dismiss() }
    }

    override fun showLoading2() {
        // getString and the fragment manager need an attached fragment, so a late result after
        // detaching does nothing.
        if (!isAdded) return
        val context = activity ?: return
        CardActionsDialogFragmentAlert
                .newInstance(getString(R.string.card_was_not_deleted))
                .show(context.supportFragmentManager, "TelsaNixInfoAlert")
    }

    override fun hideLoading2() {
        if (!isAdded) return
        val context = activity ?: return

        // The caller is notified before the success alert is shown and the dialog closes.
        callback?.invoke()
        CardActionsDialogFragmentAlert
                .newInstance(getString(R.string.card_was_deleted_succesfully))
                .show(context.supportFragmentManager, "TelsaNixInfoAlert")

        dismiss()
    }

    override fun showLoading() {
        (findViewCached(ViewIds.card_actions_container) as LinearLayout?)?.visibility = View.INVISIBLE
        (findViewCached(ViewIds.card_actions_progress) as ProgressBar?).setVisible(true)
    }

    override fun hideLoading() {
        (findViewCached(ViewIds.card_actions_container) as LinearLayout?).setVisible(true)
        (findViewCached(ViewIds.card_actions_progress) as ProgressBar?).setVisible(false)
    }

    override fun onDestroyView() {
        // Pending delete subscriptions are cleared first, so their results no longer reach views
        // that are being torn down.
        presenter.disposables.clear()
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so a new view is looked up fresh.
        viewsCache?.clear()
    }

    private var viewsCache: SparseArray<View?>? = null

    /**
     * Returns a cached view if there is one, otherwise it looks the view up in the fragment's view
     * and stores it. With no view it returns null and caches nothing. A null lookup result is
     * stored but is looked up again on the next call, because a null entry reads as a miss.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewsCache == null) viewsCache = SparseArray()
        var returnedView = viewsCache!![viewId]
        if (returnedView != null) return returnedView
        else returnedView = (view ?: return null).findViewById(viewId)
        viewsCache!!.put(viewId, returnedView)
        return returnedView
    }

    companion object {
        /**получение нового [CardActionsDialogFragment]
         * @param cardToken токен карты, для которой вызываются действия */
        fun newInstance(cardToken: String, callback: () -> Unit): CardActionsDialogFragment {
            val fragment = CardActionsDialogFragment()
            val args = Bundle()
            // The key must match the "ctk" read in onViewCreated.
            args.putString("ctk", cardToken)
            fragment.setArguments(args)
            fragment.callback = callback
            return fragment
        }
    }
}
