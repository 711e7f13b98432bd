/*
 * Opens a Socket.IO connection built from stored settings and tracks whether it is connected. It
 * turns incoming chat, order and count events into SocketData posted on one LiveData stream. All
 * handlers are registered in init before connect is called. The connected flag is exposed through
 * liveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson

class SocketClient (private val gson: Gson, private val prefManager: PrefManager): LiveBooleanHolder.BooleanLiveProvider
{
    val socket = SocketFactory.create("http://" + prefManager.getString("IP") + ":" + prefManager.getString("WsPort") + "/")
    private val mutableEvents = MutableLiveData<SocketData>()
    val events: LiveData<SocketData> = mutableEvents
    private val connected = MutableLiveData<Boolean>()

    override val liveData: LiveData<Boolean>
        get() = connected

    init {
        socket.on("connect") {
            // The stored token is sent as auth on every connect event, including those after a
            // reconnect, and only then is connected set to true.
            socket.emit("auth", prefManager.getString("token"))
            connected.value = true
        }

        socket.on("disconnect") {
            connected.value = false
        }

        socket.on("reconnect") {
            connected.value = false
        }

        socket.on("message") { args ->
            val msg = gson.fromJson(args[0].toString(), ChatMessage::class.java)
            mutableEvents.value = SocketData("message", msg)
        }

        socket.on("order") { args ->
            val msg = gson.fromJson(args[0].toString(), Order::class.java)
            mutableEvents.value = SocketData("order", msg)
        }

        socket.on("news_count") { args ->
            val count = (args[0] as String).toInt()

            // A count of 0 posts no event, so observers are only told about non-zero counts.
            if (count != 0)
                mutableEvents.value = SocketData("news_count", count)
        }

        socket.on("promo_count") { args ->
            val count = (args[0] as String).toInt()

            if (count != 0)
                mutableEvents.value = SocketData("promo_count", count)
        }

        socket.on("error", EmptySocketListener.error)

        socket.on("connect_error", EmptySocketListener.connectError)

        socket.on("reconnecting", EmptySocketListener.reconnecting)

        socket.connect()
    }
}
