/*
 * Generic bridge from a Retrofit Callback<T> to a coroutine Continuation<T>, so any response type
 * can be awaited as a suspended value. Retrofit calls onResponse or onFailure, and whichever runs
 * resumes the continuation. onResponse first stores a hyusertoken header if one is present. It
 * then checks the body's string form for an expired-login marker; on a match it logs out, clears
 * saved login and face data, and posts LogoutMessage before handing the body back.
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
class AwaitCallback<T:Any>(val continuation: Continuation<T>) :
    Callback<T> {

    override fun onResponse(
        call: Call<T>,
        response: Response<T>
    ) {
        // For non-2xx responses Retrofit returns null here, which later becomes the
        // RuntimeException.
        var body = response.body()

        try {
            // The header is saved regardless of status code or body, before the expiry check, so
            // even a failed response can refresh the stored token.
            val hyusertoken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(hyusertoken)) {
                LoginDao.sharedPreferences().edit {putString("hyusertoken", hyusertoken)}
                Log.d("FXT","已重新设置hyusertoken")
            }
            Log.d("FXT","body:${body}")

            //处理重新登录的逻辑
            if(body.toString().isNotEmpty()){
                // The check only sees T's toString output, so it fires only for types whose text
                // contains code=4000001 or the failure phrase. A null body yields "null" and never
                // matches.
                val toString = body.toString()
                if (toString.contains("code=4000001")
                    ||toString.contains("鉴权失败")) {//如果返回的是4000001代表过期了，需要重新登录
                    Log.d("FXT","过期重登body:")

                    // 执行登出
                    HYClient.getModule(ApiAuth::class.java).logout(null)

                    // Repository fields are reset to empty strings and user id 0 instead of being
                    // deleted.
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

                    // Posting happens before the face data is cleared, so an immediate subscriber
                    // can still see the old face keys.
                    EventBus.getDefault().post(LogoutMessage())//发送

                    //=================================已有人脸信息，需要清空==========================================
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // Blanking is skipped when faceUrl is null or empty, even if other face keys
                    // hold values. Each of the eight writes is its own apply.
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
            // Other exception types are not caught and escape onResponse without resuming the
            // continuation.
            e?.printStackTrace()
        }

        // A non-null body is returned even after the logout cleanup above. Null turns into an
        // exception at the suspension point.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(
            RuntimeException("response body is null")
        )
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Any::class.java prints java.lang.Object, not the request's type, because T is not
        // available at runtime.
        Log.d("FXT","请求"+Any::class.java+" failure:"+t)
        continuation.resumeWithException(t)
    }
}
