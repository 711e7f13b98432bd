/*
 * Shows a full-screen list of order cancel reasons and reports the tapped one together with the
 * order id stored under "oid". The reasons come from a single preference string split on
 * semicolons, which is read in onCreateView. onViewCreated relies on that having run first,
 * because prefManager is lateinit. newInstance puts the id in the arguments, and a tap reads them
 * with !!, so a fragment made with the plain constructor throws there. The ready button only
 * dismisses, without reporting anything.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class CancelReasonsDialogFragment : DialogFragment() {

    /**
     * Set by newInstance; called with the picked reason and the "oid" argument. A dialog that the
     * system recreates has none, and the reason then cancels the order through the activity's
     * CreatedOrdersViewModel, as every caller's callback does.
     */
    var onReasonSelected : ((reason:String, oid:Int)->Unit)? = null

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to match the parent in both directions. This is done in
        // onStart, after the dialog has been created.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    lateinit var prefManager: PrefManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base component is cast to AppComponent, and this throws if it is any other type.
        prefManager = (TelsaNixApplication.get().getBaseComponent() as AppComponent).provideStore()
        return inflater.inflate(R.layout.cancel_reasons_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialButton>(R.id.order_cancel_ready).setOnClickListener {
            dismiss()
        }

        val fragmentActivity = activity!!
        val text = prefManager.getString("order_cancel_reason")
        // For example, "Late;Wrong car;" splits to ["Late", "Wrong car", ""]. The dropLastWhile
        // below removes only trailing empty items, so an empty item in the middle stays as a blank
        // row. An empty preference gives no rows at all.
        val texts = text.split(";".toRegex())
        val adapter = ArrayAdapter(fragmentActivity, R.layout.list_view_simpliest_item,
                texts.dropLastWhile { it.isEmpty() }.toTypedArray())
        val reasonsList = requireView().findViewById<ListView>(R.id.cancel_reasons)
        reasonsList.adapter = adapter
        reasonsList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
            val clickedList = requireView().findViewById<ListView>(R.id.cancel_reasons)
            // The item is read back from the list at the tapped position, so the reported reason
            // is exactly the string shown in that row.
            val targetText = clickedList.getItemAtPosition(position) as String
            (onReasonSelected ?: ViewModelProviders.of(fragmentActivity).get(CreatedOrdersViewModel::class.java)::cancelOrder)(targetText, arguments!!.getInt("oid"))
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window animations are set here, once the dialog exists, so that showing and hiding use
        // the DialogFragmentAnim style.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogFragmentAnim
    }

    companion object Factory {

        /**
         * Only i goes into the Bundle; the callback is stored as a plain field on the instance.
         */
        fun newInstance(i: Int, clickListener: (reason:String, oid:Int)->Unit): CancelReasonsDialogFragment {
            val fragment = CancelReasonsDialogFragment()
            val bundle = Bundle()
            bundle.putInt("oid", i)

            fragment.arguments = bundle
            fragment.onReasonSelected = clickListener
            return fragment
        }
    }

}
