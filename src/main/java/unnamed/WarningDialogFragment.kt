/*
 * A dialog that shows a message with an OK button that dismisses it. newInstance puts the message
 * and mode into the arguments bundle, so both survive the fragment being recreated. In onStart,
 * mode 1 sizes the window to its content and mode 0 hands it to ViewUtils.adjustDialog; any other
 * mode, or missing arguments, leaves the default size.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import telsanix.portland.R

class WarningDialogFragment : BaseDialogFragment() {


    override fun onStart() {
        super.onStart()
        activity?.also { hostActivity ->
            when (arguments?.getInt("mode")) {
                1 -> dialog?.window?.setLayout(WRAP_CONTENT, WRAP_CONTENT)
                0 -> ViewUtils.adjustDialog(dialog, hostActivity)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_warning_dialog, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created from it.
        setStyle(STYLE_NO_TITLE, R.style.colorfulDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments the message text is set to null, which leaves the view empty.
        view.findViewById<TextView>(ViewIds.warning_dialog_message).text = arguments?.getString("msg")
        view.findViewById<TextView>(ViewIds.warning_dialog_ok).setOnClickListener { dismissInternal(false, false) }
    }

    companion object {

        fun newInstance(message: String, mode: Int): WarningDialogFragment {

            val fragment = WarningDialogFragment()
            val args = Bundle()
            args.putString("msg", message)
            args.putInt("mode", mode)
            fragment.arguments = args
            return fragment
        }
    }

}
