package unnamed

class PlusClickListener(private val outer: MultiplePointsEditDialog.PointsAdapter):android.view.View.OnClickListener
{
    override fun onClick(v: android.view.View?) {
        val dialog = outer.dialog
        // Opens the picker for the next position. Example: 3 new points gives 4.
        dialog.showPointPicker(dialog.newPoints.size + 1)
    }
}
