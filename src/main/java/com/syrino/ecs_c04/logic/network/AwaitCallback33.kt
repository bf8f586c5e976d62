/*
 * Bridges a Retrofit Callback to a coroutine Continuation, so a suspended caller gets back either
 * the response body or an exception. Each response first saves any refreshed token sent in the
 * "hyusertoken" header. It then scans the body's string form for auth-failure markers. On a match
 * it logs out through the SDK, blanks the stored login fields and posts a LogoutMessage. Only
 * after that is the continuation resumed, and each of the two callback paths resumes it once.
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
 * Retrofit invokes exactly one of onResponse or onFailure per call, so the wrapped continuation is
 * resumed once per request.
 */
class AwaitCallback33<T>(private val continuation: Continuation<T>) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Retrofit returns a null body for non-2xx responses, so HTTP error statuses end in the
        // "response body is null" exception below.
        val body = response.body()
        try {
            var hyusertoken = response.headers()["hyusertoken"]
            // TextUtils.isEmpty treats both null and "" as empty, so when the header is absent the
            // stored token is left untouched.
            if(!TextUtils.isEmpty(hyusertoken)){
                //设置新的token
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", hyusertoken)
                editor.apply()
                Log.d("FXT","已重新设置hyusertoken")
            }
            Log.d("FXT","body:$body")
            // A null body yields length 0 and skips the auth check entirely.
            if((body?.toString()?.length ?:0) > 0){
                val str = body.toString()
                // The match runs on T's toString, so it only fires when that string includes the
                // literal text, e.g. a rendering such as "Result(code=4000001, ...)".
                if (str.contains("code=4000001") || str.contains("鉴权失败")){
                    //token过期重新登录
                    Log.d("FXT","过期重登body:")
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    // Posted only after every Repository field above has been blanked.
                    EventBus.getDefault().post(LogoutMessage())
                    // faceUrl acts as the gate: the face-related keys below are cleared only when
                    // a non-empty faceUrl is stored.
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    if(!faceUrl.isNullOrEmpty()){
                        val editor = LoginDao.sharedPreferences().edit()
                        editor.putString("faceUrl", "")
                        editor.apply()
                        val editor2 = LoginDao.sharedPreferences().edit()
                        editor2.putString("identificationCode", "")
                        editor2.apply()
                        val editor3 = LoginDao.sharedPreferences().edit()
                        editor3.putString("realName", "")
                        editor3.apply()
                        val editor4 = LoginDao.sharedPreferences().edit()
                        editor4.putString("aliyunFaceCheckEnable", "")
                        editor4.apply()
                        val editor5 = LoginDao.sharedPreferences().edit()
                        editor5.putString("aliyunVerifyMaterialAccessKeyId", "")
                        editor5.apply()
                        val editor6 = LoginDao.sharedPreferences().edit()
                        editor6.putString("aliyunVerifyMaterialRegionId", "")
                        editor6.apply()
                        val editor7 = LoginDao.sharedPreferences().edit()
                        editor7.putString("aliyunVerifyMaterialSceneId", "")
                        editor7.apply()
                        val editor8 = LoginDao.sharedPreferences().edit()
                        editor8.putString("aliyunVerifyMaterialSecret", "")
                        editor8.apply()
                    }
                }
            }
        }catch (e:JsonSyntaxException){
            Log.d("FXT","重设token error:" + e.message)
            e.printStackTrace()
        }
        // The body is delivered even when the auth-failure branch ran, so callers see that
        // response after logout has already been triggered.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.d("FXT","请求" + Any::class.java + " failure:" + t)
        // Network and I/O failures are rethrown to the caller at its suspension point.
        continuation.resumeWithException(t)
    }

}
