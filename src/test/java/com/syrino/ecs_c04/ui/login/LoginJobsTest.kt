/*
 * Drives the login screens from the launcher and checks where each path ends. Success is judged by
 * onMainAs: MainActivity is showing and the SDK reports the expected user code as logged in.
 * rtpMode switches the server address screen to RTP mode. After that, the account and trial-code
 * tabs ask for an image code, which the test reads from the server through the fragment's uuid.
 * Error cases check the latest toast after each attempt.
 */
package com.syrino.ecs_c04.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.ecs_c04_hlwft.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login screen's jobs (J3–J7) from the launcher, against the server replacement and the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AppTest() {

    /**
     * Returns the first fragment of type T in the current activity; first() throws
     * NoSuchElementException if there is none.
     */
    private inline fun <reified T : Fragment> page(): T =
        (app.current() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().first()

    /**
     * Each character clicks the key with id tv_ followed by that character, so "100001" clicks
     * tv_1, tv_0, tv_0, tv_0, tv_0 and tv_1.
     */
    private fun keypad(code: String) = code.forEach { app.click("tv_$it") }

    /** On the server address screen the user ticks RTP mode and saves. */
    private fun rtpMode() {
        app.click("tv_setting")
        app.click("cb_rtp")
        app.click("tv_save")
    }

    /** The account tab of the login screen that is showing. */
    private fun account(account: String, password: String) {
        app.type("et_account", account)
        app.type("et_password", password)
        app.click("tv_login")
    }

    private fun onMainAs(userCode: String) {
        // app.dump() is the failure message, so a wrong screen reports what was showing.
        assertTrue(app.dump(), app.current() is MainActivity)
        assertEquals(userCode, SdkServer.get().loggedInUser())
    }

    @Test
    fun J3_accountLoginWithCourtList() {
        app.launch()
        app.text("第一人民法院") // the court list
        account("judge01", "Judge@123")
        onMainAs("U1001")
        app.text("案件编号：(2024)川0101民初1号")
    }

    @Test
    fun J3_alreadyOnlineAsksToForceLogin() {
        // Marking the user online before login makes the login meet the force-login question.
        SdkServer.get().userOnline("U1001", "张法官")
        loginAs("judge01", "Judge@123")
        assertTrue(app.topDialog() is ChooseDialog)
        app.text("该账号已经在线，是否强制登录")
        app.click("tv_confirm")
        onMainAs("U1001")
    }

    @Test
    fun J4_trialCodeLoginWithKeypad() {
        app.launch()
        app.clickText("庭审码")
        app.type("et_phone", "13900000001")
        keypad("100001")
        // The keypad writes into et_code, not into the focused phone field.
        assertEquals("100001", (app.view("et_code") as TextView).text.toString())
        app.click("tv_enter_trila")
        onMainAs("P0001")
        // A trial-code login keeps the code it used.
        assertEquals("100001", Repository.getLoginTrialCode())
    }

    @Test
    fun J4_rtpTrialCodeLoginWithImageCode() {
        app.launch()
        rtpMode()
        app.clickText("庭审码")
        app.type("et_phone", "13900000002")
        keypad("100002")
        val trial = page<TrialCodeFragment>()
        // In RTP mode the trial-code tab shows the image-code row.
        assertEquals(View.VISIBLE, trial.requireView().findViewById<View>(R.id.ll_verify).visibility)
        // The code is set on the field directly; captchaCode looks it up by the uuid the fragment
        // sent.
        trial.requireView().findViewById<EditText>(R.id.et_verify).setText(server.captchaCode(trial.uuid))
        app.click("tv_enter_trila")
        onMainAs("P0002")
    }

    @Test
    fun J4_trialCodeErrors() {
        app.launch()
        app.clickText("庭审码")
        app.click("tv_enter_trila")
        // With nothing entered, the phone check fails first.
        assertEquals("手机号不能为空", toast())
        app.type("et_phone", "13900000001")
        keypad("999999")
        app.click("tv_enter_trila")
        assertEquals("登录失败,请检查庭审码", toast())
        // fl_cancel clears the entered code, since the next attempt reports an empty code.
        app.click("fl_cancel")
        app.click("tv_enter_trila")
        assertEquals("庭审码不能为空", toast())
    }

    @Test
    fun J5_rtpLoginThenCourtAndCase() {
        app.launch()
        rtpMode()
        // In RTP mode the court row is hidden; the court is picked after login from
        // ChooseCourtDialog by a case title.
        assertEquals(View.GONE, app.view("ll_court").visibility)
        app.type("et_account", "13900000001")
        app.type("et_password", "Party@123")
        app.type("et_verify", server.captchaCode(page<AccountFragment>().uuid))
        app.click("tv_login")
        assertTrue(app.dump(), app.topDialog() is ChooseCourtDialog)
        app.clickText("陈原告诉刘被告买卖合同纠纷")
        onMainAs("P0001")
    }

    @Test
    fun J6_courtChosenByCity() {
        app.launch()
        app.click("tv_choose_court")
        assertTrue(app.current() is ChooseCourtActivity)
        app.text("第一人民法院") // the hot courts
        app.text("B") // the cities by letter
        app.clickText("北京市")
        app.clickText("第二人民法院")
        assertTrue(app.current() is LoginActivity)
        assertEquals("第二人民法院", (app.view("tv_choose_court") as TextView).text.toString())
        // Logging in after the choice reaches U2001.
        account("judge21", "Judge@123")
        onMainAs("U2001")
    }

    @Test
    fun J7_registerThenLogin() {
        app.launch()
        app.click("tv_sign_in")
        app.type("edt_phone", "13900000009")
        app.type("edt_id_card", "510101199001011234")
        app.type("et_password", "Reg@12345")
        app.type("et_password_repeat", "Reg@12345")
        app.click("btn_now_register")
        assertEquals("注册成功，请登录", toast())
        // Registration returns to the login screen, where the new account can log in at once.
        assertTrue(app.current() is LoginActivity)
        account("13900000009", "Reg@12345")
        onMainAs("P13900000009")
    }

    @Test
    fun J7_registrationErrors() {
        app.launch()
        app.click("tv_sign_in")
        app.click("btn_now_register")
        assertEquals("请输入手机号", toast())
        app.type("edt_phone", "13900000009")
        app.type("edt_id_card", "510101199001011234")
        app.type("et_password", "Reg@12345")
        app.type("et_password_repeat", "Reg@54321")
        app.click("btn_now_register")
        assertEquals("两次输入密码不一致", toast())
        // Matching passwords with an already registered number get past the local checks to the
        // duplicate-number check.
        app.type("edt_phone", "13900000001")
        app.type("et_password_repeat", "Reg@12345")
        app.click("btn_now_register")
        assertEquals("该手机号已注册", toast())
    }
}
