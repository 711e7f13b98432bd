/*
 * Drawer listener whose four callbacks are all empty, so no drawer event has any effect. The
 * drawer layout is held only through a weak reference.
 */
package unnamed

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import java.lang.ref.WeakReference

class WeakDrawerListener(private val drawerLayout: WeakReference<DrawerLayout>) : DrawerLayout.DrawerListener {
    override fun onDrawerStateChanged(newState: Int) {} // No-op

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {} // No-op

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerClosed(drawerView: View) {}
}
