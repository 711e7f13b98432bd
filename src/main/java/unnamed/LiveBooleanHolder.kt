/*
 * Exposes a LiveData<Boolean> that accepts further boolean LiveData providers as sources.
 */
package unnamed

import androidx.lifecycle.LiveData

interface LiveBooleanHolder {
    val liveData: LiveData<Boolean>

    fun addSource(provider: BooleanLiveProvider)

    interface BooleanLiveProvider {
        val liveData: LiveData<Boolean>
    }
}
