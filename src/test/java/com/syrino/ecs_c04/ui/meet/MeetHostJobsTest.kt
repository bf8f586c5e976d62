/*
 * Runs the host's controls on a landscape tablet: each test opens the hearing as judge01 through
 * openHearingAsHost, has the party join through SdkServer, taps buttons in the management dialog's
 * rows found by inRow, and checks both the shown texts and the user and meeting fields SdkServer
 * keeps. The last test removes the host from the meeting first, so each control's failure message
 * appears instead.
 */
package com.syrino.ecs_c04.ui.meet

import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The host's jobs in the hearing (J29–J31): judge01 on a tablet, the party 刘被告 (P0002) in the hearing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
class MeetHostJobsTest : AppTest() {
    private val sdk = SdkServer.get()

    /**
     * The entry for that user id in the meeting's user list; first throws if it is absent.
     */
    private fun user(id: Int, userId: String) = sdk.meetingInfo(id).listUser.first { it.strUserID == userId }

    @Test
    fun J29_hostControlsTheParticipants() {
        val id = openHearingAsHost()
        sdk.join(id, "P0002", "刘被告")
        app.click("btn_manage")
        // The title shows the count of participants in the hearing.
        assertEquals("参审管理(4)", app.view("tv_title").let { (it as android.widget.TextView).text.toString() })

        // The row's mic button toggles the party's mute, 1 after the first tap and 0 after the
        // second.
        tap(inRow("刘被告", "tv_mic"))
        assertEquals(1, user(id, "P0002").nMuteStatus)
        assertTrue(shown("禁言成功"))
        tap(inRow("刘被告", "tv_mic"))
        assertEquals(0, user(id, "P0002").nMuteStatus)

        // A listen ban is written into the meeting info as JSON with the user's id, and the row's
        // button then offers to lift it.
        tap(inRow("刘被告", "tv_jinting"))
        assertTrue(sdk.meetingInfo(id).strMeetingInfo.contains("\"userId\":\"P0002\""))
        assertEquals("解禁", (inRow("刘被告", "tv_jinting") as android.widget.TextView).text.toString())

        tap(inRow("刘被告", "tv_camera"))
        assertEquals(0, user(id, "P0002").nCameraAuth)

        // Locking sets the meeting's lock status to 1; mute-all and release-all change the party's
        // mute the same way as the row button.
        app.click("bt_lockmeet")
        assertEquals(1, sdk.meetingInfo(id).nLockStatus)
        assertTrue(shown("锁定庭审成功"))
        app.click("bt_jinyan_all")
        assertEquals(1, user(id, "P0002").nMuteStatus)
        app.click("bt_jinyan_release")
        assertEquals(0, user(id, "P0002").nMuteStatus)
        assertTrue(shown("全体解禁成功"))

        // After a kick the party stays listed with join status 1, and can still be messaged and,
        // once online, invited back; answering with 1 sets status 2.
        tap(inRow("刘被告", "tv_tichu"))
        assertEquals(1, user(id, "P0002").nJoinStatus)
        assertTrue(shown("踢出成功"))
        tap(inRow("刘被告", "tv_send_msg"))
        assertTrue(shown("已发送"))
        sdk.userOnline("P0002", "刘被告")
        tap(inRow("刘被告", "tv_invite"))
        assertTrue(shown("邀请中"))
        sdk.answerInvite(id, "P0002", 1)
        app.settle()
        assertEquals(2, user(id, "P0002").nJoinStatus)
    }

    @Test
    fun J30_hostApprovesARaisedHand() {
        val id = openHearingAsHost()
        sdk.join(id, "P0002", "刘被告")
        sdk.setSpeak(id, "P0002", false)
        sdk.raiseHand(id, "P0002")
        app.settle()
        assertEquals("用户 刘被告 请求发言，是否同意？", (app.view("tv_message") as android.widget.TextView).text.toString())
        app.clickText("同意")
        assertEquals(0, user(id, "P0002").nMuteStatus)
        assertFalse(sdk.isHandRaised(id, "P0002"))
    }

    @Test
    fun J31_hostLeavesForAWhileThenClosesTheHearing() {
        val id = openHearingAsHost()
        app.click("btn_exit")
        assertEquals("是否关闭？", (app.view("tv_message") as android.widget.TextView).text.toString())
        app.clickText("临时退出")
        assertTrue(app.current() is MainActivity)
        assertEquals(1, user(id, "U1001").nJoinStatus)
        assertEquals(1, sdk.meetingInfo(id).nStatus)

        app.clickText("14:00 - 16:00")
        assertTrue(app.current() is MeetLiveActivity)
        assertEquals(2, user(id, "U1001").nJoinStatus)
        app.back()
        app.clickText("闭庭")
        assertTrue(app.current() is MainActivity)
        assertEquals(2, sdk.meetingInfo(id).nStatus)
        app.clickText("14:00 - 16:00")
        app.click("btn_confirm")
        assertEquals(2, sdk.meetingIds().size)
    }

    @Test
    fun J29_J31_controlsAndExitFailOnceTheServerDroppedTheHost() {
        val id = openHearingAsHost()
        sdk.join(id, "P0002", "刘被告")
        app.click("btn_manage")
        sdk.leave(id, "U1001")
        app.settle()
        app.click("bt_lockmeet")
        tap(inRow("刘被告", "tv_mic"))
        tap(inRow("刘被告", "tv_camera"))
        tap(inRow("刘被告", "tv_tichu"))
        for (error in listOf("锁定庭审失败", "禁言失败", "禁用摄像头失败", "踢出失败")) assertTrue(error, shown(error))
        app.click("tv_back")
        app.click("btn_exit")
        app.clickText("临时退出")
        assertTrue(shown("退出当前庭审失败"))
        assertTrue(app.current() is MainActivity)
    }
}
