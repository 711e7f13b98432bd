package unnamed

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities: the layout a screen names and a lookup that keeps each view found
 * by id, so repeated lookups of the same id do not walk the view tree again.
 */
open class BaseActivity : AppCompatActivity() {

    private val cachedViews = HashMap<Int, View?>()

    open fun getLayoutId(): Int = 0

    fun findCachedView(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById(id)
            cachedViews[id] = view
        }
        return view
    }

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    override fun setContentView(layoutResID: Int) {
        cachedViews.clear()
        super.setContentView(layoutResID)
    }
}
