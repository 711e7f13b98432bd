/*
 * Holds one LiveData that carries BridgeMessage values to observers.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

class ObserverHolder {
    val listeners = MutableLiveData<BridgeMessage>()
}
