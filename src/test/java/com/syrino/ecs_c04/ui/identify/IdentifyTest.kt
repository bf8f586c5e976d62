package com.syrino.ecs_c04.ui.identify

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.ui.meet.openLinkedMeeting
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J35–J37: the identity checks of a party who is not yet checked (13900000001 in the seed data). */
@RunWith(RobolectricTestRunner::class)
class IdentifyTest : AppTest() {

    @Test
    fun J35_idCardCheck_photoOfTheCardFront_checkedByOcr_thenTheFaceCheck() {
        loginAs("13900000001", "Party@123")
        app.clickText("我的")
        app.click("rl_identify")
        photographCard()
        app.click("tv_next")
        assertTrue(app.current() is IdentifyFaceActivity)
        val prefs = LoginDao.sharedPreferences()
        assertEquals(server.baseUrl(), prefs.getString("faceUrl", ""))
        assertEquals("510101199001010021", prefs.getString("identificationCode", ""))
        assertEquals("陈原告", prefs.getString("realName", ""))
    }

    @Test
    fun J36_faceCheck_marksTheUserChecked() {
        loginAs("13900000001", "Party@123")
        app.clickText("我的")
        app.click("rl_identify")
        photographCard()
        app.click("tv_next")
        app.click("iv_face")
        // The system camera answers with its thumbnail.
        app.answer(Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
        app.click("tv_next")
        assertEquals("认证成功", toast())
        assertTrue(app.current() is MainActivity)
        assertEquals("已认证", (app.view("tv_identify") as TextView).text)
    }

    @Test
    fun J37_hearingAsksForTheIdentityCheck_thenLeavesForTheIdCardStep() {
        // The judge has opened the hearing of trial 100001, which asks parties for the check.
        openLinkedMeeting("U1001", "张法官", "100001")
        loginAs("13900000001", "Party@123")
        app.clickText("09:00 - 12:00")
        val meet = app.current()
        assertTrue(meet is MeetLiveActivity)
        assertEquals("请身份认证后再进入庭审", (app.view("tv_message") as TextView).text)
        app.click("tv_confirm")
        assertTrue(meet.isFinishing)
        assertTrue(app.current() is IdentifyIdCardActivity)
    }

    /** On the ID-card screen: the card's photo through the ID-card camera and the system camera. */
    private fun photographCard() {
        app.click("iv_card")
        val capture = app.systemScreen()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The system camera writes the photo where it was asked to, and answers OK.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(app.current().externalCacheDir, output.lastPathSegment!!).writeBytes(ByteArray(256) { it.toByte() })
        app.answer(Activity.RESULT_OK, null)
    }
}
