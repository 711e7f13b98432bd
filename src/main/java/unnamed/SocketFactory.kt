package unnamed

import io.socket.client.IO
import io.socket.client.Socket

/**
 * Opens the socket.io connection to the firm's socket server.
 */
object SocketFactory {
    fun create(url: String): Socket = IO.socket(url)
}
