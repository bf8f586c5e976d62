/*
 * Bridges a Retrofit callback to a suspended coroutine by resuming the held continuation with the
 * response body or with an exception. On each response, any "hyusertoken" header is first stored
 * in LoginDao's shared preferences. The body's string form is then scanned for an
 * authentication-failure marker, and a match triggers a full logout and wipe of stored login data.
 * The continuation is resumed only after this side work.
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
 * Retrofit calls only one of onResponse or onFailure per call, and each path below resumes the
 * continuation exactly once.
 */
public class RetrofitHttpAwaitCallback17(private val continuation: Continuation<Any?>) : Callback<Any?> {

    /**
     * The body is read outside the try block so it is still available for the final resume even
     * after a caught JsonSyntaxException.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val body = response.body()

        try {
            val headers = response.headers()
            val hyusertoken = headers["hyusertoken"]
            // An absent header gives null, and TextUtils.isEmpty treats null and "" alike, so the
            // stored token changes only when a non-empty one arrives.
            if (!TextUtils.isEmpty(hyusertoken)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", hyusertoken)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // For a null body, Kotlin's toString yields "null", which is non-empty, so the marker
            // scan still runs and finds no match.
            if (body.toString().isNotEmpty()) {
                val body2 = body.toString()
                // authentication expired: log out and clear the stored login data
                if (body2.contains("code=4000001") || body2.contains("鉴权失败")) {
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
                    // Face and verification keys are blanked only when a face URL is stored. Each
                    // key gets its own editor and apply and is set to "" rather than removed.
                    if (!faceUrl.isNullOrEmpty()) {
                        var editor = LoginDao.sharedPreferences().edit()
                        editor.putString("faceUrl", "")
                        editor.apply()
                        editor = LoginDao.sharedPreferences().edit()
                        editor.putString("identificationCode", "")
                        editor.apply()
                        editor = LoginDao.sharedPreferences().edit()
                        editor.putString("realName", "")
                        editor.apply()
                        editor = LoginDao.sharedPreferences().edit()
                        editor.putString("aliyunFaceCheckEnable", "")
                        editor.apply()
                        //删除阿里云密钥
                        editor = LoginDao.sharedPreferences().edit()
                        editor.putString("aliyunVerifyMaterialAccessKeyId", "")
                        editor.apply()

                        editor = LoginDao.sharedPreferences().edit()
                        editor.putString("aliyunVerifyMaterialRegionId", "")
                        editor.apply()

                        editor = LoginDao.sharedPreferences().edit()
                        editor.putString("aliyunVerifyMaterialSceneId", "")
                        editor.apply()

                        editor = LoginDao.sharedPreferences().edit()
                        editor.putString("aliyunVerifyMaterialSecret", "")
                        editor.apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // Retrofit gives a null body for non-2xx responses, so those reach the caller as a
        // RuntimeException.
        if (null != body) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    /**
     * The failure is thrown at the caller's suspension point.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        Log.d("FXT", "请求" + Any::class.java + " failure:" + t)
        continuation.resumeWithException(t)
    }
}
