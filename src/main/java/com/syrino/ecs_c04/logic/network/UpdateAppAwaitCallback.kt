/*
 * Bridges a Retrofit callback for an UpdateAppResponse to a suspended coroutine, resuming its
 * continuation once from whichever callback fires. On a response, it first stores a refreshed
 * hyusertoken header in the LoginDao preferences. Then, if the body's string form carries the
 * expired-session marker, it logs out through the SDK, resets the saved login data via Repository,
 * broadcasts a LogoutMessage and, for a recorded face login, empties those preference keys.
 * Whatever the outcome of that check, a non-null body is then passed on to the awaiting code.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.UpdateAppResponse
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

class UpdateAppAwaitCallback(val continuation: Continuation<UpdateAppResponse?>) : Callback<UpdateAppResponse> {
    override fun onResponse(call: Call<UpdateAppResponse>, response: Response<UpdateAppResponse>) {
        val body = response.body()
        try {
            // The header is read on every response, so even a reply that later fails the body
            // check can still renew the token.
            var s = response.headers()["hyusertoken"]
            if (!TextUtils.isEmpty(s)) {
                LoginDao.sharedPreferences().edit { putString("hyusertoken", s) }
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // A body whose text contains code=4000001, or the second marker phrase, counts as an
            // expired login; a null body becomes the text "null" and skips this branch.
            if (body.toString().isNotEmpty()) {
                s = body.toString()
                if (s.contains("code=4000001") || s.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    // Stored credentials become empty strings and user id 0 before the
                    // LogoutMessage is posted, so listeners react to a cleared state.
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())

                    // The face-login keys are reset only if a non-empty faceUrl is saved; each
                    // reset goes through a separate edit call.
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
            // Only a JSON syntax error is handled; after logging, control falls through to resume
            // the continuation.
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()

        }
        // A missing body resumes the caller with a RuntimeException rather than null.
        if (body != null) {
            continuation.resume(body)
        } else {
            val exception = RuntimeException("response body is null")
            continuation.resumeWithException(exception)
        }
    }

    /**
     * Failure causes reach the awaiting coroutine unchanged, as the exception it resumes with.
     */
    override fun onFailure(call: Call<UpdateAppResponse>, t: Throwable) {
        Log.d("FXT", "请求" + UpdateAppResponse::class.java + " failure:" + t)
        continuation.resumeWithException(t)
    }
}
