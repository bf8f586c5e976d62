/*
 * Adapts a Retrofit callback for a trial-meeting chat send to a suspended coroutine, resuming the
 * stored Continuation with a SendMeetChatResponse. Before resuming, it stores any new hyusertoken
 * header from the response in LoginDao's shared preferences. If the body's text shows an
 * authentication failure, it runs a full local logout: SDK logout through ApiAuth, blanked
 * Repository login fields, a LogoutMessage posted on EventBus, and cleared face-check preferences.
 * It follows the same steps as the person-message callback, typed for meeting chat responses.
 */
package com.syrino.ecs_c04.logic.network

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.SendMeetChatResponse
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
 * continuation is resumed at the end of onResponse or in onFailure, giving the suspended caller
 * either the parsed response or an exception.
 */
class SendTrialMeetMessageAwaitCallback(private val continuation: Continuation<SendMeetChatResponse>):
    Callback<SendMeetChatResponse> {

    override fun onResponse(call: Call<SendMeetChatResponse>, response: Response<SendMeetChatResponse>) {

        val body = response.body()
        try {
            // The header value falls back to an empty string, so the preference is only rewritten
            // when a real token arrives.
            val hyusertoken = response.headers().get("hyusertoken")?:""
            if (!TextUtils.isEmpty(hyusertoken)) {
                val sharedPreferences: SharedPreferences = LoginDao.sharedPreferences()
                val edit: SharedPreferences.Editor = sharedPreferences.edit()
                edit.putString("hyusertoken", hyusertoken)
                edit.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:${body}")

            // A null body still yields the non-empty text "null" here, so the marker check below
            // always runs.
            if(body.toString().isNotEmpty()){
                // The marker test works on the body's string form and matches either the code
                // 4000001 or the authentication-failure phrase.
                if((body.toString().contains("code=4000001"))||(body.toString().contains("鉴权失败"))){
                    Log.d("FXT", "过期重登body:")
                    // The SDK session ends first, then the stored credentials are blanked and the
                    // user id reset to 0, and the LogoutMessage broadcast comes last.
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
                    // The face-check entries are cleared by writing empty strings, and only if a
                    // face URL was saved.
                    if (!faceUrl.isNullOrEmpty()) {
                        //faceUrl不为空时，清空这些faceUrl相关信息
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
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // A missing body reaches the caller as a RuntimeException instead of a null value.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<SendMeetChatResponse>, t: Throwable) {
        Log.d("FXT", "请求${SendMeetChatResponse::class.java} failure:$t")
        // Network or conversion failures bypass the token and logout steps and are rethrown to the
        // caller unchanged.
        continuation.resumeWithException(t)
    }
}
