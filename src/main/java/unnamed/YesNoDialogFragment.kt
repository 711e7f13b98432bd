/*
 * Yes/no dialog set up through its public properties, which onViewCreated reads once, so they must
 * be set before the view is created. It inflates a fixed layout with a title and two buttons and
 * uses a style without a title bar. On start it adjusts the dialog to the host activity. Each
 * button may dismiss the dialog and then calls its callback.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.fragment_yes_no_buttons.*
import telsanix.portland.R

class YesNoDialogFragment : DialogFragment() {

    /**
     * When true, either button dismisses the dialog before its callback runs.
     */
    var dismissOnClick = false
    var title = ""
    var yesText = ""
    var noText = ""
    var onYesClick: (() -> Unit)? = null
    var onNoClick: (() -> Unit)? = null    
    
    override fun onStart() {
        super.onStart()
        // Skips the adjustment when the fragment has no activity.
        val activity = activity ?: return
        dialog.adjustToActivity(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_yes_no_buttons, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.colorfulDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        yes_no_dialog_title.text = title
        button_no.setOnClickListener {
            if (dismissOnClick) dismiss()
            onNoClick?.invoke()
        }

        button_yes.setOnClickListener {
            if (dismissOnClick) dismiss()
            onYesClick?.invoke()
        }

        // Empty texts keep the layout's default button labels.
        if (yesText.isNotEmpty()) {
            button_yes.text = yesText
        }

        if (noText.isNotEmpty()) {
            button_no.text = noText
        }
    }
}
