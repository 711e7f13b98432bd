/*
 * Shows a bottom sheet that asks for one text entry and passes it to the callback given to
 * newInstance. Commit passes the text and dismisses only when the text passes isFilled. Otherwise
 * it puts an error on the input layout, which the next text change clears. onStart expands the
 * sheet fully, and onResume focuses the input.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.fragment_type_house.*
import telsanix.portland.R

class TypeHouseDialog : BaseDialogFragment2() {

    /**
     * Held only in memory, so a dialog the system recreates, for example after rotation, has none;
     * commit then only dismisses.
     */
    private var commitCallback: ((String) -> Unit)? = null

    companion object {
        fun newInstance(commitCallback: ((String) -> Unit)): TypeHouseDialog = TypeHouseDialog().apply {
            this.commitCallback = commitCallback
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_type_house, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        type_house_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit clears the error set by a rejected commit.
                if (s != null){
                    type_house_input_layout?.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        type_house_commit.setOnClickListener {
            val text = type_house_input?.text.toString()
            if (text.isFilled()){
                commitCallback?.invoke(text)
                dismiss()
            } else {
                type_house_input_layout?.error = getString(R.string.type_house_can_not_be_empty)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogWithTextInput)
    }

    override fun onStart() {
        super.onStart()
        dialog.adjustWindow()
        // Material's bottom sheet container; if the dialog has none, the sheet is left as it
        // opened.
        val sheetContainer = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(sheetContainer)?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onResume() {
        super.onResume()
        // Focuses the input each time the dialog resumes.
        type_house_input.requestFocus()
    }
}
