package unnamed

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

// observe LiveData string and show toast with string
class ToastObserver<T>(private val activity: FragmentActivity) : Observer<T> {
    /**
     * The cast throws unless every emitted value is a String or null.
     */
    override fun onChanged(t: T) {
        Toast.makeText(activity, t as String?, Toast.LENGTH_LONG).show()
    }
}
