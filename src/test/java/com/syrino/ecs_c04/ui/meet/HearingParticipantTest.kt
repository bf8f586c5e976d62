/*
 * Exercises a video hearing from the party's side: each test has the meeting opened on SdkServer
 * and linked to trial 100001 through the server, logs in as the party, taps the trial on the home
 * tab and then works in MeetLiveActivity, while the court's side changes the meeting through sdk
 * calls or judge01's requests. Assertions read both the screen (texts, toasts, views) and the
 * state SdkServer keeps for the party's user id P0002. After every remote change app.settle runs
 * the posted work, so the app's reaction is in place before the next check.
 */
package com.syrino.ecs_c04.ui.meet

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Bundle
import android.os.SystemClock
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.rex.editor.view.RichEditorNew
import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04_hlwft.R
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.ui.main.home.OtherUser
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import java.io.ByteArrayOutputStream

/**
 * The video hearing as a party sees it (J21–J27): party 13900000002 logs in and taps trial 100001
 * on the home tab once the judge has opened its meeting on the SDK stand-in; the judge, the other
 * participants and the clerk act through SdkServer and the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class HearingParticipantTest : AppTest() {
    /**
     * The same SdkServer instance the app talks to, so meetings opened here are the ones the app
     * joins.
     */
    private val sdk = SdkServer.get()
    /**
     * Built only on first use, so tests that never act as the judge never create it.
     */
    private val judge01 by lazy { OtherUser(server, "judge01", "Judge@123") }
    /**
     * Posts the JSON body to the route as judge01 and returns the response as text, which tests
     * search with contains.
     */
    private fun judge(route: String, json: String) = judge01.call(route, json).toString()

    private fun tapTrial() = app.clickText("09:00 - 12:00")

    /**
     * Order matters: the meeting is opened and linked before login, so the home tab offers the
     * trial; beforeTap runs after login and before the tap, so participants or denied permissions
     * are already in place when the hearing screen starts.
     */
    private fun enterHearing(beforeTap: () -> Unit = {}): Int {
        val id = openLinkedMeeting("U1001", "张法官", "100001")
        loginAs("13900000002", "Party@123")
        beforeTap()
        tapTrial()
        assertTrue(app.current() is MeetLiveActivity)
        return id
    }

    private fun meet() = app.current() as MeetLiveActivity
    /**
     * The party's own entry in the meeting's user list; first throws if the party is not in it.
     */
    private fun me(id: Int) = sdk.meetingInfo(id).listUser.first { it.strUserID == "P0002" }
    private fun text(id: String) = (app.view(id) as TextView).text.toString()
    /**
     * Runs a remote change and then settles, so toasts and button texts it causes can be asserted
     * right after.
     */
    private fun act(action: () -> Unit) {
        action()
        app.settle()
    }

    @Test
    fun J21_joiningShowsTheHearingWithTheRosterAndThePartyList() {
        val id = enterHearing {
            sdk.userOnline("P0001", "陈原告")
            sdk.join(sdk.meetingIds().last(), "P0001", "陈原告")
            sdk.userOnline("U1002", "李书记员")
            sdk.join(sdk.meetingIds().last(), "U1002", "李书记员")
        }
        assertTrue(shown("成功进入"))
        assertTrue(shown("张法官,刘被告等4人加入"))
        // A join status of 2 is what the tests read for a user in the meeting, 1 for one who left
        // or was removed.
        assertEquals(2, me(id).nJoinStatus)
        assertEquals("被告", Repository.getUserSeat())
        assertEquals(View.VISIBLE, app.view("btn_share_screen").visibility)
        // each one already in plays in its own named window
        assertEquals(setOf("张法官", "陈原告", "李书记员", "刘被告"), meet().mVideoLayouts.filter {
            it.findViewById<TextureView>(R.id.texture).isAvailable && it.findViewById<View>(R.id.tv_no_video).visibility == View.GONE
        }.map { it.findViewById<TextView>(R.id.tv_user_name).text.toString() }.toSet())

        act { sdk.leave(id, "P0001") }
        assertEquals("陈原告退出", toast())
        // The invitation is answered with 1, which lets the plaintiff back in.
        act { sdk.invite(id, "P0001"); sdk.answerInvite(id, "P0001", 1) }
        assertTrue(shown("陈原告 同意加入")) // a name of the trial's party list
        assertTrue(shown("陈原告加入"))
        assertTrue(app.current() is MeetLiveActivity)
    }

    @Test
    fun J21_joinErrors_meetingNotOpenAndMeetingLocked() {
        loginAs("13900000002", "Party@123")
        tapTrial() // the server names meeting 1001, which nobody opened on the SDK
        assertTrue(shown("庭审不存在，或已结束"))
        assertTrue(app.current() is MainActivity)

        val id = openLinkedMeeting("U1001", "张法官", "100001")
        sdk.lock(id, true)
        tapTrial()
        assertEquals("抱歉，已被锁定，请联系主持人", text("tv_message"))
        app.click("tv_confirm")
        assertTrue(app.current() is MainActivity)
        // Confirming the lock message returns home without adding the party to the meeting.
        assertTrue(sdk.meetingInfo(id).listUser.none { it.strUserID == "P0002" })
    }

    @Test
    fun J21_withoutCameraPermissionTheHearingAsksForIt() {
        val application = RuntimeEnvironment.getApplication()
        // Denied before the tap, so the hearing finds the camera permission missing as it starts;
        // confirming the prompt leads to the permission being granted.
        enterHearing { shadowOf(application).denyPermissions(Manifest.permission.CAMERA) }
        assertEquals("您没有授予相机或麦克风权限，将影响正常庭审,是否打开权限？", text("tv_message"))
        app.click("tv_confirm")
        assertEquals(PackageManager.PERMISSION_GRANTED, application.checkSelfPermission(Manifest.permission.CAMERA))
    }

    @Test
    fun J22_ownMicAndCameraAndARaisedHandWhenMuted() {
        val id = enterHearing()
        // Each tap flips the button: mic status 1 while the mic is off and 0 while it is on, and
        // the camera status follows the same pattern.
        app.click("btn_mic")
        assertEquals("开启麦克风", text("btn_mic"))
        assertEquals(1, me(id).nMicStatus)
        app.click("btn_mic")
        assertEquals("关闭麦克风", text("btn_mic"))
        assertEquals(0, me(id).nMicStatus)
        app.click("btn_video")
        assertEquals("开启视频", text("btn_video"))
        assertEquals(1, me(id).nCameraStatus)
        app.click("btn_video")
        assertEquals("关闭视频", text("btn_video"))
        assertEquals(0, me(id).nCameraStatus)

        act { sdk.setSpeak(id, "P0002", false) }
        // With speaking banned by the host, the mic button raises a hand instead of opening the
        // mic.
        app.click("btn_mic")
        assertEquals("举手成功", toast())
        assertTrue(sdk.isHandRaised(id, "P0002"))
    }

    @Test
    fun J23_theHostsCameraMicAndListenControlsAreObeyed() {
        val id = enterHearing()
        // While the host has the camera off, the local video button only shows a toast;
        // re-enabling it asks for the party's consent first.
        act { sdk.setCamera(id, "P0002", false) }
        assertTrue(shown("您已被关闭摄像头"))
        assertEquals("开启视频", text("btn_video"))
        app.click("btn_video")
        assertEquals("已被禁用摄像头", toast())
        act { sdk.setCamera(id, "P0002", true) }
        assertEquals("法官请求打开您的本地摄像头", text("tv_message"))
        app.clickText("允许")
        assertEquals("关闭视频", text("btn_video"))
        assertEquals(0, me(id).nCameraStatus)

        act { sdk.setSpeak(id, "P0002", false) }
        assertEquals("您已被禁止发言", toast())
        assertEquals("开启麦克风", text("btn_mic"))
        act { sdk.setSpeak(id, "P0002", true) }
        assertEquals("允许发言", toast())
        assertEquals("关闭麦克风", text("btn_mic"))
        app.click("btn_mic") // closed by hand: the host now has to ask
        act { sdk.setSpeak(id, "P0002", true) }
        assertEquals("主持人请求打开您的本地麦克风", text("tv_message"))
        app.clickText("打开")
        assertEquals("关闭麦克风", text("btn_mic"))

        // A listen ban mutes the meeting's audio and lifting it unmutes, each with its own toast.
        act { sdk.setListenBan(id, "P0002", true) }
        assertEquals("已被禁听", toast())
        assertTrue(meet().isAudioMute)
        act { sdk.setListenBan(id, "P0002", false) }
        assertEquals("解除禁听", toast())
        assertFalse(meet().isAudioMute)
    }

    /**
     * Sends one MotionEvent per pair at the view's vertical middle, each 20 ms after the previous
     * from one shared down time, then settles; two ACTION_DOWNs 20 ms apart make the double tap
     * the zoom test relies on.
     */
    private fun touch(view: View, vararg points: Pair<Int, Float>) {
        val t0 = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (action, x) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 20L, action, x, view.height / 2f, 0))
        }
        app.settle()
    }

    /**
     * Video windows are found by this computed view id, slot 0 being the first window of the grid.
     */
    private fun window(slot: Int) = meet().findViewById<View>(4096 + slot)
    private fun mediaInfo(slot: Int) = window(slot).findViewById<TextView>(com.syrino.ecs_c04_hlwft.R.id.tv_media_info)

    @Test
    fun J24_videoPagesZoomAndStatistics() {
        // After three more joins the first grid page holds four windows, with the plaintiff in
        // slot 2.
        val id = enterHearing()
        act {
            sdk.join(id, "P0001", "陈原告")
            sdk.join(id, "U1002", "李书记员")
            sdk.join(id, "U1003", "王法官")
        }
        // page 1 of the grid: the judge, the party itself, the plaintiff, the clerk
        for (name in listOf("张法官", "刘被告", "陈原告", "李书记员")) app.text(name)
        act { sdk.setCamera(id, "P0001", false) }
        assertEquals("视频已关闭", window(2).findViewById<TextView>(com.syrino.ecs_c04_hlwft.R.id.tv_no_video).text.toString())

        // Statistics are shown per window; settling 2500 ms lets their refresh run before the text
        // is read, and the reported resolution rises from 640x360 to 1280x720 once the window is
        // zoomed.
        app.click("btn_info")
        app.settle(2500)
        assertEquals("640x360, 0fps, 0kbps", mediaInfo(0).text.toString())
        touch(window(0), MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_DOWN to 50f) // double tap: zoom
        // Zooming one window hides the others, and a second double tap brings them back.
        assertEquals(View.GONE, window(1).visibility)
        app.settle(2500)
        assertEquals("1280x720, 0fps, 0kbps", mediaInfo(0).text.toString())
        touch(window(0), MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_DOWN to 50f)
        assertEquals(View.VISIBLE, window(1).visibility)

        val container = meet().findViewById<View>(com.syrino.ecs_c04_hlwft.R.id.layout_video_container)
        // A leftward swipe from x 300 to 20 across the container pages the grid, where the fourth
        // joiner appears.
        touch(container, MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 20f)
        app.text("王法官")
    }

    @Test
    fun J25_sharingTheScreenFromTheFloatingWindowBackToTheHearing() {
        val id = enterHearing()
        ShadowSettings.setCanDrawOverlays(false)
        app.click("iv_Signature")
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app.systemScreen().action)
        ShadowSettings.setCanDrawOverlays(true) // the user allows it there and comes back
        app.answer(Activity.RESULT_CANCELED, null)

        app.click("iv_Signature")
        val projection = Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Binder()) }
        app.answer(Activity.RESULT_OK, Intent().putExtras(projection)) // the consent screen
        assertEquals("P0002", sdk.meetingInfo(id).strDesktopSharerUserID)

        val application = RuntimeEnvironment.getApplication()
        var started = shadowOf(application).nextStartedService
        // Skips other started services until the one for FloatingService, whose intent is then
        // used to create and start it.
        while (started.component?.className != FloatingService::class.java.name) started = shadowOf(application).nextStartedService
        assertEquals("show", started.getStringExtra("action"))
        Robolectric.buildService(FloatingService::class.java, started).create().startCommand(0, 1)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(application.getSystemService(WindowManager::class.java))
        // The floating view is the last one added to the window manager; clicking it returns to
        // the hearing, which stops sharing, clears the sharer and stops the service.
        act { windows.views.last().performClick() } // back to the hearing
        assertTrue(app.current() is MeetLiveActivity)
        assertTrue(shown("已停止屏幕共享"))
        assertEquals("", sdk.meetingInfo(id).strDesktopSharerUserID)
        assertEquals(FloatingService::class.java.name, shadowOf(application).nextStoppedService.component!!.className)
    }

    @Test
    fun J25_refusedConsentSharesNothing() {
        val id = enterHearing()
        ShadowSettings.setCanDrawOverlays(true)
        app.click("iv_Signature")
        app.answer(Activity.RESULT_CANCELED, null) // the consent screen
        // A cancelled consent shows a toast and leaves the meeting with no sharer.
        assertEquals("您未授权，共享屏幕失败", toast())
        assertEquals("", sdk.meetingInfo(id).strDesktopSharerUserID)
    }

    @Test
    fun J26_chatTextAndPhotoSentAndMessagesPushedIn() {
        // The vibrate switch is tapped before entering, so a pushed message later vibrates for 150
        // ms.
        enterHearing { touch(app.view("sb_shake"), MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_UP to 5f) } // vibrate on messages
        app.click("btn_more")
        app.text("请各方当事人做好开庭准备")
        app.type("et_message", "被告已到庭")
        app.click("tv_send")
        app.text("被告已到庭")
        // Sent messages are checked on the server through the judge's message list.
        assertTrue(judge("rtptrialcodeqmessage/list.action", """{"trialCode":"100001"}""").contains("被告已到庭"))

        app.click("iv_photo")
        val camera = app.systemScreen()
        val photo = ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val output = camera.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test writes a small JPEG into the app's Pictures folder under the file name the
        // camera intent asked for, then answers the camera with RESULT_OK.
        java.io.File(meet().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).writeBytes(photo)
        app.answer(Activity.RESULT_OK, null)
        // The message content is JSON stored inside a JSON string, so the searched field carries
        // escaped quotes.
        assertTrue(judge("rtptrialcodeqmessage/list.action", """{"trialCode":"100001"}""").contains("\\\"contentType\\\":2"))

        // A text file in external storage is offered by the file picker, and sending it puts its
        // fileName into the stored message.
        java.io.File(android.os.Environment.getExternalStorageDirectory(), "答辩状.txt").writeText("答辩状：不同意原告的诉讼请求。")
        app.click("iv_file")
        app.clickText("答辩状.txt")
        app.text("答辩状.txt")
        assertTrue(judge("rtptrialcodeqmessage/list.action", """{"trialCode":"100001"}""").contains("\\\"fileName\\\":\\\"答辩状.txt"))

        // A message the judge sends is pushed into the open chat.
        judge("rtpmeetmessage/sendTrialMsg.action",
            """{"trialCode":"100001","content":"请被告发表答辩意见","contentType":1,"smsType":"chat","destCode":""}""")
        app.settle()
        app.text("请被告发表答辩意见")
        val vibrator = meet().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        assertEquals(150L, shadowOf(vibrator).milliseconds)
    }

    /**
     * The record as HTML in the rich editor.
     */
    private fun record() = (app.view("richEditor") as RichEditorNew).html

    @Test
    fun J27_theLiveRecordRefreshedFollowedAndConfirmed() {
        enterHearing()
        // btn_share_screen opens the live record here.
        app.click("btn_share_screen")
        assertTrue(record().contains("现在开庭"))
        server.setRecord("100001", "<p>审判长：现在休庭。</p>")
        app.settle()
        // A record change arrives with a signature request, dismissed with back so the record view
        // is usable again.
        app.current().onBackPressed() // the signature request that came with it: later
        app.settle()
        app.click("tv_refresh")
        assertTrue(record().contains("现在休庭"))

        // Following the record stores the trial code, after which a change shows up within 5000 ms
        // without tapping refresh.
        app.click("rb")
        assertEquals("100001", Repository.getRecordTrialCode())
        server.setRecord("100001", "<p>审判长：继续开庭。</p>")
        app.settle()
        app.current().onBackPressed()
        app.settle(5000)
        assertTrue(record().contains("继续开庭"))

        // Confirming the record opens SignatureActivity for this trial.
        app.click("tv_confirm")
        assertTrue(app.current() is SignatureActivity)
        assertEquals("100001", app.current().intent.getStringExtra("trialCode"))
    }

    @Test
    fun J27_recordErrors_noneYetAndSessionEnded() {
        enterHearing()
        // An empty record gives the no-record toast, and after the sessions expire refreshing
        // gives the failure toast.
        server.setRecord("100001", "")
        app.settle()
        app.current().onBackPressed() // the signature request that came with it
        app.settle()
        app.click("btn_share_screen")
        assertEquals("暂时还没有笔录", toast())
        server.expireSessions()
        app.click("tv_refresh")
        assertEquals("获取笔录失败", toast())
    }
}
