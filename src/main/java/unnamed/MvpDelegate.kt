package unnamed

import android.os.Bundle

/**
 * Follows the lifecycle of the screen it is built for (created, attached, detached, destroyed),
 * as MvpAppCompatActivity reports it.
 */
class MvpDelegate<T>(val delegated: T) {

    var isAttached = false
    var isDestroyed = false

    fun onCreate(savedInstanceState: Bundle?) {
        isDestroyed = false
    }

    fun onAttach() {
        isAttached = true
    }

    fun onDetach() {
        isAttached = false
    }

    fun onSaveInstanceState(outState: Bundle) {
    }

    fun onDestroy() {
        isAttached = false
        isDestroyed = true
    }

    fun onFinish() {
    }
}
