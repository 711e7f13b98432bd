package unnamed

/**Данные для обновления состояния заказа*/
data class UpdateOrderData(val updatedOrder: Order, val changeViewState: Boolean, val collapseBottomSheet: Boolean)
