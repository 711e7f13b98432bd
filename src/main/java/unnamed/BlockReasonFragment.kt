/*
 * Dialog that shows a block reason. newInstance stores the reason text in the arguments under "r".
 * onViewCreated reads it back into the formatted block_reason string, and its close button
 * dismisses the dialog.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import telsanix.portland.R

class BlockReasonFragment: BaseDialogFragment() {

    companion object Factory {
        fun newInstance(reasonText: String): BlockReasonFragment {
            val result = BlockReasonFragment()
            val bundle = Bundle()
            // The text lives in the arguments, not a field, so it is still there when the system
            // recreates the fragment.
            bundle.putString("r", reasonText)
            result.arguments = bundle
            return result
        }
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart because the dialog and its window exist by then.
        ViewUtils.setupDialogWindow(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_block_reason, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val closeButton: MaterialButton = requireView().findViewById(ViewIds.block_reason_close)
        closeButton.setOnClickListener { dismiss() }
        val textView: TextView = requireView().findViewById(ViewIds.block_reason_text)
        // If the "r" argument is missing, null is passed to the format.
        textView.text = getString(R.string.block_reason, arguments?.getString("r"))
    }
}
