/*
 * A dialog that shows an order-cancellation message and can be left only through its OK button.
 * newInstance stores the text under "msg" in the arguments, and onViewCreated reads it back into
 * the message view. onCreate sets the untitled style, and onStart sizes the window against the
 * host activity.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import telsanix.portland.R

class OrderCancelledDialog : BaseDialogFragment()
{
    override fun onStart() {
        super.onStart()

        activity?.let { host ->
            ViewUtils.adjustDialog(dialog, host)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.order_cancelled, container, false)
        // Back presses and taps outside the dialog no longer dismiss it, which leaves the OK
        // button as the only way out.
        isCancelable = false
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.colorfulDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.info_alert_ok).setOnClickListener { dismissInternal(false, false) }

        // Without arguments, the message view keeps whatever text the layout gives it.
        arguments?.let {
            view.findViewById<TextView>(R.id.info_alert_message).text = it.getString("msg")
        }
    }

    companion object
    {
        fun newInstance(message: String): OrderCancelledDialog = OrderCancelledDialog().apply {

            arguments = Bundle().apply {
                putString("msg", message)
            }
        }
    }


}
