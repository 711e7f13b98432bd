/*
 * Bottom-sheet dialog for entering a promocode: it opens fully expanded with the keyboard shown,
 * forces capital letters, and keeps the clear icon and accept button in step with whether the
 * field is empty. Clear and accept clicks go to PromocodeDialogClickListener, errors arrive
 * through showError, and onDismissPromocodes makes each PromocodeFragment in the activity reload
 * its promocode before the dialog closes. The presenter is created and attached when the instance
 * is constructed; newInstance stores the given code under "pk".
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import telsanix.portland.R

class PromocodeDialogFragment : BaseDialogFragment2(), PromocodeDialogView {

    override fun onStart() {
        super.onStart()
        // Focus comes first so the implicit soft-input request has a focused field to target.
        requireView().findViewById<AppCompatEditText>(ViewIds.edit_promocode_edit_text).requestFocus()
        // If there is no activity or the service is not an InputMethodManager, the safe cast
        // yields null and no keyboard is requested.
        with((activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)) {
            this?.showSoftInput(requireView().findViewById(ViewIds.edit_promocode_edit_text), InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting STATE_EXPANDED on each resume keeps the sheet fully open instead of at peek
        // height; if design_bottom_sheet is not found, nothing changes.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogWithTextInput)
    }

    override fun onDismissPromocodes() {
        val hostActivity = activity
        hostActivity?.supportFragmentManager?.fragments?.forEach {
            if (it is PromocodeFragment) {
                // getInt returns 0 for a missing "ActionId"; a null arguments bundle passes null
                // instead.
                it.mPresenter.loadPromocode(it.arguments?.getInt("ActionId"))
            }
        }
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_edit_promocode, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val editText = requireView().findViewById<AppCompatEditText>(ViewIds.edit_promocode_edit_text)

        // Assigning the array replaces any existing filters, so AllCaps is the only one.
        editText.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        requireView().findViewById<ImageView>(ViewIds.edit_promocode_clear).setOnClickListener(PromocodeDialogClickListener(PromocodeDialogClickListener.CLEAR_ACTION, this))
        requireView().findViewById<MaterialButton>(ViewIds.edit_promocode_accept).setOnClickListener(PromocodeDialogClickListener(PromocodeDialogClickListener.ACCEPT_ACTION, this))

        requireView().findViewById<AppCompatEditText>(ViewIds.edit_promocode_edit_text).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // A null editable skips the update.
                updateButtonState(editable ?: return)
            }
        })

        // Initial call so the buttons match the field's content before any typing.
        updateButtonState(requireView().findViewById<AppCompatEditText>(ViewIds.edit_promocode_edit_text).text.toString())
    }


    override fun showError(message: String) {
        requireView().findViewById<TextInputLayout>(ViewIds.edit_promocode_text_input_layout).error = message
    }


    private fun updateButtonState(editable: CharSequence) {
        // Any text change clears an error set earlier by showError.
        requireView().findViewById<TextInputLayout>(ViewIds.edit_promocode_text_input_layout).error = null
        val clearButton = requireView().findViewById<ImageView>(ViewIds.edit_promocode_clear)
        val acceptButton = requireView().findViewById<MaterialButton>(ViewIds.edit_promocode_accept)

        val context = context

        if (editable.isEmpty()) {
            clearButton.setVisible(false)
            // Without a context only the clear icon's visibility changes; tint and clickability
            // keep their previous state.
            if (context != null) {
                val disabled = ContextCompat.getColorStateList(context, R.color.colorDisabled)
                acceptButton.backgroundTintList = disabled
                acceptButton.isClickable = false
            }
        } else {
            clearButton.setVisible(true)
            if (context != null) {
                acceptButton.isClickable = true
                acceptButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorPrimaryDark)
            }
        }
    }

    val presenter = AppServicesViewModel().also { it.attachView(this) }

    override fun onPresenterReady() {

    }

    companion object Factory {

        fun newInstance(promocode: String): PromocodeDialogFragment {
            return PromocodeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("pk", promocode)
                }
            }
        }
    }
}
