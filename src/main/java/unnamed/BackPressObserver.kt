/*
 * Triggers the activity's onBackPressed when the observed value is true; otherwise does nothing.
 */
package unnamed

import androidx.lifecycle.Observer

class BackPressObserver(
    private val fragment: androidx.fragment.app.Fragment,
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        if (value)
            fragment.activity?.onBackPressed()
    }
}
