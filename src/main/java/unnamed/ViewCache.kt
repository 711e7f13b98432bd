package unnamed

import android.view.View

/**
 * Keeps the views found by id under one root, for the bases' findCachedView; cleared with the
 * view.
 */
class ViewCache {
    private val views = HashMap<Int, View?>()

    fun find(root: View?, id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = root?.findViewById(id)
            views[id] = view
        }
        return view
    }

    fun clear() = views.clear()
}
