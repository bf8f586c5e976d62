/*
 * Connects a Retrofit callback for a TrialResponse request to a coroutine, resuming the given
 * Continuation with the body or with an error. During each response it saves a returned
 * hyusertoken header to LoginDao's preferences. It then scans the body's text for an
 * authentication failure. On a match it logs out through the SDK, clears stored login data,
 * announces LogoutMessage on the default EventBus and clears the face-verification settings.
 */
package com.syrino.ecs_c04.logic.network

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The caller gets the TrialResponse body back as an untyped Any? value.
 */
class TrialCallback(val continuation: Continuation<Any?>) : Callback<TrialResponse>{

    override fun onResponse(call: Call<TrialResponse>, response: Response<TrialResponse?>) {
        val body = response.body()
        try {
            val headers = response.headers()
            val userToken = headers["hyusertoken"]
            // A non-empty token header overwrites the saved hyusertoken; otherwise the saved one
            // is kept.
            if (!userToken.isNullOrEmpty()) {
                //刷新token
                LoginDao.sharedPreferences().edit().putString("hyusertoken", userToken).apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:${body}")
            if(body.toString().length > 0) {
                val bodyError = body.toString()
                // The body is detected as expired by searching its toString text for code=4000001
                // or the failure message.
                if(bodyError.contains("code=4000001") || bodyError.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    // The logout event is posted before the face-verification keys below are
                    // cleared.
                    EventBus.getDefault().post(LogoutMessage())

                    // Those keys are blanked only when faceUrl holds a non-empty value.
                    if(!LoginDao.sharedPreferences().getString("faceUrl","").isNullOrEmpty()) {
                        LoginDao.sharedPreferences().edit()
                            .putString("faceUrl", "").apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("identificationCode", "").apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("realName", "").apply()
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
        // Resumption comes last and runs even after a caught JsonSyntaxException. A null body
        // surfaces as a RuntimeException.
        if (body != null) {
            continuation.resume(body)
        }else{
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    /**
     * A request failure resumes the coroutine with that same Throwable.
     */
    override fun onFailure(call: Call<TrialResponse>, t: Throwable) {
        Log.d("FXT", "请求${TrialResponse::class.java} failure:${t}")
        continuation.resumeWithException(t)
    }

}
