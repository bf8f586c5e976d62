package com.syrino.ecs_c04.netty.client

import com.google.gson.JsonParser
import com.syrino.ecs_c04.logic.Repository
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The push client against a gateway on 127.0.0.1: it logs in, ends on kickout and reconnects when
 * the gateway drops the channel.
 */
@RunWith(RobolectricTestRunner::class)
class PushChannelTest {
    /**
     * The backlog is 5. The 10 s accept timeout makes a missing connection fail with
     * SocketTimeoutException instead of hanging the test.
     */
    private val gateway = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 10_000 }

    @After
    fun tearDown() {
        NettyClientCache.close()
        gateway.close()
    }

    /**
     * The client is registered in NettyClientCache, where the kickout test expects it to be
     * cleared and tearDown closes it.
     */
    private fun connect(): Unit = NettyClient("127.0.0.1", gateway.localPort, "u1").let {
        NettyClientCache.client = it
        it.conn()
    }

    private fun acceptLoggedIn(): Pair<Socket, BufferedReader> {
        val socket = gateway.accept().apply { soTimeout = 10_000 }
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        // The messages are compared as parsed JSON, so key order and spacing do not matter.
        assertEquals(JsonParser().parse("""{"msgType":"login","content":{"msgType":"login","content":"u1"}}"""),
            JsonParser().parse(reader.readLine()))
        return socket to reader
    }

    @Test
    fun kickoutEndsTheClient() {
        connect()
        val (socket, reader) = acceptLoggedIn()
        socket.getOutputStream().apply {
            write("{\"msgType\":\"kickout\"}\n".toByteArray())
            flush()
        }
        // readLine returns null once the client closes its end, which shows that kickout closed
        // the channel.
        assertNull(reader.readLine())
        assertNull(NettyClientCache.client)
    }

    @Test
    fun droppedChannelIsReopened() {
        connect()
        // The second accept succeeds only if the client reconnects after the first socket is
        // closed, and the reconnect must log in again.
        acceptLoggedIn().first.close()
        acceptLoggedIn().first.close()
    }

    @Test
    fun loggingInAgainLeavesOneConnection() {
        Repository.saveExternalIp("127.0.0.1")
        Repository.saveWebSocketPort(gateway.localPort)
        Repository.saveUserCode("u1")
        NettyClientCache.conn()
        val (first, reader) = acceptLoggedIn()
        NettyClientCache.conn() // MainActivity after the next login
        acceptLoggedIn()
        assertNull(reader.readLine()) // the first connection is closed
        gateway.soTimeout = 4_000 // past the closed channel's 2 s reconnect delay
        // No further connection within 4 s shows that the replaced channel does not reconnect.
        assertThrows(SocketTimeoutException::class.java) { gateway.accept() }
        first.close()
    }
}
