/*
 * Turns a Retrofit Callback into a coroutine resumption: the caller suspends with its
 * Continuation, enqueues the call with this object, and exactly one of onResponse or onFailure
 * resumes it. On a response, a non-empty hyusertoken header is first written to LoginDao's
 * preferences. Then the body's string form is scanned for the two expiry markers. On a match, the
 * HYClient auth module is logged out, the login fields held by Repository are blanked, a
 * LogoutMessage is posted on EventBus, and the stored face-verification entries are emptied. Only
 * after this side work does the body, or an exception for a missing body, reach the suspended
 * caller.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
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
 * Each instance wraps one continuation, so it must be used for one call only; a second resume
 * would throw IllegalStateException.
 */
class RetrofitHttpAwaitCallback12<T : Any>(val continuation: Continuation<T>) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // For an unsuccessful HTTP status, Retrofit leaves this null, and the final branch reports
        // it as a RuntimeException.
        val body = response.body()
        try {
            val token = response.headers()["hyusertoken"]
            // A header that is absent or empty leaves the stored token unchanged; only a non-empty
            // value replaces it.
            if (!TextUtils.isEmpty(token)) {
                LoginDao.sharedPreferences().edit {
                    putString("hyusertoken", token)
                }
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // A null body prints as "null", which is non-empty yet matches neither marker, so no
            // logout follows.
            if (body.toString().isNotEmpty()) {
                val string = body.toString()
                // session expired: log out and clear the stored login data
                if (string.contains("code=4000001") || string.contains("鉴权失败")) {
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
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // Clearing of the face fields depends on a stored faceUrl; if it is empty or
                    // absent, the other keys keep their values.
                    if (!faceUrl.isNullOrEmpty()){
                        LoginDao.sharedPreferences().edit {
                            putString("faceUrl",  "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("identificationCode",  "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("realName",  "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunFaceCheckEnable",  "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialAccessKeyId",  "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialRegionId",  "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSceneId",  "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSecret",  "")
                        }
                    }

                }
            }
        } catch (e: JsonSyntaxException) {
            // Other exception types are not caught here, but after a JsonSyntaxException the
            // method still goes on to resume the continuation.
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Retrofit routes network and conversion failures here, and they are rethrown where the
        // coroutine is suspended.
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
