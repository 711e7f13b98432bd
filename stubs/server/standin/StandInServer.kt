// Stand-in for the taxi firm's server (not the real one; see README "Stand-ins"): the HTTP listener for the firm's
// backend (/api/client_mobile/v1/<lang>/..., car class pictures under /api/client_mobile/img/), its firm directory
// (/apim/v1/<lang>/...), the map search (/maps/api/search) and a /control/ surface, the socket.io listener (netty-socketio, Engine.IO 3), and the start.
// Listens on 127.0.0.1 only.
package standin

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import com.corundumstudio.socketio.transport.NamespaceClient
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StandInServer private constructor(seedJson: String, httpPort: Int, wsPort: Int) {
    private lateinit var socket: SocketIOServer
    private val http: HttpServer
    val backend = Backend(JsonParser.parseString(seedJson).asJsonObject) { key, event, payload ->
        socket.getRoomOperations(key).clients.forEach { it.sendEvent(event, payload); log("sent $event to ${it.sessionId}") }
    }
    val control = Control(backend)
    val httpPort: Int
    val wsPort: Int = if (wsPort == 0) ServerSocket(0).use { it.localPort } else wsPort

    /** The app's settings: IP, Port and WsPort of each firm, and the firm directory's base URL. */
    val directoryUrl get() = "http://127.0.0.1:$httpPort/apim/v1/ru/"

    /** The app's setting mapSearchUrl: the map search's base URL. */
    val mapSearchUrl get() = "http://127.0.0.1:$httpPort/"

    /** What the socket did, with the time: connections, "auth" and each event sent, with its session; StandIn prints it when a test fails. */
    val socketLog: MutableList<String> = Collections.synchronizedList(ArrayList())

    private fun log(line: String) = socketLog.add(SimpleDateFormat("HH:mm:ss.SSS").format(Date()) + " " + line)

    /** Each session's events that wait for its next poll, as StandIn prints them when a test fails. */
    fun waiting() = socket.allClients.associate { c -> c.sessionId to (c as NamespaceClient).baseClient.getPacketsQueue(Transport.POLLING).map { it.name ?: it.type } }

    init {
        // Long-polling only. During an upgrade to websocket, netty-socketio answers one pending poll with the NOOP
        // that lets the client finish the upgrade; when the client has started another poll by then, that poll
        // is never answered, the upgrade never ends, the client holds back its "auth" and the server drops it.
        socket = SocketIOServer(Configuration().apply { hostname = "127.0.0.1"; port = this@StandInServer.wsPort; setTransports(Transport.POLLING) })
        socket.addConnectListener { log("connect ${it.sessionId}") }
        socket.addDisconnectListener { log("disconnect ${it.sessionId}") }
        socket.addEventListener("auth", String::class.java) { client, token, _ ->
            val key = backend.userKey(token)
            log("auth ${client.sessionId}: ${key ?: "unknown token, disconnected"}")
            if (key == null) client.disconnect() else {
                client.joinRoom(key)
                backend.counts(key).forEach { (event, count) -> client.sendEvent(event, count); log("sent $event $count to ${client.sessionId}") }
            }
        }
        socket.start()
        http = HttpServer.create(InetSocketAddress("127.0.0.1", httpPort), 0)
        http.executor = Executors.newFixedThreadPool(4)
        http.createContext("/") { ex -> ex.use { serve(it) } }
        http.start()
        this.httpPort = http.address.port
        backend.httpPort = this.httpPort
        backend.wsPort = this.wsPort
    }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        val form = fields(ex.requestURI.rawQuery) + fields(String(ex.requestBody.readBytes()))
        val (code, body) = try {
            when {
                path.startsWith("/control/") -> 200 to backend.gson.toJson(control.handle(path.removePrefix("/control/"), form))
                path.startsWith("/pages/terms/") -> 200 to "<html><body><p>${backend.terms(path.substringAfterLast('/').toInt())}</p></body></html>"
                path.startsWith("/api/client_mobile/img/") -> return image(ex)
                path == "/maps/api/search" -> 200 to backend.gson.toJson(backend.mapSearch(form))
                else -> {
                    val endpoint = Regex("^/(api/client_mobile|apim)/v1/[^/]+/(.+)$").find(path)?.groupValues?.get(2) ?: throw ApiError(404, "no path $path")
                    val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
                    val data = backend.handle(endpoint, form, headers)
                    200 to backend.gson.toJson(if (data is Backend.Bare) data.map else mapOf("status" to "success", "id" to 0, "data" to data, "message" to ""))
                }
            }
        } catch (e: ApiError) {
            e.code to backend.gson.toJson(mapOf("status" to "error", "id" to 0, "data" to null, "message" to e.message))
        } catch (e: RuntimeException) {
            400 to backend.gson.toJson(mapOf("status" to "error", "id" to 0, "data" to null, "message" to e.toString()))
        }
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", if (path.startsWith("/pages/")) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** A car class's picture: a plain square in a colour of its name. */
    private fun image(ex: HttpExchange) {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(ex.requestURI.path.hashCode() or 0x404040); fillRect(0, 0, 64, 64); dispose() }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun fields(s: String?) = s.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    fun stop() {
        http.stop(0)
        (http.executor as java.util.concurrent.ExecutorService).shutdownNow()
        socket.stop()
    }

    companion object {
        /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. The seed defaults to standin/seed.json on the class path. */
        @JvmStatic
        @JvmOverloads
        fun start(httpPort: Int = 0, wsPort: Int = 0, seedFile: String? = null): StandInServer {
            val seed = seedFile?.let { File(it).readText() } ?: StandInServer::class.java.getResource("/standin/seed.json")!!.readText()
            return StandInServer(seed, httpPort, wsPort)
        }
    }
}

/** Starts the stand-in: -Dstandin.http.port (8085), -Dstandin.ws.port (8086), -Dstandin.seed (a seed file). */
fun main() {
    val server = StandInServer.start(System.getProperty("standin.http.port", "8085").toInt(), System.getProperty("standin.ws.port", "8086").toInt(), System.getProperty("standin.seed"))
    println("Stand-in server: backend http://127.0.0.1:${server.httpPort}/api/client_mobile/v1/ru/, firm directory ${server.directoryUrl}, socket.io http://127.0.0.1:${server.wsPort}/")
    Thread.currentThread().join()
}
