/*
 * Sends a password change request as JSON and, on logout, wipes the saved login state and reopens
 * the login screen. Setting changePasswordLiveData makes the switchMap call
 * Repository.changePassword with the new body, and observers of changePasswordResponseLiveData
 * receive its Result. outLogin logs out through the SDK auth module, blanks the stored credentials
 * and starts LoginActivity in a fresh task.
 */
package com.syrino.ecs_c04.ui.main.mine.changepassword

import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.ChangePasswordRequest
import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import kotlin.Result
import okhttp3.MediaType
import okhttp3.RequestBody

class ChangePasswordViewModel : ViewModel() {

    /**
     * Read from Repository on every access, so it reflects the latest stored value rather than a
     * copy taken at construction.
     */
    val userId: Int?
        get() = Repository.getUserId()

    val userCode: String?
        get() = Repository.getUserCode()

    val changePasswordResponseLiveData: LiveData<Result<ChangePasswordResponse>>
    private val changePasswordLiveData = MutableLiveData<RequestBody>()

    init {
        // Each new request body replaces the previous source, and the repository call only runs
        // while changePasswordResponseLiveData has an active observer.
        changePasswordResponseLiveData = Transformations.switchMap(changePasswordLiveData) {
            Repository.changePassword(it)
        }
    }

    fun changePassword(oldPwd: String, password: String) {
        val req = ChangePasswordRequest(
            1,
            oldPwd,
            password
        )
        // The request is serialized by Gson and sent with a UTF-8 JSON media type.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), Gson().toJson(req)
        )
        // Assigning value must happen on the main thread, and every call starts a new request even
        // if the passwords are unchanged.
        changePasswordLiveData.value = body
    }

    fun outLogin(context: Context) {
        HYClient.getModule(ApiAuth::class.java).logout(null)
        Repository.saveLoginPassword("")
        Repository.saveFilePath("")
        Repository.saveUserCode("")
        Repository.saveDomainCode("")
        Repository.saveLoginName("")
        Repository.saveUserName("")
        // The user id is reset to 0, not null, so later reads of userId return 0 after logout.
        Repository.saveUserId(0)

        val intent = Intent(
            context,
            LoginActivity::class.java
        )
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops existing
        // activities so Back cannot return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)

        // The face and verification keys below are cleared only when a non-empty faceUrl is
        // stored; otherwise they are left as they are.
        LoginDao.sharedPreferences().getString("faceUrl", "").let {
            if (!it.isNullOrEmpty()) {
                LoginDao.sharedPreferences().edit { putString("faceUrl", "") }
                LoginDao.sharedPreferences().edit { putString("identificationCode", "") }
                LoginDao.sharedPreferences().edit { putString("realName", "") }
                LoginDao.sharedPreferences().edit { putString("aliyunFaceCheckEnable", "") }

                //阿里云 凭证分发
                LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialAccessKeyId", "") }
                LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialRegionId", "") }
                LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialSceneId", "") }
                LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialSecret", "") }
            }
        }
    }
}
