/*
 * Tests changing the password from the account tab. A valid change leads to
 * ChangePasswordSuccessActivity, whose tv_login returns to LoginActivity, where the new password
 * logs in. With the rtpType flag set in LoginDao's preferences, the test taps a case name before
 * using the tab bar, and the new login ends at ChooseCourtDialog rather than MainActivity. Invalid
 * input is refused with a toast and the screen stays open.
 */
package com.syrino.ecs_c04.ui.main.mine.changepassword

import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.ui.login.ChooseCourtDialog
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J39: changing the password, then logging in again with the new one. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordActivityTest : AppTest() {

    /**
     * Both fields are typed over on each call, so one screen serves several attempts in a row.
     */
    private fun change(old: String, new: String) {
        app.type("et_password_old", old)
        app.type("et_password_new", new)
        app.click("tv_confirm_update")
    }

    /**
     * tv_login is tapped twice: first on the success screen to reach LoginActivity, then on the
     * login form after typing.
     */
    private fun logInAgain(account: String, password: String) {
        app.click("tv_login")
        assertTrue(app.current() is LoginActivity)
        app.type("et_account", account)
        app.type("et_password", password)
        app.click("tv_login")
    }

    private fun openChangePassword(account: String, password: String) {
        loginAs(account, password)
        app.clickText("我的")
        app.click("tv_change_password")
    }

    @Test
    fun J39_changePassword_thenLogInWithTheNewOne() {
        openChangePassword("clerk01", "Clerk@123")
        change("Clerk@123", "Clerk@456")
        assertEquals("修改成功", toast())
        assertTrue(app.current() is ChangePasswordSuccessActivity)
        logInAgain("clerk01", "Clerk@456")
        assertTrue(app.current() is MainActivity)
    }

    @Test
    fun J39_changePasswordInRtpMode_thenLogInWithTheNewOne() {
        // The flag is written before login so that the app starts in that mode.
        LoginDao.sharedPreferences().edit().putBoolean("rtpType", true).apply()
        loginAs("13900000001", "Party@123")
        app.clickText("陈原告诉刘被告借款合同纠纷")
        app.clickText("我的")
        app.click("tv_change_password")
        change("Party@123", "Party@456")
        assertEquals("修改成功", toast())
        assertTrue(app.current() is ChangePasswordSuccessActivity)
        logInAgain("13900000001", "Party@456")
        assertTrue(app.topDialog() is ChooseCourtDialog)
    }

    @Test
    fun J39_refusedBeforeSending_emptyOldOrNewPassword_orTheSameTwice() {
        openChangePassword("clerk01", "Clerk@123")
        // An old password of one space counts as empty, so the input is trimmed before the check.
        change(" ", "Clerk@456")
        assertEquals("旧密码不能为空", toast())
        change("Clerk@123", "")
        assertEquals("新密码不能为空", toast())
        // The new password equals the old one once its spaces are trimmed, so it is refused and
        // ChangePasswordActivity stays current.
        change("Clerk@123", " Clerk@123 ")
        assertEquals("两次输入的密码一致", toast())
        assertTrue(app.current() is ChangePasswordActivity)
    }
}
