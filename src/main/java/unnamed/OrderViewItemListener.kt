package unnamed

/**
 * A page of the created orders' pager; OrderPagerAdapter hands each such page the updated order.
 */
interface OrderViewItemListener
