/*
 * Robolectric tests of the signing step of a hearing. After joining as a party, the fake server
 * publishes a record under "100001"; once the app settles, the test expects SignatureActivity on
 * top. signAndConfirm draws a short stroke on the pad and taps confirm. With a live session, the
 * success toast shows and MeetLiveActivity returns. After server.expireSessions, the kicked-out
 * text shows instead and LoginActivity is on top.
 */
package com.syrino.ecs_c04.ui.meet.signature

import android.os.SystemClock
import android.view.MotionEvent
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.ui.meet.joinHearingAsParty
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J28: the party signs the hearing's record when the court asks for it over the push channel; J34 when the session has expired. */
@RunWith(RobolectricTestRunner::class)
class SignatureActivityTest : AppTest() {

    private fun signAndConfirm() {
        val pad = app.view("signatureView")
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 120f)) {
            // All three events use t as both down time and event time, so the stroke is DOWN at
            // x=20, MOVE to 80 and UP at 120, all at y=40, with metaState 0.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 40f, 0))
        }
        app.click("iv_confirm")
    }

    @Test
    fun J28_partySignsTheRecordWhenAsked() {
        joinHearingAsParty()
        server.setRecord("100001", "<p>审判长：现在开庭。</p>")
        app.settle()
        assertTrue(app.current() is SignatureActivity)
        signAndConfirm()
        assertTrue(shown("上传成功"))
        assertTrue(app.current() is MeetLiveActivity)
    }

    @Test
    fun J34_partyIsLoggedOutWhenTheSessionExpiredAtTheUpload() {
        joinHearingAsParty()
        server.setRecord("100001", "<p>审判长：现在开庭。</p>")
        app.settle()
        // Sessions expire after the signature screen is up but before confirming, so the upload is
        // the request that meets the expired session.
        server.expireSessions()
        signAndConfirm()
        assertTrue(shown("你已被踢出登录"))
        assertTrue(app.current() is LoginActivity)
    }
}
