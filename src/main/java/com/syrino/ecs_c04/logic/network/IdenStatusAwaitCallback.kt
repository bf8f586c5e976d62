/*
 * Turns a Retrofit callback for IdenStatusResponse into a result for a suspended coroutine.
 * onResponse and onFailure both end by resuming the given continuation, with either the body or a
 * throwable. On a response, onResponse first stores a refreshed user token header in LoginDao's
 * shared preferences. If the body's text reports an auth failure, it logs out through the SDK,
 * clears login data via Repository, announces a LogoutMessage on EventBus and erases the
 * face-verification entries. A continuation can be resumed only once, so only one callback may run
 * for it.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.IdenStatusResponse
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

//定义一个实现了Callback接口的类，重写onResponse和onFailure方法
class IdenStatusAwaitCallback(private val continuation: Continuation<Any>) :
    Callback<IdenStatusResponse> {
    override fun onResponse(
        call: Call<IdenStatusResponse>,
        response: Response<IdenStatusResponse>
    ) {
        // This is null for non-success or empty responses. The same value drives both the auth
        // check and the final resume.
        val body = response.body()
        try {
            //在每次接收返回值时重置token
            val tokenC =  response.headers().get("hyusertoken")
            // A missing header (null) and an empty header value are both skipped by
            // TextUtils.isEmpty, which keeps the previous token.
            if (!TextUtils.isEmpty(tokenC)) {
                LoginDao.sharedPreferences().edit {
                    putString("hyusertoken", tokenC)
                }
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // When body is null this becomes the text "null", which never matches below. Detection
            // depends on the body's toString including text like code=4000001.
            val strBody = body.toString()
            if (strBody.isNotEmpty()) {
                //登陆失效重登录
                if (strBody.contains("code=4000001")||strBody.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    //登出并清理掉本地的登录信息
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    // The SDK logout happens first, then the stored credentials are emptied. The
                    // user id is set to 0. The LogoutMessage is posted last, so subscribers find
                    // the storage already cleared.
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
                    // The face-verification entries are wiped only if a faceUrl exists. Each key
                    // is written in a separate edit block and applied on its own.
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
            // This exception is swallowed after logging, so the continuation below is still
            // resumed.
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // The body is returned even when the session was just cleared. A missing body becomes a
        // RuntimeException, so null never reaches the caller.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * A transport or conversion failure resumes the coroutine with the original throwable, without
     * refreshing the token or clearing the session.
     */
    override fun onFailure(call: Call<IdenStatusResponse>, t: Throwable) {
        Log.d(
            "FXT",
            "请求" + IdenStatusResponse::class.java.toString() + " failure:" + t
        )
        continuation.resumeWithException(t)
    }
}
