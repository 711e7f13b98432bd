package unnamed

import androidx.lifecycle.LiveData

interface LiveBooleanHolder {
    /**
     * Exposes read-only LiveData, so holders can observe the value but not set it.
     */
    interface BooleanLiveProvider {
        val liveData: LiveData<Boolean>
    }
}
