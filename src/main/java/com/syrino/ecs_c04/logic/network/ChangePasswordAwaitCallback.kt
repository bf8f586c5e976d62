/*
 * Turns a Retrofit callback for ChangePasswordResponse calls into a resume of a suspended
 * coroutine, so the continuation passed in is completed from either onResponse or onFailure.
 * onResponse first stores any hyusertoken header in LoginDao preferences. It then checks the
 * body's text, and on a match it logs out through the SDK, blanks the Repository login fields,
 * posts a LogoutMessage and clears the face-verification keys. Only after that does it resume the
 * caller: with success for a non-null body, or with failure otherwise.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import kotlin.coroutines.Continuation
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The caller that suspended on the request owns the continuation, and each callback path calls
 * resumeWith on it once.
 */
class ChangePasswordAwaitCallback(val continuation: Continuation<ChangePasswordResponse?>) :
    Callback<ChangePasswordResponse> {
    override fun onResponse(
        call: Call<ChangePasswordResponse>,
        response: Response<ChangePasswordResponse>
    ) {
        // Retrofit gives a null body for non-2xx responses, so an HTTP error status ends in the
        // failure branch at the bottom.
        val body: ChangePasswordResponse? = response.body()
        try {
            // The header is saved before any body check, so the session clearing below leaves a
            // freshly sent token in place.
            val token: String? = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", token)
                // apply() writes to disk in the background, but later reads of the same
                // preferences see the new value at once.
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:" + body)
            // Matching works on the body's toString text, so it only sees what the model prints; a
            // null body prints as "null" and still goes through this check.
            if (body.toString().length > 0) {
                val response = body.toString()
                // Expired or rejected session: log out and clear the stored login data
                if (response.contains("code=4000001") || response.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    // The clearing runs before the continuation resumes, so the caller gets the
                    // body as a success while the stored login data is already empty.
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)

                    EventBus.getDefault().post(LogoutMessage())

                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The face-verification keys are cleared only when a non-empty faceUrl is
                    // stored.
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
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught here; the remaining steps in the block are
            // skipped, but the resume below still runs.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        if (body != null) {
            continuation.resumeWith(Result.success(body))
        } else {
            continuation.resumeWith(Result.failure(RuntimeException("response body is null")))
        }
    }

    override fun onFailure(call: Call<ChangePasswordResponse>, t: Throwable) {
        Log.d("FXT", "请求" + ChangePasswordResponse::class.java + " failure:" + t)

        // The throwable reaches the suspended caller unchanged, so that caller sees the original
        // network or conversion error.
        continuation.resumeWith(Result.failure(t))
    }
}
