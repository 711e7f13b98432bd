package unnamed

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the app's full-screen fragments, with the cached view lookup.
 */
open class BaseFragment2 : Fragment() {

    private val viewCache = ViewCache()

    fun findCachedView(id: Int): View? = viewCache.find(view, id)

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
