package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's full-height sheets (menus, chat, comments), with the cached view lookup.
 */
open class BaseFragment3 : BottomSheetDialogFragment() {

    private val viewCache = ViewCache()

    open fun findCachedView(id: Int): View? = viewCache.find(view, id)

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
