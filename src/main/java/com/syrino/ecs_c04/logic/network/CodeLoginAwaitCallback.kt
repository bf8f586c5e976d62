/*
 * Resumes a suspended coroutine with the outcome of a Retrofit call for CodeLoginResponse. It
 * follows the same sequence as the other await callbacks in this package. Any hyusertoken response
 * header is persisted first. A body whose text matches the session-failure markers triggers an SDK
 * logout, blanks the Repository user fields, sends a LogoutMessage on the default EventBus and, if
 * a faceUrl is stored, empties the face-verification preferences. The continuation then receives
 * either the non-null body or a failure.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.CodeLoginResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import kotlin.coroutines.Continuation
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The continuation is resumed exactly once per callback, either with the body or with an
 * exception, and it must not be shared between calls.
 */
class CodeLoginAwaitCallback (val continuation: Continuation<CodeLoginResponse?>) : Callback<CodeLoginResponse> {
    override fun onResponse(call: Call<CodeLoginResponse>, response: Response<CodeLoginResponse>) {
        // This is null for any unsuccessful HTTP status, and in that case the code resumes with a
        // RuntimeException.
        val body: CodeLoginResponse? = response.body()
        try {
            val token: String? = response.headers().get("hyusertoken")
            // TextUtils.isEmpty treats both null and "" as empty, so an absent header leaves the
            // stored token untouched.
            if (!TextUtils.isEmpty(token)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", token)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:" + body)
            // The body's toString output is what gets searched, so the logout branch depends on
            // that output containing the code or message text.
            if (body.toString().length > 0) {
                val response = body.toString()
                // Expired or rejected session: log out and clear the stored login data
                if (response.contains("code=4000001") || response.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    // The user id is reset to 0, and every string field is reset to an empty
                    // string.
                    Repository.saveUserId(0)

                    // Posting happens after the Repository fields are blanked, so subscribers
                    // already see the cleared state.
                    EventBus.getDefault().post(LogoutMessage())

                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // When no faceUrl is stored, the face-verification preferences below are left
                    // as they are.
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
            // Parsing errors are only logged, and control falls through to resume the
            // continuation.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // A success result is delivered even when the body triggered the logout above.
        if (body != null) {
            continuation.resumeWith(Result.success(body))
        } else {
            continuation.resumeWith(Result.failure(RuntimeException("response body is null")))
        }
    }

    override fun onFailure(call: Call<CodeLoginResponse>, t: Throwable) {
        Log.d("FXT", "请求" + CodeLoginResponse::class.java + " failure:" + t)

        // Network and request-processing failures go straight to the suspended caller.
        continuation.resumeWith(Result.failure(t))
    }
}
