/*
 * Shows the friends invited with a promo code and lets the user share another invitation. The
 * presenter is created and attached when the fragment is constructed. onCreateView inflates the
 * layout and asks the presenter to apply the promo code, and the presenter reports back through
 * showLoading, hideLoading, updateItems and showError. The "pr" and "inv" arguments set by
 * newInstance are read for the request, the retry action and the share message.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import telsanix.portland.R

class InvitedFriendsFragment : BaseFragment2(), ServiceListView {
    /**
     * Lives as long as the fragment instance, so every recreated view sends a new applyPromocode
     * request through the same presenter.
     */
    val presenter = PromocodePresenter().also { it.attachView(this) }

    /**
     * Assigned in onCreateView, and every callback's view lookup goes through it.
     */
    private lateinit var rootView: View

    // views found in the fragment's own view, by id
    private var viewCache: SparseArray<View?>? = null

    override fun showLoading() {
        rootView.findViewById<ProgressBar>(ViewIds.invited_friends_progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rootView.findViewById<ProgressBar>(ViewIds.invited_friends_progress).visibility = View.GONE
    }

    /**
     * An empty list only shows the empty-state text. A non-empty list hides that text and installs
     * a fresh adapter and linear layout manager, replacing whatever was shown before.
     */
    override fun updateItems(items: List<PromoFriendItem>) {
        if (items.isEmpty()) {
            rootView.findViewById<TextView>(ViewIds.no_invited_friends).visibility = View.VISIBLE
        } else {
            var cache = viewCache
            if (cache == null) {
                cache = SparseArray()
                viewCache = cache
            }
            // Looked up once in the fragment's view and cached by id. If the fragment has no view
            // yet, nothing is cached and the hide step is skipped.
            var noFriendsView = cache.get(ViewIds.no_invited_friends)
            if (noFriendsView == null) {
                val fragmentView = view
                if (fragmentView != null) {
                    noFriendsView = fragmentView.findViewById<View>(ViewIds.no_invited_friends)
                    cache.put(ViewIds.no_invited_friends, noFriendsView)
                }
            }
            (noFriendsView as? TextView)?.visibility = View.GONE
            rootView.findViewById<RecyclerView>(ViewIds.invited_friends_list).layoutManager = LinearLayoutManager(context)
            rootView.findViewById<RecyclerView>(ViewIds.invited_friends_list).adapter = ReferralsAdapter(items)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps a later view from reusing views of the destroyed one.
        viewCache?.clear()
    }

    override fun showError(message: String?) {
        // Shown for 8000 ms, and a null message is shown as empty text.
        val snackbar = Snackbar.make(rootView.findViewById<CoordinatorLayout>(ViewIds.invited_friends_coordinator), message ?: "", 8000)
        snackbar.setAction(R.string.repeat) {
            // Retry repeats the request with the same "pr" argument, or an empty string if it is
            // missing.
            presenter.applyPromocode(arguments?.getString("pr") ?: "")
        }
        snackbar.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val promocode = arguments?.getString("pr") ?: ""
        val inviteMessage = arguments?.getString("inv") ?: ""

        rootView = inflater.inflate(R.layout.fragment_invited_friends, container, false)

        // Loading is requested on every view creation.
        presenter.applyPromocode(promocode)

        rootView.findViewById<FloatingActionButton>(ViewIds.invite_more_friends).setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                // The text is formatted from the manager's "Service" string, the promo code and
                // the invite message, in that order.
                putExtra(Intent.EXTRA_TEXT,
                        presenter.resManager.getFormattedString(R.string.invite_friend_message, presenter.manager.getString("Service"), promocode, inviteMessage))
            }

            startActivity(sendIntent, null)
        }

        return rootView
    }

    /**
     * newInstance stores the two strings under "pr" and "inv", the keys that onCreateView and
     * showError read.
     */
    companion object Factory {
        fun newInstance(promocode: String, inviteMessage: String) = InvitedFriendsFragment().apply {
            arguments = Bundle().apply {
                putString("pr", promocode)
                putString("inv", inviteMessage)
            }
        }
    }
}
