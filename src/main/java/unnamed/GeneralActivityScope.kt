package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * State of the main screen that its drawer and sheet callbacks share: whether the drawer is open,
 * the route list with its adapter, and the sheet's last slide offset.
 */
class GeneralActivityScope(val routeList: RecyclerView, val adapter: RecyclerView.Adapter<*>) {
    var isOpenDrawer = false
    var offset = 0f
        private set

    fun setSheetOffset(offset: Float) {
        this.offset = offset
    }
}
