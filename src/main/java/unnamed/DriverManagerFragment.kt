/*
 * Shows one of two driver lists, chosen by the page argument: page 0 uses the favorite-driver
 * calls and page 1 the blacklist calls. Each load or clear goes through the presenter's client
 * with the stored token. It runs on the io scheduler, delivers results on the main thread, and is
 * tracked in the presenter's disposables so onDestroyView can stop it. The presenter reports back
 * through the ProblemListView methods, which switch the progress bar, the empty-list text and the
 * RecyclerView adapter.
 */
package unnamed

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import telsanix.portland.R

class DriverManagerFragment : BaseFragment2(), ProblemListView, DriversAdapter.OnDriverRemoveListener {

    var viewCache: SparseArray<View>? = null
    /**
     * Built and attached when the fragment object is created, so the same presenter serves every
     * view the fragment creates.
     */
    val presenter = PointsViewModel().also { it.attachView(this) }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_driver_manager_child, container, false)
    }

    /**
     * The nullable cast lets this run after the view is gone without throwing.
     */
    override fun hideLoading() {
        (findViewCached(ViewIds.driver_manager_progress) as ProgressBar?)?.visibility = View.GONE
    }

    override fun clear() {
        showProblems(ArrayList())
    }

    /**
     * The empty-list text is shown only for an empty list, and every call sets a new layout
     * manager and adapter.
     */
    override fun showProblems(list: List<DriverItem>) {
        if (list.isEmpty()) {
            (findViewCached(ViewIds.driver_manager_item_list_is_clear) as TextView).visibility = View.VISIBLE
        } else {
            (findViewCached(ViewIds.driver_manager_item_list_is_clear) as TextView).visibility = View.GONE
        }
        (findViewCached(ViewIds.driver_manager_child_drivers_list) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (findViewCached(ViewIds.driver_manager_child_drivers_list) as RecyclerView).adapter = DriversAdapter(list, this)
    }

    override fun showError(message: String?) {

    }

    /**
     * clear() shows the empty-list text through showProblems, so the text is hidden again here
     * before the progress bar appears.
     */
    override fun showLoading() {
        clear()

        (findViewCached(ViewIds.driver_manager_item_list_is_clear) as TextView).visibility = View.GONE
        (findViewCached(ViewIds.driver_manager_progress) as ProgressBar).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments, nothing is loaded.
        arguments?.let {
            loadPage(it.getInt(PAGE))
        }
    }

    /**
     * Builds the cache on first use, and on a miss calls findViewById and stores the result;
     * returns null while the fragment has no view.
     */
    fun findViewCached(i: Int): View? {
        val cache = viewCache ?: SparseArray<View>().also { viewCache = it }
        var res = cache[i]

        if (res == null) {
            val root = view ?: return null
            res = root.findViewById(i)
            cache.put(i, res)
        }

        return res
    }

    fun showDialog(page: Int) {
        val activity = activity

        if (activity != null) {
            val fm = activity.supportFragmentManager
            // Page 0 opens AddDriverByIdFragment with 1 and page 1 opens it with 0; any other page
            // opens nothing, and so does a detached fragment.
            when (page) {
                0 -> AddDriverByIdFragment.newInstance(
                        1
                ).show(fm, "")
                1 -> AddDriverByIdFragment.newInstance(
                        0
                ).show(fm, "")
            }
        }
    }

    fun clearList(page: Int) {
        when (page) {
            // The list counts as non-empty when showProblems has set the empty-list text to GONE;
            // only then is the server clear requested, otherwise a toast is shown.
            0 -> if ((findViewCached(ViewIds.driver_manager_item_list_is_clear) as TextView).visibility == View.GONE) {
                presenter.apply {
                    viewState.showLoading()
                    disposables.add(client.removeAllFavorites(manager.getString("token")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(FirstListClearedConsumer(this), FirstListClearErrorHandler(this)))
                }

            } else {
                Toast.makeText(activity, getString(R.string.driver_manager_list_clear), Toast.LENGTH_SHORT).show()
            }
            1 -> if ((findViewCached(ViewIds.driver_manager_item_list_is_clear) as TextView).visibility == View.GONE) {
                presenter.apply {
                    viewState.showLoading()
                    // Results go to ClearStateConsumer and ErrorHandler instead of the
                    // list-specific handlers used for page 0.
                    disposables.add(client.unblockAllDrivers(manager.getString("token")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ClearStateConsumer(this), ErrorHandler(this)))
                }
            } else {
                Toast.makeText(activity, getString(R.string.driver_manager_list_clear), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun loadPage(page: Int) {
        // Any page other than 0 or 1 starts no request and leaves the loading state unchanged.
        when (page) {
            0 -> presenter.apply {
                viewState.showLoading()
                disposables.add(client.getFavoriteDrivers(manager.getString("token")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(FirstListConsumer(this), FirstListErrorHandler(this)))
            }
            1 -> presenter.apply {
                viewState.showLoading()
                disposables.add(client.getBlackListDrivers(manager.getString("token")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SecondListConsumer(this), SecondListErrorHandler(this)))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
        // Stops running requests; onViewCreated loads the page again for the next view.
        presenter.disposables.clear()
    }

    companion object DriverManagerFragmentCompanion {
        private const val PAGE = "page"

        /**
         * The page travels in the arguments so that onViewCreated can read it, including after the
         * fragment is recreated.
         */
        fun newInstance(page: Int): DriverManagerFragment {

            val args = Bundle()
            args.putInt(PAGE, page)
            val f = DriverManagerFragment()
            f.arguments = args
            return f
        }
    }
}
