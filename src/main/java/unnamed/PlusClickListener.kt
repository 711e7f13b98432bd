/*
 * On click, opens the dialog's point picker for the slot after its new points; with two points it
 * asks for slot 3.
 */
package unnamed

class PlusClickListener(private val outer: MultiplePointsEditDialog):android.view.View.OnClickListener
{
    override fun onClick(v: android.view.View?) {
        val dialog = outer
        dialog.showPointPicker(dialog.newPoints.size + 1)
    }
}
