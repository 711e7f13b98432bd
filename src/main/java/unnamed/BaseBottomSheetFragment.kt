package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom-sheet dialogs, with the cached view lookup.
 */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    private val viewCache = ViewCache()

    fun findCachedView(id: Int): View? = viewCache.find(view, id)

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
