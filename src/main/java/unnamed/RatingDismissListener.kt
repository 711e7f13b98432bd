/*
 * Handles the dialog's two text links: code 0 sets firstFiveStars to false and closes the dialog,
 * code 1 only closes it.
 */
package unnamed

import android.view.View

public class RatingDismissListener(val action: Int, val dialog: GooglePlayRatingDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.prefManager.preferences.edit().putBoolean("firstFiveStars", false).apply()
                dialog.dismissDialog(false, false)
            }
            1 -> {
                dialog.dismissDialog(false, false)
            }
            else -> {
                // Any other code throws NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
