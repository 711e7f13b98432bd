/*
 * Adds the loaded options to the manager's available options and marks those flagged cachedByUser
 * as selected. It then tells the owner the options are loaded and restores the selected tariff
 * position from preferences.
 */
package unnamed

class OrdersListAction constructor(private val parent: AddCarClassesAction,
                                   private val items: List<Any?>) : Function1<List<Option>, Unit> {

    override fun invoke(list: List<Option>) {
        parent.owner.manager.getAvailableOptions().addAll(list)
        for (option in list) {
            if (option.cachedByUser) {
                parent.owner.manager.selectedOptions.add(option.id)
            }
        }
        parent.owner.onLoaded()
        var i: Int

        val manager = parent.owner.manager
        val s = manager.prefManager.getString("current_pager_item")
        // A missing or non-numeric saved value falls back to position 0. A position past the end
        // is clamped to the last item: a saved 5 with 3 items selects 2. With no items, no tariff
        // is selected.
        i = try {
            s.toInt()
        } catch (e: NumberFormatException) {
            0
        }
        manager.setSelectedPosition(i)
        if (!items.isEmpty()) {
            if (manager.getSelectedPosition() >= items.size) {
                manager.setSelectedPosition(items.lastIndex)
            }
            manager.selectTariff(manager.getSelectedPosition())
        }
    }
}
