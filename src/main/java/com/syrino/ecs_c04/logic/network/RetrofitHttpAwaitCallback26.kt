/*
 * Adapts a Retrofit callback to a suspended coroutine, so the stored Continuation is resumed with
 * the response body or with an exception. Before resuming, onResponse saves a refreshed
 * hyusertoken header. If the body text signals an authentication failure, it logs out via the SDK,
 * clears the saved login fields and posts a LogoutMessage on the EventBus, and it still hands the
 * body back afterwards.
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

class RetrofitHttpAwaitCallback26(private val continuation: Continuation<Any>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val body = response.body()
        try {
            // Every response carrying a non-empty token header overwrites the saved token, even
            // one that is then handled as a session failure; apply() persists it asynchronously.
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                LoginDao.sharedPreferences().edit().putString("hyusertoken", token).apply()
                Log.d("FXT",  "已重新设置hyusertoken")
            }
            Log.d("FXT",  "body:"+body)
            // Matching is plain text on body.toString(). A null body becomes the string "null", so
            // it gets past this check but never triggers the logout branch.
            if (body.toString().isNotEmpty()){
                var string = body.toString()
                // Session expired: log out and clear the stored login data
                if (string.contains("code=4000001") || string.contains("鉴权失败")){
                    Log.d("FXT",  "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())
                    // The face-verification entries are reset only if a faceUrl is present. An
                    // empty or absent faceUrl leaves all of them as they were.
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    if (!faceUrl.isNullOrEmpty()) {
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
            Log.d("FXT", "重设token error:"+e.message)
            e.printStackTrace()
        }


        // Retrofit sets the body to null for non-2xx responses, so HTTP errors surface as this
        // RuntimeException rather than as the server's error payload.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }
    /**
     * Transport or conversion failures are passed to the caller unchanged as the Throwable that
     * the suspended call rethrows.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求" + Any::class.java + " failure:" + t)
        continuation.resumeWithException(t)
    }
}
