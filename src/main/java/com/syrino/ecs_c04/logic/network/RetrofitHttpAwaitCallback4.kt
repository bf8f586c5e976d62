/*
 * Turns a Retrofit Callback into a coroutine resume: onResponse resumes the held continuation with
 * the body, and onFailure resumes it with the error. Before that, onResponse stores a non-empty
 * hyusertoken header in LoginDao preferences. It also checks the body's string form for an
 * auth-failure marker, and on a match it logs out through the SDK, empties the Repository login
 * fields, posts a LogoutMessage on EventBus and blanks the face-related keys. A null body is never
 * passed on as a value; it becomes a RuntimeException.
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
 * The continuation is resumed once, by whichever of onResponse or onFailure Retrofit invokes.
 */
class RetrofitHttpAwaitCallback4<T : Any>(val continuation: Continuation<T?>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // The body is null for unsuccessful HTTP statuses or an empty body, and that case is
        // turned into an exception at the end.
        val body = response.body()


        try {
            val hyUserToken = response.headers().get("hyusertoken")
            // Covers both an absent header (null) and an empty one; only a real value replaces the
            // saved token.
            if (!TextUtils.isEmpty(hyUserToken)) {
                LoginDao.sharedPreferences().edit().putString("hyusertoken", hyUserToken).apply()
                Log.d("FXT", "已重新设置hyusertoken")

            }
            Log.d("FXT", "body:" + body)

            // A null body still prints as "null", so this length test never blocks; the marker
            // search runs on T's toString output, for example a text containing code=4000001.
            if(body.toString().length > 0) {
                if (body.toString().contains("code=4000001") ||body.toString().contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    //过期重登
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)


                    // 【发送退出登录消息】
                    val logoutMessage = LogoutMessage()
                    // Sent after the Repository login values are emptied.
                    EventBus.getDefault().post(logoutMessage)


                    //清空人脸数据
                    val faceUrl =
                        LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The face and identity-check keys are blanked only if a faceUrl was saved;
                    // each key uses a separate asynchronous apply.
                    if (!faceUrl.isNullOrEmpty()) {
                        LoginDao.sharedPreferences().edit().putString("faceUrl", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("identificationCode", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("realName", "").apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunFaceCheckEnable", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString(
                            "aliyunVerifyMaterialAccessKeyId",
                            ""
                        ).apply()
                        LoginDao.sharedPreferences().edit().putString(
                            "aliyunVerifyMaterialRegionId",
                            ""
                        ).apply()
                        LoginDao.sharedPreferences().edit().putString(
                            "aliyunVerifyMaterialSceneId",
                            ""
                        ).apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSecret", "")
                            .apply()

                    }
                }
            }



        } catch (e: JsonSyntaxException) {
            // Only JSON syntax errors are caught and logged here, and resumption below still
            // happens.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // Logout handling does not stop resumption; an expired-session body still reaches the
        // caller as its result.
        if (body != null) {
            continuation.resume(body)
        } else {
            val t = RuntimeException("response body is null")
            continuation.resumeWithException(t)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.d("FXT", "请求" + Any::class.java + " failure:" + t)
        // Any transport or conversion Throwable is thrown to the suspended coroutine.
        continuation.resumeWithException(t)
    }
}
