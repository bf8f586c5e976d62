/*
 * Adapts a Retrofit Callback<T> into a coroutine Continuation<T> so that the awaiting caller
 * receives either the body or an exception. Only one of onResponse and onFailure is called by
 * Retrofit, and that one resumes the continuation. Along the way onResponse persists a hyusertoken
 * header and inspects the body's text for an expired login. When expiry is found it runs the SDK
 * logout, empties Repository's login values, notifies subscribers with LogoutMessage and blanks
 * the saved face fields, then still returns the body.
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
 * 把Retrofit回调的结果交给协程的Continuation，
 * 同时保存响应头里的新token，并在登录过期时清空登录信息。
 */
class AwaitCallback2<T:Any>(val continuation: Continuation<T>) :
    Callback<T> {

    override fun onResponse(
        call: Call<T>,
        response: Response<T>
    ) {
        // body() is null for non-2xx status codes, where Retrofit holds the payload in errorBody;
        // that case ends in the RuntimeException below.
        var body = response.body()

        try {
            // Storing the token comes first and runs for every response, so a new token survives
            // even an expired or failed reply.
            val hyusertoken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(hyusertoken)) {
                LoginDao.sharedPreferences().edit {putString("hyusertoken", hyusertoken)}
                Log.d("FXT","已重新设置hyusertoken")
            }

            Log.d("FXT","body:${body}")

            //处理重新登录的逻辑
            if(body.toString().isNotEmpty()){
                // Detection relies on T's toString containing code=4000001 or the failure phrase.
                // Types whose toString omits these fields never trigger the logout, and a null
                // body prints as "null".
                val toString = body.toString()
                if (toString.contains("code=4000001")
                    ||toString.contains("鉴权失败")) {//如果返回的是4000001代表过期了，需要重新登录
                    Log.d("FXT","过期重登body:")

                    // 执行登出
                    HYClient.getModule(ApiAuth::class.java).logout(null)

                    // Each login value is written back as an empty string, and the user id as 0.
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    // 重置用户Code
                    Repository.saveUserCode("")
                    // 重置区域Code
                    Repository.saveDomainCode("")
                    //清空上次登录的用户名
                    Repository.saveLoginName("")
                    //清空旧的登录用户名
                    Repository.saveUserName("")
                    // 清空旧的登录用户id
                    Repository.saveUserId(0)

                    // Subscribers are notified while the face keys still hold their old values,
                    // since those are cleared after this post.
                    EventBus.getDefault().post(LogoutMessage())//发送

                    //=================================已有人脸信息，需要清空==========================================
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The eight face keys are reset only if faceUrl is non-empty. Each edit call
                    // applies its change separately.
                    if (faceUrl?.isNotEmpty() == true) {   //faceUrl不为空，说明有人脸需要清空
                        LoginDao.sharedPreferences().edit {putString("faceUrl", "")}
                        LoginDao.sharedPreferences().edit {putString("identificationCode", "")}
                        LoginDao.sharedPreferences().edit {putString("realName", "")}
                        LoginDao.sharedPreferences().edit {putString("aliyunFaceCheckEnable", "")}
                        LoginDao.sharedPreferences().edit {putString("aliyunVerifyMaterialAccessKeyId", "")}
                        LoginDao.sharedPreferences().edit {putString("aliyunVerifyMaterialRegionId", "")}
                        LoginDao.sharedPreferences().edit {putString("aliyunVerifyMaterialSceneId", "")}
                        LoginDao.sharedPreferences().edit {putString("aliyunVerifyMaterialSecret", "")}
                    }
                }

            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT","重设token error:${e.message}")
            // Only this exception type is handled; any other one propagates out before the
            // continuation is resumed.
            e?.printStackTrace()
        }

        // Expired-login bodies are still delivered as results, while a null body surfaces as an
        // exception in the caller.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // The log names java.lang.Object, because Any::class.java cannot reflect the erased T.
        Log.d("FXT","请求"+Any::class.java+" failure:"+t)
        // Network-level failures are passed to the awaiting coroutine unchanged.
        continuation.resumeWithException(t)
    }
}
