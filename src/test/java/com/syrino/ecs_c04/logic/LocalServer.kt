package com.syrino.ecs_c04.logic

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import com.syrino.ecs_c04.logic.network.ServiceCreator
import java.net.InetSocketAddress
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * An HTTP server on 127.0.0.1 for the tests: answers each request with the next queued reply and
 * keeps what it received.
 */
class LocalServer : AutoCloseable {
    class Request(val path: String, val headers: Headers, val body: String)
    class Reply(val body: String, val status: Int = 200, val headers: Map<String, String> = emptyMap())

    val requests = mutableListOf<Request>()
    val replies = ArrayDeque<Reply>()

    /**
     * Port 0 lets the system choose a free port, which is read back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val reply = synchronized(this@LocalServer) {
                requests += Request(exchange.requestURI.path, exchange.requestHeaders, String(exchange.requestBody.readBytes()))
                replies.removeFirst()
            }
            reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            val bytes = reply.body.toByteArray()
            // The length sent is the UTF-8 byte count, which differs from the character count for
            // Chinese text.
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    /** Points the app at this server as the server address screen does. */
    fun makeCurrent() = apply {
        Repository.saveHttpPath("http://127.0.0.1:${server.address.port}/api/rtpWeb/")
        ServiceCreator.refreshHttp()
        RetrofitHttp.refresh()
    }

    override fun close() = server.stop(0)
}

fun json(text: String): RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text)
