package unnamed

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs that hold a form or a choice, with the cached view lookup.
 */
open class BaseDialogFragment2 : DialogFragment() {

    private val viewCache = ViewCache()

    fun findCachedView(id: Int): View? = viewCache.find(view, id)

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
