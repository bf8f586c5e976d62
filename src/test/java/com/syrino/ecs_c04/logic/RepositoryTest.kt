/*
 * Checks that Repository.getTrial turns the reply's code field into success or failure, using two
 * replies queued on a LocalServer. Login preferences are cleared before each test, so earlier
 * tests leave no saved values behind.
 */
package com.syrino.ecs_c04.logic

import android.os.Looper
import androidx.lifecycle.LiveData
import com.syrino.ecs_c04.logic.LocalServer.Reply
import com.syrino.ecs_c04.logic.dao.LoginDao
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Before
    fun setUp() {
        LoginDao.sharedPreferences().edit().clear().commit()
    }

    // the first value the LiveData delivers on the main thread
    private fun <T> LiveData<T>.first(): T {
        // value stays null until the observer fires. The loop idles the main looper so the
        // delivery posted there can run, for at most 10 seconds; after that the !! throws.
        var value: T? = null
        observeForever { value = it }
        val end = System.currentTimeMillis() + 10_000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value!!
    }

    @Test
    fun replyCodeDecidesWhetherAListCallSucceeds() {
        LocalServer().use { server ->
            server.replies += Reply("""{"code":0,"desc":"ok","result":[{"trialCode":"T-1","ah":"(2024)01"}]}""")
            server.replies += Reply("""{"code":1,"desc":"没有庭审"}""")
            server.makeCurrent()
            // Code 0 gives a success whose list holds the one trial. Code 1 gives a failure whose
            // message is the reply's desc.
            assertEquals("(2024)01", Repository.getTrial(json("{}")).first().getOrThrow().single().ah)
            assertEquals("没有庭审", Repository.getTrial(json("{}")).first().exceptionOrNull()!!.message)
        }
    }
}
