/*
 * Runs the party's jobs in a hearing on a phone: SdkServer sends invitations, kicks, talk requests
 * and connection loss, the server pushes voice-broadcast messages, and each test checks the screen
 * the app lands on, the dialog text it shows, and the join status SdkServer keeps for P0002. Most
 * tests start through joinHearingAsParty, which logs in, opens and links the judge's meeting and
 * taps the trial.
 */
package com.syrino.ecs_c04.ui.meet

import android.widget.TextView
import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The party's jobs in the hearing (J32–J34): 刘被告 (13900000002, P0002) on a phone. */
@RunWith(RobolectricTestRunner::class)
class MeetPartyJobsTest : AppTest() {
    private val sdk = SdkServer.get()

    /**
     * Join status of P0002 in that meeting: 2 while in it, 1 after leaving or being removed.
     */
    private fun joinStatus(id: Int) = sdk.meetingInfo(id).listUser.first { it.strUserID == "P0002" }.nJoinStatus

    private fun message() = (app.view("tv_message") as TextView).text.toString()

    @Test
    fun J32_partyAnswersInvitationsOutsideAndInsideTheHearing() {
        loginAs("13900000002", "Party@123")
        val first = openLinkedMeeting("U1001", "张法官", "100001")
        sdk.invite(first, "P0002")
        app.settle()
        assertTrue(app.current() is InviteAlarmActivity)
        assertEquals("张法官", (app.view("tv_invitor") as TextView).text.toString())
        app.click("btn_accept")
        assertTrue(app.current() is MeetLiveActivity)
        assertEquals(2, joinStatus(first))

        val second = sdk.openMeeting("U1003", "王法官", "调解")
        sdk.invite(second, "P0002")
        app.settle()
        assertEquals("王法官邀请你参加调解，是否接受？", message())
        app.clickText("确定")
        assertEquals(1, joinStatus(first))
        assertEquals(2, joinStatus(second))
        assertEquals(second.toString(), (app.view("tv_title") as TextView).text.toString())
    }

    @Test
    fun J32_acceptingFailsWhenTheHearingCannotBeLeft() {
        val id = joinHearingAsParty()
        // The party is dropped from the meeting first, so switching to another meeting or to a
        // talk fails and the hearing screen stays.
        sdk.leave(id, "P0002")
        sdk.invite(sdk.openMeeting("U1003", "王法官", "调解"), "P0002")
        app.settle()
        app.clickText("确定")
        assertTrue(shown("加入失败"))
        sdk.inviteTalk("U1003", "王法官")
        app.settle()
        assertEquals("王法官邀请您对讲，要切换到对讲嘛？", message())
        app.clickText("确定")
        assertTrue(shown("切换对讲失败"))
        assertTrue(app.current() is MeetLiveActivity)
    }

    @Test
    fun J33_partySeesTheVoiceBroadcastText() {
        joinHearingAsParty()
        // Pushes a voice-broadcast message to P0002 with the given operate type and text, then
        // settles.
        fun broadcast(type: String, text: String) {
            server.push("P0002", StubServer.forward("voicebroadcast",
                    """{"operateType":"$type","voiceUrl":"","voiceContent":"$text","trialCode":"100001"}"""))
            app.settle()
        }
        // One type opens the text dialog, closePlay dismisses it, and a third type shows text
        // again.
        broadcast("pauseTostart", "请全体起立")
        val dialog = app.topDialog() as VoiceBroadcastTextDialog
        assertEquals("请全体起立", (app.view("tv_voice_text") as TextView).text.toString())
        broadcast("closePlay", "")
        assertFalse(dialog.isShowing)
        broadcast("resterPlayResp", "现在宣判")
        assertEquals("现在宣判", (app.view("tv_voice_text") as TextView).text.toString())
    }

    @Test
    fun J34_partyIsKickedOutOfTheHearingThenOutOfTheLogin() {
        val id = joinHearingAsParty()
        // A kick returns to the home tab with status 1 and the trial can be rejoined; a login kick
        // goes to the login screen and also leaves the meeting.
        sdk.kick(id, "P0002")
        app.settle()
        assertTrue(shown("你被踢出了"))
        assertTrue(app.current() is MainActivity)
        assertEquals(1, joinStatus(id))
        app.clickText("09:00 - 12:00")
        assertEquals(2, joinStatus(id))
        sdk.kickOutLogin()
        app.settle()
        assertTrue(shown("你已被踢出登录"))
        assertTrue(app.current() is LoginActivity)
        assertEquals(1, joinStatus(id))
    }

    @Test
    fun J34_partyLosesTheConnection() {
        joinHearingAsParty()
        // Losing the connection also ends at the login screen.
        sdk.connectionLost()
        app.settle()
        assertTrue(app.current() is LoginActivity)
    }
}
