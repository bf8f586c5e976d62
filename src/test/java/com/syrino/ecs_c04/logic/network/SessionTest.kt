/*
 * Checks that the hyusertoken header and cookie from one reply are stored and sent with the next
 * request. Calls run on an IO coroutine while the test thread keeps idling the main looper, where
 * Retrofit delivers its results. Preferences are cleared first, so the first request carries no
 * token.
 */
package com.syrino.ecs_c04.logic.network

import android.os.Looper
import com.syrino.ecs_c04.logic.LocalServer
import com.syrino.ecs_c04.logic.LocalServer.Reply
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val ok = """{"code":0,"desc":"ok"}"""

    /** Runs the call off the main thread; Retrofit calls back on the main looper, as on a device. */
    private fun <T> call(block: suspend () -> T): T {
        // The call must not run on the test thread, since the test thread has to keep the main
        // looper turning to receive the result.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        // After completion, await returns at once or rethrows the block's exception.
        while (!result.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }

    @Before
    fun setUp() {
        LoginDao.sharedPreferences().edit().clear().commit()
    }

    @Test
    fun tokenAndCookieOfAReplyGoWithTheNextRequest() {
        LocalServer().use { server ->
            server.replies += Reply(ok, headers = mapOf("hyusertoken" to "t-1", "Set-Cookie" to "JSESSIONID=s1; Path=/"))
            server.replies += Reply(ok)
            server.makeCurrent()
            // Both calls run in one block, in order, so the second goes out only after the first
            // reply's token has been stored.
            call { RetrofitHttp.testHttp(json("{}")); RetrofitHttp.testHttp(json("{}")) }
            assertEquals("t-1", LoginDao.sharedPreferences().getString("hyusertoken", ""))
            // The first request carries no token; only the second carries the t-1 received in
            // between.
            assertEquals(null, server.requests[0].headers.getFirst("hyusertoken"))
            assertEquals("t-1", server.requests[1].headers.getFirst("hyusertoken"))
            // an earlier test's login may have left its own cookie for 127.0.0.1 in the app's jar
            assertTrue("JSESSIONID=s1" in server.requests[1].headers.getFirst("Cookie").split("; "))
        }
    }
}
