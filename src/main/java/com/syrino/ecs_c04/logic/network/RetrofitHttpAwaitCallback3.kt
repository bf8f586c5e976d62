/*
 * Adapts a Retrofit callback so a suspended coroutine receives the call's outcome through the
 * supplied Continuation. onFailure resumes it with the error. onResponse first records any
 * refreshed hyusertoken header and checks the body's string form for either session-failure
 * marker. On a match, it logs the SDK out, resets the saved Repository login data, posts a
 * LogoutMessage and clears the face-verification preferences. It then resumes with the body, or
 * with an exception when the body is null.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitHttpAwaitCallback3(val continuation: Continuation<Any>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Retrofit provides a body only for successful HTTP statuses, so an error status leaves
        // this null and leads to the "response body is null" exception below.
        val body = response.body()
        try {
            val newToken = response.headers().get("hyusertoken")
            // When the header is missing or empty, the stored token stays as it was; otherwise
            // apply persists the new one asynchronously.
            if (!TextUtils.isEmpty(newToken)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", newToken)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:${body}")
            // A null body becomes the text "null". It passes this non-empty test but contains
            // neither marker, so it never triggers the logout.
            if (body.toString().isNotEmpty()) {
                // Expired or rejected session: log out and clear the stored login data
                if (body.toString().contains("code=4000001") || body.toString().contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())
                    // The face and verification preferences are cleared only if a faceUrl is
                    // currently stored, each value through its own editor and apply.
                    if (!LoginDao.sharedPreferences().getString("faceUrl", "").isNullOrEmpty()) {
                        LoginDao.sharedPreferences().edit().putString("faceUrl", "").apply()
                        LoginDao.sharedPreferences().edit().putString("identificationCode", "").apply()
                        LoginDao.sharedPreferences().edit().putString("realName", "").apply()
                        LoginDao.sharedPreferences().edit()
                                .putString("aliyunFaceCheckEnable", "").apply()
                        LoginDao.sharedPreferences().edit()
                                .putString("aliyunVerifyMaterialAccessKeyId", "").apply()
                        LoginDao.sharedPreferences().edit()
                                .putString("aliyunVerifyMaterialRegionId", "").apply()
                        LoginDao.sharedPreferences().edit()
                                .putString("aliyunVerifyMaterialSceneId", "").apply()
                        LoginDao.sharedPreferences().edit()
                                .putString("aliyunVerifyMaterialSecret", "").apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Because this follows both the token/logout handling and the JsonSyntaxException catch,
        // the continuation is resumed exactly once on any run that reaches it.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        // The awaiting coroutine receives the failure exactly as Retrofit reported it, whether an
        // I/O or a conversion error.
        continuation.resumeWithException(t)
    }

}
