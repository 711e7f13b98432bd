/*
 * Wraps a single Activity reference in a holder object.
 */
package unnamed

import android.app.Activity

class ActivityHolder(val activity: Activity)
