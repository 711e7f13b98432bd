package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

/** Opens SocketClient's socket.io connection. */
object SocketFactory {
    fun create(uri: String) = MainThreadSocket(IO.socket(uri), uri)
}

/**
 * socket.io calls its listeners on its own event thread; these run them on the main thread, where
 * SocketClient sets its LiveData. Each event is logged with the socket's address and session.
 */
class MainThreadSocket(private val socket: Socket, private val uri: String) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun on(event: String, listener: Emitter.Listener) = apply {
        socket.on(event) { args -> Log.d("MainThreadSocket", "$uri ${socket.id()} $event"); mainHandler.post { listener.call(*args) } }
    }

    fun off(event: String) = apply { socket.off(event) }

    fun emit(event: String, vararg args: Any?) = apply { socket.emit(event, *args) }

    fun connect() = apply { socket.connect() }

    fun disconnect() = apply { socket.disconnect() }
}
