/*
 * Click listener that dismisses the given dialog; the clicked view is ignored.
 */
package unnamed

import android.view.View

class DismissClickListener(private val holder: ExpandedDriverInfoDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.dismiss()
    }
}
