/*
 * Turns a Retrofit callback for a MeetingSignatureResponse into a resumption of a waiting
 * coroutine, and each of the two callbacks resumes the stored continuation once. Before resuming,
 * onResponse saves any renewed hyusertoken header into the LoginDao preferences. It then scans the
 * body's text for an expired-session marker. A match logs out of the SDK, clears saved credentials
 * through Repository, posts a LogoutMessage on EventBus and blanks the face-login keys when a face
 * login is stored. The body is still handed to the caller afterwards, so the awaiting code gets
 * the response even after the session has been torn down.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.MeetingSignatureResponse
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

class MeetSigAwaitCallback(val continuation: Continuation<MeetingSignatureResponse?>) : Callback<MeetingSignatureResponse> {
    override fun onResponse(call: Call<MeetingSignatureResponse>, response: Response<MeetingSignatureResponse>) {
        val body = response.body()
        try {
            // An absent or empty hyusertoken header leaves the stored token untouched; only a
            // non-empty value overwrites it.
            var s = response.headers()["hyusertoken"]
            if (!TextUtils.isEmpty(s)) {
                LoginDao.sharedPreferences().edit { putString("hyusertoken", s) }
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // The test runs on the body's toString text and matches only the literal code=4000001
            // or the second marker phrase; a null body prints as "null", which matches neither.
            if (body.toString().isNotEmpty()) {
                s = body.toString()
                if (s.contains("code=4000001") || s.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    // Teardown order is SDK logout, then blank login fields with user id 0, then
                    // the LogoutMessage, so subscribers see already-cleared stored state.
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())

                    // Face-login keys are blanked only when a faceUrl is stored, and each key is
                    // applied in its own edit block.
                    if (!LoginDao.sharedPreferences().getString("faceUrl", "").isNullOrEmpty()) {
                        //人脸登录注销
                        LoginDao.sharedPreferences().edit {
                            putString("faceUrl", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("identificationCode", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("realName", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunFaceCheckEnable", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialAccessKeyId", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialRegionId", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSceneId", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSecret", "")
                        }
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // Only a JsonSyntaxException is caught and logged; the response is still delivered
            // below.
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()

        }

        // A response without a body, such as a non-2xx reply where Retrofit gives a null body,
        // resumes with an exception, so the awaiting code never receives null from this callback.
        if (body != null) {
            continuation.resume(body)
        } else {
            val exception = RuntimeException("response body is null")
            continuation.resumeWithException(exception)
        }
    }

    /**
     * Network or conversion errors from Retrofit are thrown into the suspended caller as they are.
     */
    override fun onFailure(call: Call<MeetingSignatureResponse>, t: Throwable) {
        Log.d("FXT", "请求" + MeetingSignatureResponse::class.java + " failure:" + t)
        continuation.resumeWithException(t)
    }
}
