/*
 * Handles the rating dialog's continue button by action code: codes 0 and 1 mark the rating done
 * and open FragmentContainerActivity with flag 18, while code 2 opens the app's store listing.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import telsanix.all.ui.secondary_screens.FragmentContainerActivity

public class RatingActionListener(val action: Int, val dialog: GooglePlayRatingDialog, val activity: android.app.Activity, val packageName: String) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Codes 0 and 1 call markRatingDone; code 2 does not.
                dialog.prefManager.markRatingDone()
                dialog.dismissDialog(false, false)
                val intent = Intent(activity, FragmentContainerActivity::class.java)
                intent.putExtra("flag", 18)
                dialog.startActivity(intent, null)
            }
            1 -> {
                dialog.prefManager.markRatingDone()
                dialog.dismissDialog(false, false)
                val intent = Intent(activity, FragmentContainerActivity::class.java)
                intent.putExtra("flag", 18)
                dialog.startActivity(intent, null)
            }
            2 -> {
                dialog.dismissDialog(false, false)
                try {
                    // Tries the market scheme first; if no installed app handles it, startActivity
                    // throws ActivityNotFoundException and the https store page opens instead.
                    dialog.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), null)
                } catch (ex: ActivityNotFoundException) {
                    dialog.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), null)
                }
            }
            else -> {
                // Any code other than 0, 1 or 2 throws NullPointerException when clicked.
                throw NullPointerException()
            }
        }
    }
}
