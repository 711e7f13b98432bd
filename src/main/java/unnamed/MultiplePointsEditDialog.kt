/*
 * Dialog that lists the current order's route points except the first, and keeps that list in step
 * with the shared CurrentOrderViewModel. Each emission of statePointsLiveData refills newPoints.
 * The dialog then closes if too few points remain; otherwise it creates the list adapter or sends
 * a DiffUtil diff against the oldPoints snapshot. Editing a point dismisses the dialog and opens
 * an address picker; once a choice is written back to the view model, the dialog is shown again.
 * Views are looked up through a cache that lasts for one view hierarchy.
 */
package unnamed

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import telsanix.portland.R

class MultiplePointsEditDialog: BaseFragment3(), MultiplePointEditAdapter.PointActionListener {

    /**
     * Created lazily in findCachedView and cleared in onDestroyView, so a recreated view hierarchy
     * is looked up afresh.
     */
    var viewCache: SparseArray<View>? = null
    /**
     * Copy of newPoints as of the last handled update; the next update diffs against it.
     */
    private val oldPoints = mutableListOf<RoutePoint>()
    /**
     * The adapter is given this same list object, so it is refilled in place and never replaced.
     */
    val newPoints = mutableListOf<RoutePoint>()
    lateinit var currentOrderViewModel: CurrentOrderViewModel

    /**
     * When set, the address picker is told it is a mobile order, and its custom behaviour reports
     * the edited index here.
     */
    var onPointSelected: ((Int)->Unit)? = null

    override fun onStart() {
        super.onStart()
        ViewUtils.adjustDialog(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an activity no shared view model can be obtained, so no view is created.
        val ctx = activity ?: return null
        currentOrderViewModel = ViewModelProviders.of(ctx)
            .get(CurrentOrderViewModel::class.java)

        return inflater.inflate(R.layout.fragment_multiple_points_edit, container, false)
    }

    /**
     * Calls findViewById once per id while the view hierarchy lives, then serves the cached View;
     * returns null while the fragment has no view.
     */
    override fun findCachedView(viewId: Int) : View? {
        if (viewCache == null) {
            viewCache = SparseArray()
        }
        var cachedView = viewCache!!.get(viewId)
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(viewId)
            viewCache!!.put(viewId, cachedView)
        }
        return cachedView
    }

    override fun showPointPicker(currentPointIndex: Int) {
        val ctx = activity ?: return
        // The dialog stays dismissed while the picker is open and is shown again under the same
        // tag after an address is chosen.
        dismiss()

        // On selection the point at currentPointIndex is added or replaced in the shared view
        // model before the dialog is reshown.
        val addressFragment = TypeAddressNewFragment.newInstance(
            addressSelected = {
                currentOrderViewModel.addOrReplacePoint(currentPointIndex, it, true)
                show(ctx.supportFragmentManager, "MultiplePointsEditDialog")
            },
            fromOnBoarding = false,
            customOrderFullData = true,
            isMobileOrder = onPointSelected != null,
            customBehaviour = {
                onPointSelected?.invoke(currentPointIndex)
            }
        )
        ViewUtils.showFragment(addressFragment, ctx.supportFragmentManager, "TypeAddressNewFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so they are dropped.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ctx = activity ?: return

        currentOrderViewModel!!
            .statePointsLiveData
            .observe(this, object : Observer<PointsChangedData?> {
                override fun onChanged(pointsChangedData : PointsChangedData?) {
                    activity?.window?.let { window ->
                        ViewUtils.setStatusBarColor(window, ContextCompat.getColor(ctx,
                            R.color.colorPrimaryDark
                        ))
                    }

                    // The view model's list is copied and its first entry dropped, so newPoints
                    // index 0 is the view model's index 1; for example, points A, B, C give
                    // newPoints B, C.
                    newPoints.clear()
                    newPoints.addAll(pointsChangedData!!.points)
                    newPoints.removeAt(0)

                    // With fewer than two points left after the drop (for example, points A, B
                    // leave only B), the dialog closes instead of rendering.
                    if (newPoints.size < 2) {
                        dismiss()
                    } else {
                        (findCachedView(R.id.multiple_points_list) as RecyclerView).adapter.also { currentAdapter ->
                            if(currentAdapter !is MultiplePointEditAdapter)
                                (findCachedView(R.id.multiple_points_list) as RecyclerView).apply {
                                    // First update only: no MultiplePointEditAdapter is attached
                                    // yet, so one is created over newPoints.
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = MultiplePointEditAdapter(newPoints, this@MultiplePointsEditDialog)
                                }
                            else {
                                // On later updates oldPoints still holds the previous snapshot, so
                                // the diff finds the inserts, removals and moves between the two
                                // lists.
                                val diffCallback = PointsDiffCallback(oldPoints, newPoints)
                                val diffResult = DiffUtil.calculateDiff(diffCallback)
                                diffResult.dispatchUpdatesTo(currentAdapter)
                            }
                        }

                        (findCachedView(R.id.multiple_points_add_point) as MaterialButton).setOnClickListener(
                            PlusClickListener(this@MultiplePointsEditDialog)
                        )

                        // The add button is enabled only while fewer than four points are listed;
                        // three points enable it and four disable it.
                        ViewUtils.setButtonEnabled(findCachedView(R.id.multiple_points_add_point) as MaterialButton, newPoints.size < 4)

                        // The snapshot is taken after the diff, so the next update diffs against
                        // what the adapter now shows.
                        oldPoints.clear()
                        oldPoints.addAll(newPoints)
                    }
                }
            })
    }

    companion object {
        /**
         * Passing null leaves onPointSelected unset, so the address picker is not treated as a
         * mobile order.
         */
        fun newInstance(onPointSelected: ((Int)->Unit)?): MultiplePointsEditDialog {
            val dialog = MultiplePointsEditDialog()
            dialog.onPointSelected = onPointSelected
            return dialog
        }
    }

    inner class PointsDiffCallback(private val oldItems : List<RoutePoint>, private val newItems : List<RoutePoint>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Matching is by reference, so a point rebuilt as a new object counts as removed and
            // inserted, even with equal fields.
            return oldItems[oldItemPosition] === newItems[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Always false, so every row kept across an update is rebound.
            return false
        }
    }
}
