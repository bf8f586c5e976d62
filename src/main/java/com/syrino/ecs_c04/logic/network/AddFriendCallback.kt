/*
 * Turns one Retrofit add-friend call into a coroutine result. The response handler stores a
 * refreshed hyusertoken header, then looks for an auth failure in the body's string form. On a
 * failure it logs out of the SDK, wipes the saved login and face data and broadcasts
 * LogoutMessage. Finally it resumes the continuation with the body, or with an exception when the
 * body is null or the request failed.
 */
package com.syrino.ecs_c04.logic.network

import android.content.SharedPreferences
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.AddFriendResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.text.contains

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The continuation is owned by a single call; only one of onResponse or onFailure runs, so it is
 * resumed at most once.
 */
class AddFriendCallback (private val continuation: Continuation<Any>) : Callback<AddFriendResponse> {

    override fun onResponse(call: Call<AddFriendResponse>, response: Response<AddFriendResponse>) {
        val user = response.body()

        //重读响应包header中的hyusertoken
        try {
            // The token header is saved ahead of the auth check. The token survives even when the
            // same response triggers the logout below.
            val accessToken = response.headers()["hyusertoken"]
            if (!accessToken.isNullOrEmpty()) {
                val sp = LoginDao.sharedPreferences()
                val edit: SharedPreferences.Editor = sp.edit()
                edit.putString("hyusertoken", accessToken)
                edit.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:" + user.toString())
            // For a null body the string is "null", so this condition holds; neither failure
            // marker matches it.
            if (user.toString().isNotEmpty()) {
                val s = user.toString()
                // Matching works on the toString text of the response model. The code and the
                // message are each enough on their own to count as expired.
                if (s.contains("code=4000001") || s.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    // The logout order is SDK session, stored credentials and ids, then the
                    // LogoutMessage event.
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)

                    EventBus.getDefault().post(LogoutMessage())
                    val faceUrl = LoginDao.sharedPreferences()
                        .getString("faceUrl", "")
                    // The identity and cloud verification settings are reset only when a faceUrl
                    // was saved.
                    if (!faceUrl.isNullOrEmpty()) {
                        LoginDao.sharedPreferences().edit().putString("faceUrl", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("identificationCode", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("realName", "")
                            .apply()
                        //强制恢复阿里云人脸识别配置
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunFaceCheckEnable", "")
                            .apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialAccessKeyId", "")
                            .apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialRegionId", "")
                            .apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialSceneId", "")
                            .apply()
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialSecret", "")
                            .apply()
                    }
                }
            }
        } catch (ex: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + ex.message)
            ex.printStackTrace()
        }
        // A logged-out response still resumes normally with its body. The null case resumes with a
        // RuntimeException instead.
        if(user != null){
            continuation.resume(user)
        }else{
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    /**
     * The Throwable from Retrofit is rethrown at the suspension point in the caller.
     */
    override fun onFailure(call: Call<AddFriendResponse>, t: Throwable) {
        Log.d("FXT", "请求" + AddFriendResponse::class.java.toString() + " failure:"  + t)
        continuation.resumeWithException(t)
    }
}
