/*
 * Observer that casts each value to TypeAddressBaseModel and passes it to showResults.
 */
package unnamed

import androidx.lifecycle.Observer

class OrderEventForwarder<T>(private val fragment: VoiceAddressFragment) : Observer<T> {
    override fun onChanged(t: T) = fragment.showResults(t as TypeAddressBaseModel)
}
