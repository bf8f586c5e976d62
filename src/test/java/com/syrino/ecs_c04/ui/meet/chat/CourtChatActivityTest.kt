/*
 * Checks the written trial as a party: the header shows case number, seat and stage, sent and
 * received messages fill lv_chat, and confirming a stage moves on once the other party has
 * confirmed it. A second test creates a future trial and finishes every stage of another through
 * server requests, so both show toasts instead of opening the chat.
 */
package com.syrino.ecs_c04.ui.meet.chat

import android.widget.ListView
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.main.home.OtherUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The written (asynchronous) trial, J12: its stage, the messages, sending one, confirming the stage. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class CourtChatActivityTest : AppTest() {

    /**
     * Each chat row as its adapter item's string, expected as sender line, newline, then content.
     */
    private fun chat(): List<String> {
        val list = app.view("lv_chat") as ListView
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun J12_writtenTrialMessagesAndStage() {
        loginAs("13900000002", "Party@123")
        app.clickText("08:00 - 18:00")
        assertTrue(app.current() is CourtChatActivity)
        app.text("陈原告诉刘被告借款合同纠纷")
        app.text("(2024)川0101民初2号  被告  第1阶段")

        app.type("et_msg", "被告对借条真实性无异议")
        app.click("tv_send")
        // The party's own message is the only row, since the stage had no messages before.
        assertTrue(chat().single().endsWith("\n被告对借条真实性无异议"))

        // The plaintiff writes too and confirms the stage on their own device.
        val plaintiff = OtherUser(server, "13900000001", "Party@123")
        // The plaintiff's message is sent with its content as JSON inside a JSON string, then
        // pushed to the open chat.
        plaintiff.call("rtpmeetmessage/sendAsyncTrialMsg.action", """{"smsType":"asyncChat","contentType":1,"scrCode":"P0001",
            "content":"{\"contentType\":1,\"content\":\"原告坚持诉讼请求\",\"trialCode\":\"100003\"}","trialCode":"100003","destCode":"[]"}""")
        app.settle()
        assertTrue(chat().any { it.startsWith("陈原告") && it.endsWith("\n原告坚持诉讼请求") })
        plaintiff.call("rtpcaseasynctrial/confirmStage.action", """{"trialCode":"100003","stage":1}""")

        // Confirming after the plaintiff has confirmed moves to stage 2, whose chat starts empty.
        app.click("tv_confirm")
        assertEquals("确认成功", toast())
        app.text("(2024)川0101民初2号  被告  第2阶段")
        assertTrue(chat().isEmpty())
    }

    @Test
    fun J12_writtenTrialNotStartedOrEnded() {
        // A trial of type 9 set from 19:00 to 20:00 today is not yet started; trial 100003 counts
        // as ended after both parties confirm stages 1 to 3.
        val judge = OtherUser(server, "judge01", "Judge@123")
        judge.call("rtpcasetrial/addtrial.action", """{"caseCode":"C0002","ktrq":"${OtherUser.today()}","pqkssj":"19:00",
            "pqjssj":"20:00","roomCode":"R01","tcbbmCode":"D01","ktfgCode":"U1001","sjyCode":"U1002","trialType":9}""")
        val parties = listOf("13900000001", "13900000002").map { OtherUser(server, it, "Party@123") }
        for (stage in 1..3) {
            for (party in parties) party.call("rtpcaseasynctrial/confirmStage.action", """{"trialCode":"100003","stage":$stage}""")
        }
        loginAs("13900000002", "Party@123")

        app.clickText("19:00 - 20:00")
        assertEquals("未开始", toast())
        app.clickText("08:00 - 18:00")
        assertEquals("已结束", toast())
        assertFalse(app.current() is CourtChatActivity)
    }
}
