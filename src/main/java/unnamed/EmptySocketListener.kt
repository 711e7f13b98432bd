/*
 * Socket.IO listeners that do nothing for the three known indices and throw NullPointerException
 * for any other. The companion holds one shared instance per index.
 */
package unnamed

import io.socket.emitter.Emitter

class EmptySocketListener (private val index: Int): Emitter.Listener
{
    override fun call(vararg args: Any?) {
        when (index) {
            RECONNECTING, ERROR, CONNECT_ERROR -> {
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        val RECONNECTING = 0
        val ERROR = 1
        val CONNECT_ERROR = 2
        val reconnecting = EmptySocketListener(RECONNECTING)
        val error = EmptySocketListener(ERROR)
        val connectError = EmptySocketListener(CONNECT_ERROR)
    }
}
