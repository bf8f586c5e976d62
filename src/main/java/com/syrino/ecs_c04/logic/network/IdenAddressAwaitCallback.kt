/*
 * Turns a Retrofit callback for IdenAddressResponse into a result for a suspended coroutine.
 * onResponse and onFailure both finish by resuming the continuation passed in, so the waiting
 * coroutine wakes with either the body or an exception. Before resuming, onResponse saves any
 * refreshed user token header into LoginDao's shared preferences. When the body's text shows an
 * auth failure, it also logs out through the SDK, blanks the saved login fields, posts a
 * LogoutMessage and wipes the face-verification keys. Only one of the two callbacks may run per
 * continuation, because a continuation can be resumed only once.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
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

//定义一个实现了Callback接口的类，重写onResponse和onFailure方法
class IdenAddressAwaitCallback(private val continuation: Continuation<Any>) :
    Callback<IdenAddressResponse> {
    override fun onResponse(
        call: Call<IdenAddressResponse>,
        response: Response<IdenAddressResponse>
    ) {
        // body is null for unsuccessful or empty responses. It is read once and used both for the
        // auth check and for resuming.
        val body = response.body()
        try {
            //在每次接收返回值时重置token
            val tokenC =  response.headers().get("hyusertoken")
            // TextUtils.isEmpty is true for null and for "", so a response without the header
            // leaves the stored token as it was.
            if (!TextUtils.isEmpty(tokenC)) {
                LoginDao.sharedPreferences().edit {
                    putString("hyusertoken", tokenC)
                }
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // A null body turns into the text "null" here, so the check below runs but cannot
            // match. The match relies on the body's toString output containing text such as
            // code=4000001.
            val strBody = body.toString()
            if (strBody.isNotEmpty()) {
                //登陆失效重登录
                if (strBody.contains("code=4000001")||strBody.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    //登出并清理掉本地的登录信息
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    // Login fields are blanked after the SDK logout and before LogoutMessage is
                    // posted, so event subscribers already see emptied storage. The user id is
                    // reset to 0 instead of an empty string.
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())

                    //清除实名认证人脸识别相关的信息
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl","")
                    // The face-verification keys are cleared only when a faceUrl is stored. Each
                    // key gets its own edit block, so each one is applied separately.
                    if (!faceUrl.isNullOrEmpty()){
                        LoginDao.sharedPreferences().edit{
                            putString("faceUrl","")
                        }
                        LoginDao.sharedPreferences().edit{
                            putString("identificationCode","")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("realName","")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunFaceCheckEnable","")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialAccessKeyId","")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialRegionId","")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSceneId","")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSecret","")
                        }
                    }

                }
            }
        } catch (e: JsonSyntaxException) {
            // The exception is only logged, so control still reaches the resume below.
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // The body is delivered even after a forced logout. A null body becomes a
        // RuntimeException, so callers never receive null.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * Network or conversion failures skip the token refresh and the logout handling, and resume
     * the coroutine with the original throwable.
     */
    override fun onFailure(call: Call<IdenAddressResponse>, t: Throwable) {
        Log.d(
            "FXT",
            "请求" + IdenAddressResponse::class.java.toString() + " failure:" + t
        )
        continuation.resumeWithException(t)
    }
}
