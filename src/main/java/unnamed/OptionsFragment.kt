/*
 * Shows the order options as a RecyclerView list that is built in code, with no layout file.
 * onViewCreated makes an OptionsViewModel and attaches this fragment as its view. When
 * onRoutesReceived delivers the options, an AdditionalServicesAdapter gets them together with the
 * chosen ids and this fragment as its listener.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The order options as a checklist in a bottom sheet; a ticked option goes into the order at once
 * (AdditionalServicesAdapter).
 */
internal class OptionsFragment : BaseFragment3(), AdditionalServicesAdapter.OptionsListener, RoutesView {

    lateinit var presenter: OptionsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new presenter is made each time the view is created, so a recreated view attaches a
        // fresh one.
        presenter = OptionsViewModel()
        presenter.attachView(this)
    }

    override fun onRoutesReceived(courses: List<Option>, list_ids: List<Int>) {
        (view as RecyclerView?)?.adapter = AdditionalServicesAdapter(courses, this, ArrayList(list_ids))
    }

    companion object {
        fun newInstance() = OptionsFragment()
    }
}
