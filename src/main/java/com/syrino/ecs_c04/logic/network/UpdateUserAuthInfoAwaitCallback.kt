/*
 * Resumes a coroutine that is waiting on a Retrofit call returning a FaceCheckResponse. onResponse
 * first saves any new "hyusertoken" header into LoginDao's shared preferences. It then checks the
 * body's text for a session-expired marker; on a match, it logs out of the SDK, blanks the stored
 * login fields, posts a LogoutMessage, and wipes the face-verification keys. Whatever happens, it
 * then resumes the continuation with the body, or with a failure if the body is null. onFailure
 * forwards transport errors to the same continuation.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import okhttp3.Headers
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.Result
import kotlin.coroutines.Continuation

class UpdateUserAuthInfoAwaitCallback(private val continuation: Continuation<FaceCheckResponse>): Callback<FaceCheckResponse?> {
    override fun onResponse(call: Call<FaceCheckResponse?>, response: Response<FaceCheckResponse?>) {
            // The body is read once and reused by both the logout check and the resume at the end.
            val body = response.body()
            try {
                val headers: Headers = response.headers()
                val hyusertoken = headers["hyusertoken"]
                // A header that is absent (null) or empty ("") leaves the stored token unchanged.
                if (!TextUtils.isEmpty(hyusertoken)) {
                    val edit = LoginDao.sharedPreferences().edit()
                    edit.putString("hyusertoken", hyusertoken)
                    edit.apply()
                    Log.d("FXT", "已重新设置hyusertoken")
                }
                Log.d("FXT", "body:" + body)
                // A null body prints as "null", so this check passes, but neither marker below can
                // match it.
                if (body.toString().isNotEmpty()) {
                    val bodyStr = body.toString()
                    // The check relies on the FaceCheckResponse string form exposing
                    // "code=4000001" or the authentication-failure text. A change to its toString
                    // would silence this check.
                    if (bodyStr.contains("code=4000001") || bodyStr.contains("鉴权失败")) {
                        Log.d("FXT", "过期重登body:")
                        //退出登录
                        HYClient.getModule(ApiAuth::class.java).logout(null)
                        Repository.saveLoginPassword("")
                        Repository.saveFilePath("")
                        Repository.saveUserCode("")
                        Repository.saveDomainCode("")
                        Repository.saveLoginName("")
                        Repository.saveUserName("")
                        // The user id is numeric, so it is cleared to 0 instead of an empty
                        // string.
                        Repository.saveUserId(0)
                        // Subscribers receive the LogoutMessage on whichever thread Retrofit used
                        // for this callback.
                        EventBus.getDefault().post(LogoutMessage())
                        // getString falls back to "" when faceUrl is missing. Either a missing or
                        // an empty value skips the clearing of all eight keys.
                        if(!LoginDao.sharedPreferences().getString("faceUrl","").isNullOrEmpty()){
                            //若存在faceUrl，则清除人脸认证相关信息
                            run {
                                // Each key is written with a separate editor and apply() call,
                                // which saves asynchronously. Each value is set to "" rather than
                                // removed.
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("faceUrl", "")
                                edit.apply()
                            }
                            run {
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("identificationCode", "")
                                edit.apply()
                            }
                            run {
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("realName", "")
                                edit.apply()
                            }

                            run {
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("aliyunFaceCheckEnable", "")
                                edit.apply()
                            }
                            run {
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("aliyunVerifyMaterialAccessKeyId", "")
                                edit.apply()
                            }
                            run {
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("aliyunVerifyMaterialRegionId", "")
                                edit.apply()
                            }
                            run {
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("aliyunVerifyMaterialSceneId", "")
                                edit.apply()
                            }
                            run {
                                val edit = LoginDao.sharedPreferences().edit()
                                edit.putString("aliyunVerifyMaterialSecret", "")
                                edit.apply()
                            }
                        }
                    }
                }
            } catch (e: JsonSyntaxException) {
                // The exception is caught, so a failure here still lets the code below resume the
                // coroutine.
                Log.d("FXT", "重设token error:" + e.message)

                e.printStackTrace()
            }
            // Every onResponse reaches this point. A missing body, as for non-2xx replies, becomes
            // a RuntimeException for the caller.
            if (body != null) {
                continuation.resumeWith(Result.success(body))
            } else {
                continuation.resumeWith(Result.failure(RuntimeException("response body is null")))
            }
        }

    /**
     * The throwable from Retrofit is passed on as is, so the suspended caller gets it rethrown.
     */
    override fun onFailure(call: Call<FaceCheckResponse?>, t: Throwable) {
        //获取当前class的名字
        Log.d("FXT", "请求" + FaceCheckResponse::class.java.toString() +" failure:"+ t)
        continuation.resumeWith(Result.failure(t))
    }
}
