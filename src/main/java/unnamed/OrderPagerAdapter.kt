package unnamed

import androidx.fragment.app.FragmentManager

/**
 * Pager with one page per order.
 */
class OrderPagerAdapter(fragmentManager : FragmentManager, private val orders : List<Order>) : hd(fragmentManager, 1) {

    override fun getCount() : Int {
        return orders.size
    }

    lateinit var updateData: Order

    override fun getItemPosition(itemObject: Any): Int {
        // Once updateData is set, every page queried here receives it. The isInitialized check
        // avoids an exception before the first assignment.
        if (::updateData.isInitialized && itemObject is OrderViewItemListener) {
            (itemObject as OrderViewItemFragment).orderViewItemViewModel.updateOrder(updateData)
        }
        return super.getItemPosition(itemObject)
    }
}
