package unnamed

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's alert-style dialogs.
 */
open class BaseDialogFragment : DialogFragment() {

    fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
