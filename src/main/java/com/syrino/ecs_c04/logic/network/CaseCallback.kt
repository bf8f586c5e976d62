/*
 * Turns the outcome of a Retrofit call returning CaseResponse into a coroutine resumption. The
 * caller passes its Continuation, Retrofit later calls onResponse or onFailure, and the handler
 * resumes with the body or with an exception. Before resuming, onResponse stores any refreshed
 * hyusertoken header. If the body's text shows an expired session, it also logs out through the
 * SDK, blanks the saved login fields, posts a LogoutMessage and clears the stored
 * face-verification values. Each handler resumes once, so one instance serves one call.
 */
package com.syrino.ecs_c04.logic.network

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.CaseResponse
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
 *-------------------------------------------------------------------------------------------------
 * 文件名：
 *                                          CaseCallback
 * 功能描述：案件接口的回调，成功或者失败结果转入到协程
 *
 *-------------------------------------------------------------------------------------------------
 */
class CaseCallback(val continuation: Continuation<Any>) :
    Callback<CaseResponse> {
    //onResponse回调的时候执行
    override fun onResponse(call: Call<CaseResponse>, response: Response<CaseResponse>) {
        // Read once here, because this same value is both inspected below and passed to the
        // coroutine; Retrofit gives null for non-2xx statuses.
        val body: CaseResponse? = response.body()
        try {
            // The token is saved before the body is examined, so a refreshed token is kept even
            // when this response then triggers logout; a null or empty header leaves the stored
            // token as it was.
            val cookies: String? = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(cookies)) {
                val sp: SharedPreferences = LoginDao.sharedPreferences()
                val editor = sp.edit()
                editor.putString("hyusertoken", cookies)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // Matching runs on the body's toString text rather than on parsed fields, so it relies
            // on the model printing its code as code=...; a null body prints as "null", matches
            // neither marker and skips the logout.
            if ("$body".isNotEmpty()) {
                if ("$body".contains("code=4000001") || "$body"
                        .contains("鉴权失败")
                ) {
                    Log.d("FXT", "过期重登body:")
                    // 退出登陆
                    val api = HYClient.getModule(
                        ApiAuth::class.java
                    )

                    api.logout(null)


                    // 清空登陆信息
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)


                    // 发送EventBus
                    EventBus.getDefault().post(LogoutMessage())

                    //销毁保存的人脸照片
                    val faceUrl = LoginDao.sharedPreferences().getString(
                        "faceUrl", ""
                    )
                    // The remaining identity and verification keys are blanked only when a face
                    // URL was stored; if faceUrl is already empty, they keep their values.
                    if (!faceUrl.isNullOrEmpty()) {
                        val sp: SharedPreferences = LoginDao.sharedPreferences()
                        val editor = sp.edit()
                        editor.putString("faceUrl", "")
                        editor.apply()
                        val sp2: SharedPreferences = LoginDao.sharedPreferences()
                        val editor2 = sp2.edit()
                        editor2.putString("identificationCode", "")
                        editor2.apply()
                        val sp3: SharedPreferences = LoginDao.sharedPreferences()
                        val editor3 = sp3.edit()
                        editor3.putString("realName", "")
                        editor3.apply()
                        val sp4: SharedPreferences = LoginDao.sharedPreferences()
                        val editor4 = sp4.edit()
                        editor4.putString("aliyunFaceCheckEnable", "")
                        editor4.apply()
                        val sp5: SharedPreferences = LoginDao.sharedPreferences()
                        val editor5 = sp5.edit()
                        editor5.putString("aliyunVerifyMaterialAccessKeyId", "")
                        editor5.apply()
                        val sp6: SharedPreferences = LoginDao.sharedPreferences()
                        val editor6 = sp6.edit()
                        editor6.putString("aliyunVerifyMaterialRegionId", "")
                        editor6.apply()
                        val sp7: SharedPreferences = LoginDao.sharedPreferences()
                        val editor7 = sp7.edit()
                        editor7.putString("aliyunVerifyMaterialSceneId", "")
                        editor7.apply()
                        val sp8: SharedPreferences = LoginDao.sharedPreferences()
                        val editor8 = sp8.edit()
                        editor8.putString("aliyunVerifyMaterialSecret", "")
                        editor8.apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught; it is logged and control still reaches the
            // resume below.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // Resuming last means the awaiting coroutine continues only after the token and any
        // cleanup are already applied to preferences; a null body surfaces there as a
        // RuntimeException.
        if (body != null) continuation.resume(body) else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    //onFailure回调的时候执行
    override fun onFailure(call: Call<CaseResponse>, t: Throwable) {
        Log.d("FXT", "请求" + CaseResponse::class.java + " failure:" + t)
        // Connection errors and other failures that Retrofit reports go to the coroutine unchanged
        // and are thrown at its suspension point.
        continuation.resumeWithException(t)
    }

}
