/*
 * Fragment that shows the ride history as a paged list and reacts to row actions from its adapter.
 * The PagedListViewModel is attached at construction and owns the list. setupList hands that list
 * to a RideHistoryAdapter once the view exists, and reloadLastRides rebuilds it. Tapping a ride
 * replaces the container with OrderHistoryFragment, guarded by a counter that onStop clears.
 * Dialing a driver can be replayed from a saved row position when the permission result with
 * request code 10 arrives.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class LastRidesFragment : BaseFragment2(), LastRidesView, RideHistoryAdapter.RideActionListener {
    val presenter = PagedListViewModel().also { it.attachView(this) }
    /**
     * Row whose driver is dialed when the request-code-10 permission result is granted; this class
     * only reads it.
     */
    var pendingCallPosition = 0
    /**
     * Ride-detail transactions committed since the last onStop. openRideDetails acts only while
     * this is zero, so a second tap before this fragment stops opens no second details screen.
     */
    private var transactionDepth = 0

    companion object {
        fun newInstance() = LastRidesFragment()
    }

    override fun onStop() {
        super.onStop()
        // Re-arms openRideDetails once this fragment stops, for example after the details fragment
        // replaced it, so taps work again after returning.
        transactionDepth = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_last_rides, container, false)
    }

    private fun setupList() {
        val activity = activity ?: return
        requireView().findViewById<RecyclerView>(R.id.last_rides_items).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // orEmpty treats a null paged list as empty, so the empty-history label shows until
            // data exists.
            requireView().findViewById<TextView>(R.id.last_rides_empty_history).setVisible(presenter.pagedList.orEmpty().isEmpty())
            adapter = RideHistoryAdapter(DiffCallback, this@LastRidesFragment).also {
                it.submitList(presenter.pagedList)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupList()
    }

    override fun showEmptyHistory(show: Boolean) {
        view?.findViewById<TextView>(R.id.last_rides_empty_history).setVisible(show)
    }

    override fun openRideDetails(position: Int, launchedFromNewOrderFlow: Boolean) {
        val activity = activity
        if (transactionDepth <= 0 && activity != null) {
            val fragmentTransaction = activity.supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.fragment_anim_scale_and_alpha, R.anim.fragment_anim_scale_and_alpha_exit)
            }
            // Both the list and the row are asserted non-null; a null list or a null item at
            // position throws NullPointerException.
            val item = presenter.pagedList!![position]!!
            fragmentTransaction.replace(R.id.fragment_container, OrderHistoryFragment.newInstance(item, launchedFromNewOrderFlow))
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            transactionDepth++
        }
    }

    fun dialPhone(position: Int) {
        val order = presenter.pagedList!![position]
        val driverPhone = order?.driverPhone

        // A null order and a null or empty phone both end here without dialing.
        if (driverPhone.isNullOrEmpty()) {
            return
        }

        // ACTION_CALL dials directly, which needs the CALL_PHONE permission.
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$driverPhone"))
        startActivity(intent, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** A new paged list from the first page, after a ride has left the history. */
    fun reloadLastRides() {
        // The list is rebuilt first, then passed to the current adapter; the safe casts skip the
        // submit when the view or adapter is absent.
        presenter.initPagedList()
        (view?.findViewById<RecyclerView>(R.id.last_rides_items)?.adapter as? RideHistoryAdapter)?.submitList(presenter.pagedList)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked, as for a single-permission request.
        if (requestCode == 10 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dialPhone(pendingCallPosition)
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<Order>() {
        /**
         * Every pair counts as the same item, so DiffUtil aligns rows by position and reports a
         * differing orderId as a changed row rather than a move.
         */
        override fun areItemsTheSame(oldItem: Order, newItem: Order): Boolean {
            return true
        }

        override fun areContentsTheSame(oldItem: Order, newItem: Order): Boolean {
            return oldItem.orderId == newItem.orderId
        }
    }
}
