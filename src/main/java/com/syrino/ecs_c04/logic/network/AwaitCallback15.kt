/*
 * Bridges a Retrofit callback to a suspended coroutine by resuming the given continuation with the
 * response body or with an error. Each response first saves any non-empty "hyusertoken" header
 * into the login preferences. It then searches the body's string form for an
 * authentication-failure marker. On a match it logs out through the SDK auth module, blanks the
 * saved login data, posts a LogoutMessage and clears the keys grouped under faceUrl, all before
 * the continuation is resumed.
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

class AwaitCallback15(private val continuation: Continuation<Any>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Retrofit gives null here for non-2xx responses, so such a response ends in the exception
        // at the bottom rather than a value.
        val body = response.body()
        try {
            //response返回了新的token
            var mHyusertoken  = response.headers().get("hyusertoken")
            // isEmpty treats a missing header (null) and an empty value alike, so the stored token
            // is only replaced when the server actually sends one.
            if (!TextUtils.isEmpty(mHyusertoken)) {
                LoginDao.sharedPreferences().edit {
                    putString("hyusertoken", mHyusertoken)
                }
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:" + body.toString())

            // Matching works on the converted object's text, not on parsed fields: a body whose
            // toString contains "code=4000001" triggers the logout just as one containing the
            // Chinese failure text does.
            var  str = body.toString()
            //只要body里返回了鉴权失败，就退出登录

            if (str.length > 0) {
                if (str.indexOf("code=4000001") != -1 || str.indexOf("鉴权失败")!=-1) {

                    Log.d("FXT", "过期重登body:" )
                    // Logout runs before the continuation resumes, so the caller still receives
                    // this body after the session has already been cleared.
                    HYClient.getModule<ApiAuth>(ApiAuth::class.java).logout(null)

                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())

                    // The saved faceUrl gates the block below: with the default "" nothing is
                    // cleared, and only a non-empty value leads to all eight keys being blanked,
                    // each in its own edit.
                    var faceUrl =  LoginDao.sharedPreferences().getString("faceUrl", "")
                    if (faceUrl != null) {
                        if(faceUrl.length != 0){
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "faceUrl",
                                    ""
                                )
                            }
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "identificationCode",
                                    ""
                                )
                            }
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "realName",
                                    ""
                                )
                            }
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "aliyunFaceCheckEnable",
                                    ""
                                )
                            }
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "aliyunVerifyMaterialAccessKeyId",
                                    ""
                                )
                            }
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "aliyunVerifyMaterialRegionId",
                                    ""
                                )
                            }
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "aliyunVerifyMaterialSceneId",
                                    ""
                                )
                            }
                            LoginDao.sharedPreferences().edit {
                                putString(
                                    "aliyunVerifyMaterialSecret",
                                    ""
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // A JsonSyntaxException from the steps above is logged and swallowed, so the code
            // below still resumes the continuation.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // Every path resumes exactly once, so the suspended caller always gets either a non-null
        // body or a thrown error.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d("FXT", "请求" + Any::class.java.toString() + " failure:" + t)
        continuation.resumeWithException(t)
    }
}
