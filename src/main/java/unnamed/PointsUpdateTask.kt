package unnamed

/**
 * Обновляет данные заказов и список точек текущего заказа
 */
class PointsUpdateTask(private val parent: StatusOwner.Callback) : Runnable {
    override
    fun run() {
        parent.activity.createdOrdersMainViewModel.resetMessage()

        //Если у первой точки указан подъезд, то подставляем его в комментарий
        if (parent.points.isNotEmpty()){
            // Only a non-empty entrance on the first point replaces the comment; otherwise the
            // current comment stays.
            if (isNotNullOrEmpty(parent.points[0].entrance)){
                parent.activity.currentOrderViewModel.setComment(parent.points[0].entrance!!)
            }
        }

        //Set point list of current order
        parent.activity.currentOrderViewModel.setPoints(parent.points)
    }
}
