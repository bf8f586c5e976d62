package com.syrino.ecs_c04.logic

import android.os.Looper
import androidx.lifecycle.LiveData
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.LocalServer.Reply
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.ui.meet.MeetViewModel
import com.syrino.ecs_c04.ui.setting.SettingUrlViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Before
    fun setUp() {
        LoginDao.sharedPreferences().edit().clear().commit()
    }

    // the first value the LiveData delivers on the main thread
    private fun <T> LiveData<T>.first(): T {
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
    fun meetingTrialCodeComesFromTheServer() {
        LocalServer().use { server ->
            server.replies += Reply("""{"code":0,"desc":"ok","result":[{"trialCode":"T-9","meetingId":"42","meetingDomainCode":"d1"}]}""")
            server.makeCurrent()
            val viewModel = MeetViewModel()
            viewModel.getTrialCode("42", "d1")
            val reply = viewModel.trialCodeReponseLiveData.first().getOrThrow()
            assertEquals("T-9", reply.result.single().trialCode)
            assertEquals("/api/rtpWeb/rtptrialmeet/list.action", server.requests.single().path)
            assertEquals("""{"meetingId":"42","meetingDomainCode":"d1"}""", server.requests.single().body)
        }
    }

    @Test
    fun replyCodeDecidesWhetherAListCallSucceeds() {
        LocalServer().use { server ->
            server.replies += Reply("""{"code":0,"desc":"ok","result":[{"trialCode":"T-1","ah":"(2024)01"}]}""")
            server.replies += Reply("""{"code":1,"desc":"没有庭审"}""")
            server.makeCurrent()
            assertEquals("(2024)01", Repository.getTrial(json("{}")).first().getOrThrow().single().ah)
            assertEquals("没有庭审", Repository.getTrial(json("{}")).first().exceptionOrNull()!!.message)
        }
    }

    @Test
    fun errorStatusBecomesAFailure() {
        LocalServer().use { server ->
            server.replies += Reply("busy", status = 503)
            server.makeCurrent()
            val viewModel = SettingUrlViewModel()
            viewModel.testHttp()
            val result = viewModel.testHttpResponseLiveData.first()
            assertTrue(result.isFailure)
            assertEquals("response body is null", result.exceptionOrNull()!!.message)
        }
    }
}
