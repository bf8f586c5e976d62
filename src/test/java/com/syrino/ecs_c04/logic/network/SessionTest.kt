package com.syrino.ecs_c04.logic.network

import android.os.Looper
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.LocalServer
import com.syrino.ecs_c04.logic.LocalServer.Reply
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.json
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.ecs_c04.logic.network.savecookie.CookieManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val ok = """{"code":0,"desc":"ok"}"""

    /** Runs the call off the main thread; Retrofit calls back on the main looper, as on a device. */
    private fun <T> call(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }

    @Before
    fun setUp() {
        LoginDao.sharedPreferences().edit().clear().commit()
    }

    @Test
    fun savedHttpPathIsWhereTheNextCallsGo() {
        LocalServer().use { first ->
            LocalServer().use { second ->
                first.replies += Reply(ok)
                second.replies += Reply(ok)
                first.makeCurrent()
                call { RetrofitHttp.testHttp(json("{}")) }
                second.makeCurrent()
                call { RetrofitHttp.testHttp(json("{}")) }
                assertEquals(listOf("/api/rtpWeb/main/testConn.action"), first.requests.map { it.path })
                assertEquals(1, second.requests.size)
            }
        }
    }

    @Test
    fun tokenAndCookieOfAReplyGoWithTheNextRequest() {
        LocalServer().use { server ->
            server.replies += Reply(ok, headers = mapOf("hyusertoken" to "t-1", "Set-Cookie" to "JSESSIONID=s1; Path=/"))
            server.replies += Reply(ok)
            server.makeCurrent()
            call { RetrofitHttp.testHttp(json("{}")); RetrofitHttp.testHttp(json("{}")) }
            assertEquals("t-1", LoginDao.sharedPreferences().getString("hyusertoken", ""))
            assertEquals(null, server.requests[0].headers.getFirst("hyusertoken"))
            assertEquals("t-1", server.requests[1].headers.getFirst("hyusertoken"))
            // an earlier test's login may have left its own cookie for 127.0.0.1 in the app's jar
            assertTrue("JSESSIONID=s1" in server.requests[1].headers.getFirst("Cookie").split("; "))
        }
        // the jar keeps them for the next start through OkHttpCookies
        val url = HttpUrl.get("http://127.0.0.1/")
        CookieManger(MyApplication.context).saveFromResponse(url, listOf(Cookie.parse(url, "JSESSIONID=s2; Path=/")!!))
        assertEquals("s2", CookieManger(MyApplication.context).loadForRequest(url).single().value())
    }

    class Logouts {
        var count = 0
        @Subscribe
        fun on(message: LogoutMessage) {
            count++
        }
    }

    @Test
    fun expiredSessionClearsTheLoginAndPostsLogoutMessage() {
        Repository.saveUserCode("u1")
        Repository.saveLoginName("zhang")
        Repository.saveUserId(7)
        LoginDao.sharedPreferences().edit().putString("faceUrl", "http://face/").putString("realName", "张三").commit()
        val logouts = Logouts()
        EventBus.getDefault().register(logouts)
        try {
            LocalServer().use { server ->
                server.replies += Reply("""{"code":4000001,"desc":"鉴权失败"}""")
                server.makeCurrent()
                val reply = call { RetrofitHttp.upLoadMeetSig(json("{}")) }
                assertEquals(4000001, reply.code)
            }
        } finally {
            EventBus.getDefault().unregister(logouts)
        }
        assertEquals(1, logouts.count)
        assertEquals(listOf("", "", 0), listOf(Repository.getUserCode(), Repository.getLoginName(), Repository.getUserId()))
        assertEquals("", LoginDao.sharedPreferences().getString("faceUrl", null))
        assertEquals("", LoginDao.sharedPreferences().getString("realName", null))
    }
}
