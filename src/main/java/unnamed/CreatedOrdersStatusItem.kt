package unnamed

/**
 * Size of the created orders' sheet as the shown order lays it out: the sheet's peek height (also
 * the map's bottom padding), the height of the orders view, and which order it belongs to.
 */
data class CreatedOrdersStatusItem(val panelHeight: Int, val viewHeight: Int, val orderId: Int)
