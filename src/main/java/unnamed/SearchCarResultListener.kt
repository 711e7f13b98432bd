/*
 * One-shot observer of the route controller's state. On the value -20 it sets the map's bottom
 * padding and moves the camera for the given order, passes any updated order from the selection to
 * the map manager, then removes itself.
 */
package unnamed

import androidx.lifecycle.Observer
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

internal class SearchCarResultListener(private val viewModel: RouteMapController, private val activity: GeneralActivity, private val searchOrder: Order?, private val routeState: CreatedOrdersStatusItem) : Observer<Int?> {
    override fun onChanged(value : Int?) {
        if (value == null) return
        try {
            if (value == -20) {
                val s = searchOrder
                // Padding is zero while the order's status is search_car; otherwise, including a
                // null order, it is the panel height.
                var bottom  =  if((s?.status == "search_car")) 0  else routeState.panelHeight
                val map = activity.telsaNixMapManager.googleMap
                map?.setPadding(0, 0,0,bottom)
                if ((s != null) && s.status == "search_car") {
                    activity.telsaNixMapManager.moveCameraToOrder(s)
                }
                val updateOrderData = activity.createdOrdersMainViewModel.selection.value
                val updatedOrder = updateOrderData?.updatedOrder
                if (updatedOrder != null) {
                    activity.telsaNixMapManager.onOrderStatusChanged(updatedOrder)
                }
                // Only the value -20 removes the observer; other non-null values leave it
                // registered. An exception also removes it, after the stack trace is printed.
                viewModel.state.removeObserver(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.state.removeObserver(this)
        }
    }
}
