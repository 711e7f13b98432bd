/*
 * Holds the title, button label and input type for one step of a partner registration form; the
 * input type defaults to plain text.
 */
package unnamed

import android.text.InputType

data class TelsaNixPartnerRegisterModel(val stepTitle: String, val buttonText: String, val inputSettings: InputSettings) {
    data class InputSettings(val inputType: Int = InputType.TYPE_CLASS_TEXT)
}
