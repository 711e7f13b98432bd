/*
 * Sets the address screen's text sizes from one base size in sp. The input field uses the base
 * plus 3, the entrance label and button use the base minus 6, and the list header uses the base.
 * For example, 16 gives 19, 10 and 16.
 */
package unnamed

import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import telsanix.portland.R

class TextSizeObserver(
    private val fragment: VoiceAddressFragment
) : Observer<Int> {

    /**
     * Each change looks the views up again through requireView, which throws if the fragment's
     * view is gone.
     */
    override fun onChanged(size: Int) {
        fragment.requireView().findViewById<EditText>(
            R.id.type_address_input_field
        ).setTextSize(TypedValue.COMPLEX_UNIT_SP, (size + 3).toFloat())

        fragment.requireView().findViewById<TextView>(
            R.id.type_address_entrance_text
        ).setTextSize(TypedValue.COMPLEX_UNIT_SP, (size - 6).toFloat())

        fragment.requireView().findViewById<MaterialButton>(
            R.id.type_address_entrance_button
        ).setTextSize(TypedValue.COMPLEX_UNIT_SP, (size - 6).toFloat())

        fragment.requireView().findViewById<TextView>(
            R.id.type_address_list_data_type_header
        ).setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }
}
