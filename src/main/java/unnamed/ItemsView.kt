/*
 * Service view that can also display a BonusHistory passed in as items.
 */
package unnamed

interface ItemsView : ServiceView {
    fun showItems(items: BonusHistory)
}
