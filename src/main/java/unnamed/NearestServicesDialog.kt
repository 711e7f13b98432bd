/*
 * Shows a full-screen bottom sheet that lists services grouped by town and lets the user filter
 * them by name. In onCreateView it creates its own OrderListViewModel and attaches itself as that
 * model's view, so the model drives the loader, the error and the list through the
 * ChooseServiceView callbacks. onViewCreated starts location updates, which go to a
 * LocationUpdateCallback holding the model. It also wires a text filter that copies matching
 * history entries into pending and then calls showEmptyState. showServices installs the adapter,
 * and showEmptyState only refreshes an adapter that is already there.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import telsanix.portland.R
import java.util.TreeSet

class NearestServicesDialog : BaseBottomSheetFragment(),
        ChooseServiceView {

    lateinit var presenter: OrderListViewModel
    /**
     * Passed to the adapter as is, including when it is null, so the adapter can report the chosen
     * town and service.
     */
    var listener: ServiceSelectionListener? = null
    private var viewCache: SparseArray<View?>? = null
    /**
     * Kept together with the callback so that onDestroyView removes exactly the updates that were
     * registered.
     */
    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationUpdateCallback? = null
    override fun onStart() {
        super.onStart()
        // The sheet fills the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The model is created before the layout so it exists when onViewCreated uses it; each new
        // view gets a new model.
        presenter = OrderListViewModel().also { it.attachView(this) }
        return inflater.inflate(R.layout.fragment_nearest_services_new, container, false)
    }
    override fun hideLoading() {
        ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_loader) as CardView, false)
    }
    override fun showServices(list: List<FirmModel>) {
        // With no services, the choice group is replaced by the error text and a close button that
        // dismisses the sheet. The adapter is still installed, with the empty list.
        if (list.isEmpty()) {
            ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_choose_service_group) as Group, false)
            ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_error) as TextView, true)
            ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_close) as MaterialButton, true)
            (findViewCached(ViewIds.nearest_services_close) as MaterialButton).setOnClickListener {
                dismiss()
            }
        } else {
            ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_choose_service_group) as Group, true)
            ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_error) as TextView, false)
        }

        run {
            val recyclerView = findViewCached(ViewIds.nearest_services_list) as RecyclerView
            // A new layout manager and adapter replace any earlier ones. The lambda given to the
            // adapter dismisses the sheet.
            recyclerView.layoutManager = LinearLayoutManager(activity)
            (findViewCached(ViewIds.nearest_services_list) as RecyclerView).adapter = NearestServicesAdapter(list, listener) { dismiss() }
        }
    }
    override fun showEmptyState() {
        ((findViewCached(ViewIds.nearest_services_list) as RecyclerView).adapter as? NearestServicesAdapter)?.let { adapter ->
            val modelList = presenter.pending
            ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_empty_list) as TextView, modelList.isEmpty())
            // completed is cleared before the copy, so it matches pending instead of piling up
            // across filter edits.
            presenter.completed.clear()
            presenter.completed.addAll(modelList)
            adapter.modelList = modelList
            // A TreeSet keeps each town once and in sorted order. For example, firms in Sochi,
            // Anapa and Sochi give the towns Anapa and Sochi, and each is mapped to its own
            // filtered services.
            val set = TreeSet<String>()
            for (firm in adapter.modelList) {
                set.add(firm.city)
            }
            adapter.towns = ArrayList(set)
            for (town in adapter.towns) {
                adapter.servicesByTown[town] = adapter.filterServicesByTown(town)
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns null before the view is created or after it is destroyed, and caches nothing then. A
     * lookup that finds nothing caches null, which is treated as a miss and tried again.
     */
    private fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = SparseArray()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            val view = view ?: return null
            cached = view.findViewById(id)
            viewCache!!.put(id, cached)
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
        // Removes the location callback registered in onViewCreated, so the model gets no more
        // updates once the view is gone.
        locationCallback?.let { locationClient?.removeLocationUpdates(it) }
        locationCallback = null
        locationClient = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loader stays visible until hideLoading is called.
        presenter.view.showLoading()
        // An exception while setting up location updates is only printed, so the sheet still opens
        // with its close button and filter wired.
        try {
            val prefManager = presenter.prefManager
            val client = LocationServices.getFusedLocationProviderClient(
                    prefManager.context)
            val request = LocationRequest()
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            request.setInterval(500L)
            request.setFastestInterval(4000L)
            val callback = LocationUpdateCallback(presenter)
            locationClient = client
            locationCallback = callback
            client.requestLocationUpdates(request, callback, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This listener dismisses the sheet; showServices sets an equivalent one again when the
        // list is empty.
        findViewCached(ViewIds.nearest_services_close)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }

        run {
            val filter = (findViewCached(ViewIds.nearest_services_filter) as EditText)
            filter.addTextChangedListener(object : TextWatcher {
                // Each edit filters the full history by a case-insensitive substring match on the
                // service name; for example, "tax" matches "Taxi", and an empty filter keeps every
                // entry. The result replaces pending, and showEmptyState redraws the list from it.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.apply {
                        val text = editable.toString()
                        val filtered = presenter.history.filter { it.service.toLowerCase().contains(text.toLowerCase()) }.toList()
                        presenter.pending.clear()
                        presenter.pending.addAll(filtered)
                        presenter.view.showEmptyState()
                    }
                }
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            })
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the window's enter and exit animations from the DialogFragmentAnimTranslation style
        // once the dialog exists.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogFragmentAnimTranslation
    }

    override fun showLoading() {
        ViewUtils.setVisible(findViewCached(ViewIds.nearest_services_loader) as CardView, true)
    }
    override fun showError(message: String?) {
        // No toast is shown while the fragment has no activity.
        activity?.apply {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
    interface ServiceSelectionListener {
        fun onServiceSelected(town: String, service: String)
    }

    companion object {
        /**
         * Sets the listener directly on the new instance; it is not stored in the arguments
         * bundle.
         */
        fun newInstance(listener: ServiceSelectionListener?): NearestServicesDialog {
            val dialog = NearestServicesDialog()
            dialog.listener = listener
            return dialog
        }
    }
}
