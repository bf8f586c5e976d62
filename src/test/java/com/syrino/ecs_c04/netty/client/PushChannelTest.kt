package com.syrino.ecs_c04.netty.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The push client against a gateway on 127.0.0.1: lines reach NettyClientHandler, which posts
 * their events, ends the client on kickout and reconnects when the gateway drops the channel.
 */
@RunWith(RobolectricTestRunner::class)
class PushChannelTest {
    private val gateway = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 10_000 }

    class Events {
        val got = LinkedBlockingQueue<VoiceBroadCastBean>()
        @Subscribe
        fun on(event: VoiceBroadCastBean) {
            got += event
        }
    }

    @After
    fun tearDown() {
        NettyClientCache.close()
        gateway.close()
    }

    private fun connect(): Unit = NettyClient("127.0.0.1", gateway.localPort, "u1").let {
        NettyClientCache.client = it
        it.conn()
    }

    private fun acceptLoggedIn(): Pair<Socket, BufferedReader> {
        val socket = gateway.accept().apply { soTimeout = 10_000 }
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        assertEquals(JsonParser().parse("""{"msgType":"login","content":{"msgType":"login","content":"u1"}}"""),
            JsonParser().parse(reader.readLine()))
        return socket to reader
    }

    @Test
    fun forwardedLinePostsItsEventAndKickoutEndsTheClient() {
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            connect()
            val (socket, reader) = acceptLoggedIn()
            val out = socket.getOutputStream()
            val voice = JsonObject().apply {
                addProperty("operateType", "1")
                addProperty("voiceUrl", "")
                addProperty("voiceContent", "开庭")
                addProperty("trialCode", "T1")
            }
            val forward = JsonObject().apply {
                addProperty("msgType", "forward")
                add("content", JsonObject().apply {
                    addProperty("msgType", "voicebroadcast")
                    addProperty("content", voice.toString())
                })
            }
            out.write("$forward\n".toByteArray(Charsets.UTF_8))
            out.flush()
            val event = events.got.poll(10, TimeUnit.SECONDS)!!
            assertEquals("开庭", event.voiceContent)
            assertEquals("T1", event.trialCode)

            out.write("{\"msgType\":\"kickout\"}\n".toByteArray())
            out.flush()
            assertNull(reader.readLine())
            assertNull(NettyClientCache.client)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun droppedChannelIsReopened() {
        connect()
        acceptLoggedIn().first.close()
        acceptLoggedIn().first.close()
    }
}
