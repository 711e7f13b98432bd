/*
 * Shows promotional actions as a list, or jumps straight to their detail when exactly one arrives.
 * The presenter is attached as this fragment is constructed and answers through the
 * PromoActionsView callbacks; showNews stores the data that openNewsDetail later indexes by
 * position. Destroying the view cancels the presenter's scope, while the stored list survives for
 * the next view.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_news.*
import kotlinx.android.synthetic.main.fragment_news.view.*
import kotlinx.coroutines.cancel
import com.google.android.material.snackbar.Snackbar
import telsanix.portland.R

class NewsFragment : BaseFragment2(), PromoActionsView, PromoActionsAdapter.PromoActionListener {
    companion object {
        fun newInstance(): NewsFragment = NewsFragment()
    }

    val presenter = PromoActionsPresenter().also { it.attachView(this) }

    private lateinit var rootView: View
    private lateinit var dataList: List<PromoActionResponse>
    /**
     * True when a single item replaced the list with its detail; then the switch has no slide
     * animation and is not put on the back stack, so Back does not bring this one-item list back.
     */
    private var newMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_news, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Only the first creation loads; later view recreations (for example after returning from
        // the detail) keep the list already delivered to showNews. The view exists by now, so the
        // loading indicator can be shown.
        if (!this::dataList.isInitialized) {
            presenter.loadPromoActions()
        } else if (dataList.size != 1) {
            showNews(dataList)
        }
    }

    override fun showLoading() {
        news_load_indicator.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        news_load_indicator.visibility = View.GONE
    }

    override fun openNewsDetail(position: Int) {
        val ft = activity?.supportFragmentManager?.beginTransaction()
        if (!newMode) ft?.setCustomAnimations(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_exit)
        ft?.replace(
            R.id.fragment_container,
            PromocodeFragment.newInstance(
                dataList[position].id,
                dataList[position].iconId?.toIntOrNull(),
                dataList[position].title,
                dataList[position].subtitle
            )
        )
        if (!newMode) ft?.addToBackStack(null)
        ft?.commit()
    }

    override fun onDestroyView() {
        presenter.scope.cancel()
        super.onDestroyView()
    }

    override fun showNews(dataList: List<PromoActionResponse>) {
        this.dataList = dataList
        if (dataList.size == 1) {
            newMode = true
            openNewsDetail(0)
        } else {
            newMode = false
            if (dataList.isEmpty()) {
                // The empty label is only ever made visible here, never hidden.
                rootView.news_is_empty.visibility = View.VISIBLE
            } else {
                rootView.news_list.apply {
                    this.layoutManager = LinearLayoutManager(activity)
                }
                rootView.news_list.adapter =
                    PromoActionsAdapter(dataList, this)
            }
        }
    }

    override fun showError(message: String?) {
        // Five-second custom duration; a null message shows an empty bar, and Repeat calls
        // loadPromoActions again.
        Snackbar.make(rootView.news_frame_root, message ?: "", 5000)
            .setAction(R.string.repeat) { presenter.loadPromoActions() }
            .show()
    }
}
