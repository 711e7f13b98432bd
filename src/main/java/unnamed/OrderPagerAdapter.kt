/*
 * Pager adapter with one fragment per order, where only the visible page is resumed. Once
 * updateData is set, every notifyDataSetChanged pass calls getItemPosition for each live page and
 * pushes that order into the page's view model. Each page keeps its position.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class OrderPagerAdapter(fragmentManager : FragmentManager, private val orders : List<Order>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = OrderViewItemFragment.newInstance(orders[position], position)

    override fun getCount() : Int {
        return orders.size
    }

    /**
     * Until this is assigned, getItemPosition only defers to the base class.
     */
    lateinit var updateData: Order

    override fun getItemPosition(itemObject: Any): Int {
        if (::updateData.isInitialized && itemObject is OrderViewItemListener) {
            (itemObject as OrderViewItemFragment).orderViewItemViewModel.updateOrder(updateData)
        }
        return super.getItemPosition(itemObject)
    }
}
