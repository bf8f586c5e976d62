/*
 * Turns a Retrofit callback into a coroutine result by resuming the given continuation with the
 * response body, or with an exception. Each response first saves a non-empty refreshed token from
 * the hyusertoken header. It then checks the body's text for an auth-failure marker. On a match it
 * logs out through the SDK, blanks the saved login fields, posts a LogoutMessage and clears stored
 * identity keys. The caller is resumed only after this, so it still receives the body even after a
 * forced logout.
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
 * Each path through onResponse and onFailure resumes the continuation exactly once, which a
 * continuation requires.
 */
class RetrofitHttpAwaitCallback22(private val continuation: Continuation<Any>) : Callback<Any> {

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Retrofit returns a null body for non-2xx responses, so HTTP errors end in the
        // RuntimeException branch below rather than in onFailure.
        val body = response.body()
        try {
            val token = response.headers().get("hyusertoken")
            // TextUtils.isEmpty treats a missing header (null) and an empty value alike, so the
            // stored token is replaced only by a non-empty one.
            if (!TextUtils.isEmpty(token)) {
                LoginDao.sharedPreferences().edit().putString("hyusertoken", token).apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            // A null body prints as "null", so this test passes, but neither marker matches and no
            // logout runs.
            if (body.toString().isNotEmpty()){
                Log.d("FXT", "body:$body")
                // expired or rejected login: log out and clear the stored login data
                if (body.toString().contains("code=4000001") || body.toString().contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    // The logout is given no callback and its outcome is not awaited, so the local
                    // clearing below runs whatever it returns.
                    HYClient.getModule(ApiAuth::class.java).logout(null)

                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")

                    Repository.saveUserCode( "")
                    Repository.saveDomainCode("")

                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId( 0)

                    val message = LogoutMessage()
                    // The event is posted after the Repository fields are blanked, so subscribers
                    // that read the saved login already see it cleared.
                    EventBus.getDefault().post(message)

                    val faceUrl =
                        LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The identity keys are cleared only when a face URL was stored; with an empty
                    // faceUrl they are left unchanged.
                    if (!faceUrl.isNullOrEmpty()) {
                        ///证件url
                        LoginDao.sharedPreferences().edit().putString("faceUrl", "")
                            .apply()
                        ///证件号
                        LoginDao.sharedPreferences().edit().putString("identificationCode", "")
                            .apply()
                        ////真实姓名
                        LoginDao.sharedPreferences().edit().putString("realName", "").apply()
                        ///是否开启
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunFaceCheckEnable", "").apply()

                        // Each key gets its own edit().apply(), which updates the in-memory values
                        // at once and writes to disk asynchronously.
                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialAccessKeyId", "").apply()

                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialRegionId", "").apply()

                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialSceneId", "").apply()

                        LoginDao.sharedPreferences().edit()
                            .putString("aliyunVerifyMaterialSecret", "").apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }
        // Cleanup always finishes before this point, so a caller that is still resumed with the
        // body must handle the failure content itself.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    /**
     * Transport failures such as no connection, timeouts or cancellation arrive here, and the
     * throwable is rethrown unchanged at the suspension point.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
