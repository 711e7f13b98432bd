/*
 * A screen driven by a WhoInvitedYouViewModel obtained in onCreateView. onViewCreated registers a
 * keyboard listener, starts the load and observes three LiveData streams. Loading state toggles a
 * progress card, items rebuild the list, and navigation shows a dialog and may close the screen.
 * All of this is skipped when the fragment has no activity. The keyboard listener is released in
 * onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class WhoInvitedYouFragment : Fragment() {

    lateinit var viewModel: WhoInvitedYouViewModel

    var keyboardListener: KeyboardListenerHandle? = null
    /**
     * Kept as the inverse of the visibility reported by the keyboard listener.
     */
    var isKeyboardHidden = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProviders.of(this).get(WhoInvitedYouViewModel::class.java)
        return inflater.inflate(R.layout.fragment_who_invited_you, container, false)
    }

    override fun onDestroyView() {
        // Releases the listener registered in onViewCreated before the view goes away.
        keyboardListener?.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity

        activity?.let {
            keyboardListener = ViewUtils.registerKeyboardListener(it, { isShown ->
                isKeyboardHidden = !isShown
            })

            // Calling load() before observing is fine: LiveData hands each new observer its latest
            // value once the view lifecycle starts.
            viewModel.load()

            viewModel.loadingState.observe(viewLifecycleOwner, Observer { isLoading ->
                val progress = requireView().findViewById<CardView>(ViewIds.who_invited_you_progress)
                progress.setVisible(isLoading)
            })

            viewModel.items.observe(viewLifecycleOwner, Observer { items ->
                val whoInvitedYouList = requireView().findViewById<RecyclerView>(ViewIds.who_invited_you_list)
                if (whoInvitedYouList.context != null) {
                    val manager = LinearLayoutManager(whoInvitedYouList.context, RecyclerView.VERTICAL, false)

                    whoInvitedYouList.layoutManager = manager
                    // Each items emission builds a new layout manager and adapter, so the list
                    // starts again from the top.
                    whoInvitedYouList.adapter = WhoInvitedYouAdapter(items, viewModel.actionCallback, ScrollListAction(this, items))
                }
            })

            // Observed with the fragment's own lifecycle rather than the view's, so events are
            // delivered whenever the fragment itself is started.
            viewModel.navigation.observe(this, Observer { goTo ->
                val activity = this@WhoInvitedYouFragment.activity
                activity?.let {
                    val supportManager = it.supportFragmentManager

                    // first feeds the dialog, and second set to true also closes the screen once
                    // the dialog is shown.
                    OrderCancelledDialog.newInstance(
                        goTo.first,
                    ).show(supportManager, "TelsaNixInfoAlert")

                    if (goTo.second) this@WhoInvitedYouFragment.activity?.onBackPressed()
                }
            })
        }
    }

    companion object {

        fun newInstance(): WhoInvitedYouFragment = WhoInvitedYouFragment()

    }
}
