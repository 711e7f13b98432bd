/*
 * Click listener that does nothing; attaching it makes a view clickable so it consumes taps.
 */
package unnamed

import android.view.View

object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {}
}
