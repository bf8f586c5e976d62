/*
 * Bridges one Retrofit add-case-file call into a suspended coroutine: onResponse or onFailure
 * resumes the continuation passed to the constructor. On a response, a refreshed hyusertoken
 * header is stored first. The body's string form is then checked for an auth failure, which
 * triggers an SDK logout, clears the stored login and face fields and posts LogoutMessage. The
 * body is then handed to the caller.
 */
package com.syrino.ecs_c04.logic.network

import android.content.SharedPreferences
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.AddCaseFileResponse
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
 * Retrofit calls exactly one of the two overrides per call, so the continuation is resumed at most
 * once.
 */
class AddCaseFileCallback (private val continuation: Continuation<Any>) : Callback<AddCaseFileResponse> {

    override fun onResponse(call: Call<AddCaseFileResponse>, response: Response<AddCaseFileResponse>) {
        val user = response.body()
        //重读响应包header中的hyusertoken
        try {
            // A non-empty hyusertoken header overwrites the stored token before the body is
            // checked. A missing or empty header leaves the saved token unchanged.
            val accessToken = response.headers()["hyusertoken"]
            if (!accessToken.isNullOrEmpty()) {
                val sp = LoginDao.sharedPreferences()
                val edit: SharedPreferences.Editor = sp.edit()
                edit.putString("hyusertoken", accessToken)
                edit.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:" + user.toString())
            // A null body turns into the text "null", which is non-empty, so this check passes and
            // the match below finds nothing.
            if (user.toString().isNotEmpty()) {
                val s = user.toString()
                // Auth failure is found by a substring match on the body's toString text, so it
                // depends on that text showing the code as code=4000001 or holding the failure
                // message.
                if (s.contains("code=4000001") || s.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    // The SDK is logged out and the saved login fields are blanked before
                    // LogoutMessage is posted, so subscribers see the cleared state.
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
                    // The face and cloud verification keys are blanked only when a faceUrl was
                    // stored. With no faceUrl they keep their values.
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
        // The body is passed on even after the logout above, so the caller still gets the failed
        // response. Only a null body becomes an exception.
        if(user != null){
            continuation.resume(user)
        }else{
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    /**
     * Transport or conversion errors reach the suspended caller unchanged, as the thrown
     * exception.
     */
    override fun onFailure(call: Call<AddCaseFileResponse>, t: Throwable) {
        Log.d("FXT", "请求" + AddCaseFileResponse::class.java.toString() + " failure:"  + t)
        continuation.resumeWithException(t)
    }
}
