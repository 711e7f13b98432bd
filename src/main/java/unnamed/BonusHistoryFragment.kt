/*
 * Shows the current bonus balance and a grouped bonus history list, and is driven by a presenter
 * that calls back through the ItemsView methods. The presenter is created and attached when the
 * fragment is constructed. onViewCreated styles the status bar, wires toolbar back navigation and
 * then starts the load. The presenter answers with showLoading, hideLoading, showItems or
 * showError, and its disposables are disposed once the view is destroyed.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import telsanix.portland.R

class BonusHistoryFragment : BaseFragment2(), ItemsView {

    val presenter = AddressesPresenter().also { it.attachView(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bonus_history, container, false)
        return view
    }

    override fun hideLoading() {
        val progress = requireView().findViewById<ProgressBar>(ViewIds.bonus_history_progress)
        progress.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed here because every view callback looks up widgets through requireView(), which
        // throws once the view is gone.
        presenter.disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A listener makes the root clickable, so taps on empty areas are consumed here instead of
        // reaching views stacked beneath it.
        view.setOnClickListener(NoOpClickListener)

        activity?.window?.let { window ->
            val statusBarColor: Int? = R.color.colorAlmostWhite
            val activity = activity
            // The light status bar flag and the color apply only on API 23 and above; older
            // versions keep the window unchanged. Assigning systemUiVisibility replaces every
            // other flag with this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                if (statusBarColor != null) {
                    activity?.let {
                        window.statusBarColor = it.getColorCompat(statusBarColor)
                    }
                }
            }
        }

        val toolbar = requireView().findViewById<Toolbar>(ViewIds.bonus_history_toolbar)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        presenter.loadData()
    }

    override fun showItems(bonusHistory: BonusHistory) {
        // A missing balance is shown as "0".
        val currentBonuses = bonusHistory.current ?: "0"
        val currentBonusesCount = requireView().findViewById<TextView>(ViewIds.current_bonuses_count)
        currentBonusesCount.text = getString(R.string.current_bonuses, currentBonuses)


        // The balance is already set at this point; a null list only reveals the error text and
        // leaves the list without an adapter.
        if (bonusHistory.bonuses == null) {
            val error = requireView().findViewById<TextView>(ViewIds.bonus_history_error)
            error.visibility = View.VISIBLE
            return
        }

        val bonusHistoryList = requireView().findViewById<RecyclerView>(ViewIds.bonus_history_list)
        bonusHistoryList.setHasFixedSize(true)

        // Vertical and not reversed; activity!! throws if the fragment is detached when results
        // arrive.
        val manager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        bonusHistoryList.layoutManager = manager
        val groupedItems = presenter.groupByPrefix(bonusHistory.bonuses!!)
        bonusHistoryList.adapter = BonusHistoryAdapter(groupedItems)
    }

    override fun showLoading() {
        val progress = requireView().findViewById<ProgressBar>(ViewIds.bonus_history_progress)
        progress.visibility = View.VISIBLE
    }

    override fun showError(message: String?) {
        val mainFrame = requireView().findViewById<FrameLayout>(ViewIds.bonus_history_parent)
        // A null message falls back to the no-connection text, and the bar lasts 6000 ms; Repeat
        // runs loadData again through the same loading cycle.
        val snack = Snackbar.make(mainFrame, message ?: getString(R.string.error_no_internet_connection), 6000)
        snack.setAction(R.string.repeat) {
            presenter.loadData()
        }
        snack.show()
    }

    companion object {

        fun newInstance(): BonusHistoryFragment = BonusHistoryFragment()

    }
}
