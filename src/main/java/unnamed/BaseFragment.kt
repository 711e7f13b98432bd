package unnamed

import androidx.fragment.app.DialogFragment

/**
 * Base of the fragments shown as a dialog window over the screen (voice input).
 */
open class BaseFragment : DialogFragment()
