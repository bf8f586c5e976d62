/*
 * Suspends nothing itself but finishes a coroutine waiting on a Retrofit call: the continuation it
 * holds is resumed once on each callback path, with the body on success, with a RuntimeException
 * when the body is null, or with the transport error on failure. Before resuming, onResponse
 * stores any refreshed hyusertoken header in LoginDao's preferences and checks the body text for
 * an auth failure. On a match it logs out through HYClient, blanks the Repository login fields,
 * posts a LogoutMessage on EventBus and clears the face-check preferences, yet still hands the
 * body to the caller.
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

/**
 * Each instance serves one call, since a continuation may only be resumed once.
 */
class AwaitCallback20(private val continuation: Continuation<Any>) : Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val body = response.body()
        try {
            var hyusertoken: String? = response.headers()["hyusertoken"]
            // Only a non-empty header overwrites the stored token, so a missing header keeps the
            // previous value.
            if (!TextUtils.isEmpty(hyusertoken)) {
                LoginDao.sharedPreferences().edit().putString("hyusertoken", hyusertoken).apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // Expired or rejected session: log out and clear the stored login data
            if (body.toString().isNotEmpty() && (body.toString().contains("code=4000001") || body.toString().contains("鉴权失败"))) {
                Log.d("FXT", "过期重登body:")
                HYClient.getModule(ApiAuth::class.java).logout(null)
                Repository.saveLoginPassword("")
                Repository.saveFilePath("")
                Repository.saveUserCode("")
                Repository.saveDomainCode("")
                Repository.saveLoginName("")
                Repository.saveUserName("")
                Repository.saveUserId(0)
                // Posted after the Repository save calls return, so subscribers run after the
                // login fields were blanked.
                EventBus.getDefault().post(LogoutMessage())
                // The variable is reused for the stored faceUrl, and the keys below are cleared
                // only when that value is non-empty.
                hyusertoken = LoginDao.sharedPreferences().getString("faceUrl", "")
                if (!hyusertoken.isNullOrEmpty()) {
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
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Resuming sits outside the try, so a caught JsonSyntaxException still lets the caller
        // receive the body.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                    RuntimeException("response body is null")
            )
        }
    }

    /**
     * Retrofit reports network errors and request or response processing errors here, and the
     * awaiting coroutine gets that same throwable.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
