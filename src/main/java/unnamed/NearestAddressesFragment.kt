/*
 * Screen listing nearby addresses. On view creation it asks its view model to load them and shows
 * each as a route point. A tap stores that address as the view model's selected address, and the
 * selection observer then closes the screen through back navigation and hands the MapPoint to
 * choiceCallback. onStart tints the status bar.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class NearestAddressesFragment : Fragment() {
    private lateinit var viewModel: NearestAddressesViewModel
    var choiceCallback: ((MapPoint) -> Unit)? = null

    companion object {
        /**
         * The callback lives only in this field, not in the arguments Bundle, so a fragment
         * recreated by the system has none, and a choice then only closes the screen.
         */
        fun newInstance(choiceCallback: (MapPoint) -> Unit) = NearestAddressesFragment().also {
            it.choiceCallback = choiceCallback
        }
    }

    override fun onStart() {
        super.onStart()
        val activity = activity ?: return
        activity.window.applyStatusBarColor(ContextCompat.getColor(activity, R.color.colorAlmostWhite))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the loaded list and selection survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(NearestAddressesViewModel::class.java)
        return inflater.inflate(R.layout.fragment_nearest_addresses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Nothing is wired if no activity is attached at this point.
        activity?.let { activity ->
            // consumes clicks on the container
            requireView().findViewById<LinearLayout>(R.id.nearest_addresses_container).setOnClickListener {  }
            requireView().findViewById<ImageView>(R.id.nearest_addresses_back).setOnClickListener { this@NearestAddressesFragment.activity?.onBackPressed() }
            viewModel.loadNearestAddresses()
            // Each emitted list replaces the adapter, and a clicked position indexes this same
            // list, so the stored MapPoint matches the row shown.
            viewModel.getNearestAddresses().observe(this, Observer { addresses ->
                val rv = requireView().findViewById<RecyclerView>(R.id.nearest_addresses_list)!!
                rv.layoutManager = LinearLayoutManager(activity)
                rv.addItemDecoration(ListDividerDecoration(activity, LinearLayoutManager.VERTICAL))

                val onAddressClick = { position: Int ->
                    viewModel.getSelectedAddress().value = addresses[position]
                }
                rv.adapter = AddressListAdapter(addresses.map { it.toRoutePoint() }, onAddressClick)
            })
            // Pops this screen first, then passes the point to the callback.
            viewModel.getSelectedAddress().observe(this, Observer { mapPoint ->
                this@NearestAddressesFragment.activity?.onBackPressed()
                choiceCallback?.invoke(mapPoint)
            })
        }
    }
}
