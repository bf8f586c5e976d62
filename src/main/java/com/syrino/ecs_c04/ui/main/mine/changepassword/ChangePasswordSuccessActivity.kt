/*
 * Shows the screen that follows a password change. Its only action, tapping tv_login, logs the
 * user out and returns to the login screen. outLogin calls the SDK's ApiAuth logout, overwrites
 * the stored login fields in Repository with empty strings or 0, and blanks the saved token before
 * starting LoginActivity in a new task. The face-verification preferences are blanked only when a
 * non-empty faceUrl is stored.
 */
package com.syrino.ecs_c04.ui.main.mine.changepassword

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth

class ChangePasswordSuccessActivity: BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_change_password_success)
        hideStatusBar()

        findViewById<TextView>(R.id.tv_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                outLogin()
            }
        })
    }

    private fun outLogin() {
        // logout is given null, and the clearing steps below run as soon as that call returns.
        HYClient.getModule(ApiAuth::class.java).logout(null)
        Repository.saveLoginPassword("")
        Repository.saveFilePath("")
        Repository.saveUserCode("")
        Repository.saveDomainCode("")
        Repository.saveLoginName("")
        Repository.saveUserName("")
        Repository.saveUserId(0)
        LoginDao.sharedPreferences().edit().putString("hyusertoken", "").apply()

        // CLEAR_TASK together with NEW_TASK empties the current task before LoginActivity starts,
        // so Back cannot return to this screen or to the password screens.
        val intent = Intent(this, LoginActivity::class.java).apply {
            //清除 任务栈
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
        // This code runs after startActivity, because starting an activity does not end the
        // current method. Each key is blanked through its own edit and apply.
        val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
        if (!faceUrl.isNullOrEmpty()) {
            LoginDao.sharedPreferences().edit().putString("faceUrl", "").apply()
            LoginDao.sharedPreferences().edit().putString("identificationCode", "").apply()
            LoginDao.sharedPreferences().edit().putString("realName", "").apply()
            LoginDao.sharedPreferences().edit().putString("aliyunFaceCheckEnable", "").apply()
            LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialAccessKeyId", "").apply()
            LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialRegionId", "").apply()
            LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSceneId", "").apply()
            LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSecret", "").apply()
        }
    }
}
