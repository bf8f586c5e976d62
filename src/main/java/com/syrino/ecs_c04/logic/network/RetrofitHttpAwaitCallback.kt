/*
 * A generic bridge from a Retrofit Callback to a coroutine Continuation that works for any
 * response type T. onResponse saves a hyusertoken header into LoginDao preferences. It then scans
 * the body's string form for session-failure markers and, on a match, logs out through the SDK,
 * clears the Repository login fields, posts a LogoutMessage and wipes the face-verification keys
 * when a faceUrl is present. It finally resumes with the body, or with a failure when the body is
 * null. onFailure forwards the throwable.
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
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The continuation type allows null, but only a non-null body is ever passed to success.
 */
class RetrofitHttpAwaitCallback<T>(val continuation: Continuation<T?>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Retrofit leaves this null for non-2xx statuses and for empty 2xx bodies, and both cases
        // end in the failure branch below.
        val body: T? = response.body()
        try {
            // The token is stored on every response that carries the header, whether the body
            // signals success or an expired session.
            val token: String? = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", token)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:" + body)
            // Detection relies on T's toString output, so a response type whose toString omits the
            // code or message never triggers the logout.
            if (body.toString().length > 0) {
                val response = body.toString()
                // Expired or rejected session: log out and clear the stored login data
                if (response.contains("code=4000001") || response.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    // The SDK logout, the Repository clearing and the EventBus post all happen
                    // before the caller is resumed.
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
                    // The face-verification keys are wiped only when a non-empty faceUrl is
                    // stored.
                    if (!faceUrl.isNullOrEmpty()) {
                        LoginDao.sharedPreferences().edit().putString("faceUrl", "").apply()
                        LoginDao.sharedPreferences().edit().putString("identificationCode", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("realName", "").apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunFaceCheckEnable", "")
                            .apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialAccessKeyId", "").apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialRegionId", "").apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialSceneId", "").apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSecret", "")
                            .apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // A JsonSyntaxException cuts the block short without stopping the resume that follows.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // The body is returned as a success whatever it contains, including the expired-session
        // case.
        if (body != null) {
            continuation.resumeWith(Result.success(body))
        } else {
            continuation.resumeWith(Result.failure(RuntimeException("response body is null")))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // T is not reified, so the log cannot name the actual response class and prints Any's
        // class instead.
        Log.d("FXT", "请求" + Any::class.java + " failure:" + t)

        continuation.resumeWith(Result.failure(t))
    }
}
