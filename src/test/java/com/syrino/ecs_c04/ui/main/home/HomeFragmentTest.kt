/*
 * Tests the home tab's list of today's trials and what tapping a trial card does, on a 360x640dp
 * phone unless a test asks for a landscape tablet. Tests log in through AppTest and read rv_trial
 * through the tv_time texts of its cards. They change state behind the app's back, either with
 * OtherUser's HTTP calls to the server or through SdkServer.get(), which holds the video meetings
 * and logins. A tap either opens MeetLiveActivity, whose intent extras and meeting members are
 * then checked, or shows a toast and no meeting screen; on a tablet a host's tap first opens
 * ChooseMemberDialog.
 */
package com.syrino.ecs_c04.ui.main.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.meet.ChooseMemberDialog
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.ui.meet.openLinkedMeeting
import com.syrino.ecs_c04_hlwft.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Today's trials on the home tab (J9), joining a trial's hearing (J10), opening one as host (J11). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class HomeFragmentTest : AppTest() {

    /**
     * Looked up again on each call, so it reflects the list as it is after any refresh.
     */
    private fun trials() = app.view("rv_trial") as RecyclerView

    /** The times of the trial cards shown, e.g. "09:00 - 12:00". */
    private fun shownTimes(): List<String> {
        val list = trials()
        // Only the cards laid out as children are read, not every adapter item, so cards scrolled
        // out of view are left out.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_time).text.toString() }
    }

    /**
     * The user pulls the list down and lets go. The spinner's animation, whose end hands the pull
     * on to the app's listener, runs only as frames are drawn, and Robolectric draws none: the
     * listener is handed the pull directly.
     */
    private fun pullDown() {
        val layout = app.view("swipeRefresh") as SwipeRefreshLayout
        // Every event shares the same down time, and event times step by 20 ms.
        val start = SystemClock.uptimeMillis()
        val x = layout.width / 2f
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10f, 0))
        // Ten moves of 60px take the finger from y=10 to y=610, a 600px pull, and the up lands at
        // 610; assertTrue(isRefreshing) then confirms that this was enough to start a refresh.
        for (step in 1..10) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x, 10f + step * 60, 0))
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, 610f, 0))
        assertTrue(layout.isRefreshing)
        // The private field holds the listener the app set, so it is read by reflection and called
        // directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        app.settle()
        // Settling lets the app's refresh finish, and isRefreshing false shows that the app turned
        // the spinner off at the end.
        assertFalse(layout.isRefreshing)
    }

    /**
     * The checkbox is found in the same parent as the shown name, so clicking it toggles that
     * member or group in the chooser.
     */
    private fun tick(name: String) {
        (app.text(name).parent as View).findViewById<CheckBox>(R.id.cb_node).performClick()
    }

    @Test
    fun J9_todaysTrialsAndPullToRefresh() {
        loginAs("judge01", "Judge@123")
        // judge01 has three trials today in the store, listed as 09:00, 14:00 and 08:00, so the
        // list is not ordered by start time.
        assertEquals(listOf("09:00 - 12:00", "14:00 - 16:00", "08:00 - 18:00"), shownTimes())
        app.text("案件名称：陈原告诉刘被告借款合同纠纷")

        // The clerk schedules another trial for today; the judge pulls the list down.
        OtherUser(server, "clerk01", "Clerk@123").call("rtpcasetrial/addtrial.action",
            """{"caseCode":"C0003","ktrq":"${OtherUser.today()}","pqkssj":"19:00","pqjssj":"20:00","roomCode":"R02",
               "tcbbmCode":"D01","ktfgCode":"U1001","sjyCode":"U1002"}""")
        pullDown()
        assertTrue(shownTimes().contains("19:00 - 20:00"))
        app.text("案件名称：机动车交通事故责任纠纷")
    }

    @Test
    fun J9_noTrialsTodayShowsThePlaceholder() {
        loginAs("judge02", "Judge@123")
        // judge02 has no trials today: the placeholder shows and the list is gone.
        assertEquals(View.VISIBLE, app.text("今日暂无庭审").visibility)
        assertEquals(View.GONE, trials().visibility)
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun J9_tabletShowsVideoTrialsInAGrid() {
        loginAs("judge01", "Judge@123")
        // In the sw720dp landscape configuration the list is a grid of 3 columns.
        assertEquals(3, (trials().layoutManager as GridLayoutManager).spanCount)
        // The written trial (trialType 9) is not listed on a tablet.
        assertEquals(listOf("09:00 - 12:00", "14:00 - 16:00"), shownTimes())
    }

    @Test
    fun J10_partyJoinsTheRunningHearing() {
        // The meeting is opened for U1001 and linked to trial 100001 before the party logs in, so
        // the 09:00 card opens the meeting as a joiner.
        val meetingId = openLinkedMeeting("U1001", "张法官", "100001")
        loginAs("13900000002", "Party@123")

        app.clickText("09:00 - 12:00")

        val meet = app.current() as MeetLiveActivity
        assertEquals(meetingId, meet.intent.getIntExtra("nMeetID", 0))
        assertEquals("F001D", meet.intent.getStringExtra("strMeetDomainCode"))
        assertEquals("100001", meet.intent.getStringExtra("mTrialCode"))
        // The default of true makes the check fail if the extra is missing.
        assertFalse(meet.intent.getBooleanExtra("isMeetStarter", true))
        // The party's user P0002 has been added to the meeting on the SDK side.
        assertTrue(SdkServer.get().meetingInfo(meetingId).listUser.any { it.strUserID == "P0002" })
    }

    @Test
    fun J10_trialNotStartedIsRefused() {
        loginAs("13900000002", "Party@123")

        // The 14:00 trial has no linked meeting, so the party is refused with a toast.
        app.clickText("14:00 - 16:00")
        assertEquals("庭审未开始", toast())
        assertFalse(app.current() is MeetLiveActivity)
    }

    @Test
    fun J10_userLeftOutOfTheTrialCannotEnter() {
        // The run info is a JSON string nested inside the request JSON, hence the escaped quotes;
        // its SelectList holds only U1001, so the party is not a member of trial 1.
        val runinfo = """{\"SelectList\":[{\"id\":\"U1001\",\"name\":\"张法官\",\"obj\":{\"userCode\":\"U1001\"}}]}"""
        OtherUser(server, "judge01", "Judge@123").call("rtpcasetrial/modifytrial.action",
            """{"TrialId":1,"TrialRuningInfor":"$runinfo"}""")
        loginAs("13900000002", "Party@123")

        app.clickText("09:00 - 12:00")
        assertEquals("您未在庭审当中，不能进去庭审", toast())
        assertFalse(app.current() is MeetLiveActivity)
    }

    @Test
    fun J10_hearingEndedMeanwhileRefreshesTheList() {
        loginAs("13900000002", "Party@123")
        // Status 0 records the hearing as ended after the app fetched its list.
        OtherUser(server, "judge01", "Judge@123").linkMeeting("100001", 1001, 0)

        app.clickText("09:00 - 12:00")
        // The first tap judges by the list fetched before the change, then the app fetches again,
        // so the second tap sees the ended status.
        assertEquals("庭审未开始", toast())
        // The list was fetched again: the trial now shows as ended.
        app.clickText("09:00 - 12:00")
        assertEquals("庭审已结束", toast())
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun J11_hostOpensTheHearingWithChosenMembers() {
        loginAs("judge01", "Judge@123")
        // As host on a tablet, tapping the 14:00 trial opens the chooser instead of a meeting.
        app.clickText("14:00 - 16:00")
        assertTrue(app.topDialog() is ChooseMemberDialog)
        for (name in listOf("张法官", "李书记员", "第二法庭主机", "陈原告", "刘被告")) app.text(name)
        // Ticking the court device leaves it out, so the meeting invites the judge, the clerk and
        // both parties but no user whose id contains DEV02.
        tick("第二法庭主机")

        app.click("btn_confirm")

        val meet = app.current() as MeetLiveActivity
        assertTrue(meet.intent.getBooleanExtra("isMeetStarter", false))
        val meetingId = meet.intent.getIntExtra("nMeetID", 0)
        val invited = SdkServer.get().meetingInfo(meetingId).listUser.map { it.strUserID }
        assertTrue(invited.containsAll(listOf("U1001", "U1002", "P0001", "P0002")))
        assertFalse(invited.any { it.contains("DEV02") })
        // judge02 asks the server which meeting is linked to trial 100002; it must be the one the
        // app just opened.
        val linked = OtherUser(server, "judge02", "Judge@123").call("rtpgetmeetbytrial/list.action", """{"trialCode":"100002"}""")
        assertEquals(meetingId.toString(), linked.getAsJsonArray("result")[0].asJsonObject["meetingId"].asString)
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    fun J11_chooserRefusals() {
        loginAs("judge01", "Judge@123")
        app.clickText("14:00 - 16:00")
        // Ticking the three group nodes leaves nobody selected, so confirming is refused.
        for (group in listOf("审判人员", "法庭设备", "当事人")) tick(group)
        app.click("btn_confirm")
        assertEquals("尚未选择人员", toast())
        app.click("btn_cancel")

        // The judge's video login is taken over on another device: the meeting cannot be created.
        SdkServer.get().kickOutLogin()
        app.clickText("14:00 - 16:00")
        app.click("btn_confirm")
        assertEquals("创建会议失败", toast())

        // Another judge opened the hearing meanwhile.
        OtherUser(server, "judge02", "Judge@123").linkMeeting("100002", SdkServer.get().openMeeting("U1003", "王法官", "庭审"), 1)
        app.clickText("14:00 - 16:00")
        app.click("btn_confirm")
        assertEquals("庭审已开始，请加入", toast())
        assertFalse(app.current() is MeetLiveActivity)
    }
}
