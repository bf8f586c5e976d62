/*
 * Bridges a Retrofit call that returns an UpdateTrialMeetResponse into a suspended coroutine.
 * Retrofit invokes onResponse or onFailure, and each of them resumes the stored continuation. On a
 * response, any refreshed "hyusertoken" header is first saved in LoginDao's shared preferences.
 * The body's text is then scanned for an expired-session marker; if one is found, the SDK session
 * is logged out, the saved login data is blanked through Repository, and a LogoutMessage is
 * posted. Only after this side work does the coroutine resume, with the body or with a failure.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse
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

class UpdateTrialMeetAwaitCallback(private val continuation: Continuation<UpdateTrialMeetResponse>): Callback<UpdateTrialMeetResponse?> {
    override fun onResponse(call: Call<UpdateTrialMeetResponse?>, response: Response<UpdateTrialMeetResponse?>) {
            // The body is read once, so the same nullable value drives both the session check and
            // the final resume.
            val body = response.body()
            try {
                val headers: Headers = response.headers()
                val hyusertoken = headers["hyusertoken"]
                // A missing header gives null and an empty header gives "". TextUtils.isEmpty
                // treats both as empty, so the stored token is only overwritten by a non-empty
                // value.
                if (!TextUtils.isEmpty(hyusertoken)) {
                    val edit = LoginDao.sharedPreferences().edit()
                    edit.putString("hyusertoken", hyusertoken)
                    edit.apply()
                    Log.d("FXT", "已重新设置hyusertoken")
                }
                Log.d("FXT", "body:" + body)
                // For a null body, toString gives "null". That text passes this test, and the
                // marker search below then finds no match.
                if (body.toString().isNotEmpty()) {
                    val bodyStr = body.toString()
                    // The match is made on text, so it only fires if the response's toString
                    // prints the code as "code=4000001" or includes the authentication-failure
                    // phrase.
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
                        // The user id is numeric, so it is reset to 0 instead of being set to an
                        // empty string.
                        Repository.saveUserId(0)
                        // Other components are told of the forced logout on the thread that
                        // delivered this Retrofit callback.
                        EventBus.getDefault().post(LogoutMessage())
                        // The face-verification entries are cleared only when a non-empty faceUrl
                        // is stored. Otherwise the keys below are left as they are.
                        if(!LoginDao.sharedPreferences().getString("faceUrl","").isNullOrEmpty()){
                            //若存在faceUrl，则清除人脸认证相关信息
                            run {
                                // Each key gets its own editor and apply(), which saves the change
                                // asynchronously. Each value is set to "" rather than removed.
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
                // The error is logged and swallowed, so a parse error during the token handling
                // cannot stop the coroutine from resuming below.
                Log.d("FXT", "重设token error:" + e.message)

                e.printStackTrace()
            }
            // This branch runs in every case, so the caller is always resumed: with the body, or
            // with a RuntimeException when Retrofit gives no body, as it does for non-2xx
            // responses.
            if (body != null) {
                continuation.resumeWith(Result.success(body))
            } else {
                continuation.resumeWith(Result.failure(RuntimeException("response body is null")))
            }
        }

    /**
     * Network errors and conversion errors arrive here. The throwable is passed on unchanged, so
     * the awaiting caller sees it thrown.
     */
    override fun onFailure(call: Call<UpdateTrialMeetResponse?>, t: Throwable) {
        //获取当前class的名字
        Log.d("FXT", "请求" + UpdateTrialMeetResponse::class.java.toString() +" failure:"+ t)
        continuation.resumeWith(Result.failure(t))
    }
}
