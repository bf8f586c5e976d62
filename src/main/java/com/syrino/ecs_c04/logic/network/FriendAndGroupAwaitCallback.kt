/*
 * Resumes a suspended coroutine with a FriendAndGroupResponse from a Retrofit Callback, handling
 * the response the same way as for chat content. onResponse first stores a non-empty hyusertoken
 * header in LoginDao's preferences. It then checks the body's toString text for "code=4000001" or
 * the Chinese auth-failure text, and on a match logs out through HYClient, blanks saved login
 * fields, posts a LogoutMessage and clears face-verification settings. Finally it resumes with the
 * body, or with an exception when the body is null. onFailure resumes with the Retrofit Throwable.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.FriendAndGroupResponse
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
 * One instance per request, since a Continuation may be resumed at most once.
 */
class FriendAndGroupAwaitCallback (
    private val continuation: Continuation<FriendAndGroupResponse>
    ) : Callback<FriendAndGroupResponse> {

    override fun onResponse(call: Call<FriendAndGroupResponse>, response: Response<FriendAndGroupResponse>) {
        // Null for unsuccessful HTTP responses, which therefore surface as the "response body is
        // null" exception.
        var body = response.body()
        try {
            //重设hyusertoken
            val header_hyusertoken = response.headers().get("hyusertoken")
            // A null or empty header leaves the previously saved token in place.
            if (!TextUtils.isEmpty(header_hyusertoken)) {
                //重设token领域
                LoginDao.sharedPreferences().edit {
                    putString("hyusertoken", header_hyusertoken)
                }
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:${body}")
            // A null body still passes this check as the text "null", but matches neither marker.
            if(body.toString().isNotEmpty()){
                // A substring test on the rendered body; for example, a body whose toString
                // contains code=4000001 in any field triggers the logout path.
                val body_str = body.toString()
                //判断是否过期重登
                if(body_str.contains("code=4000001") || body_str.contains("鉴权失败")){
                    Log.d("FXT", "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java)
                        .logout(
                            null)
                    // Blanks saved credentials and profile fields; user id is reset to 0.
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    // Posted to the default EventBus after the Repository fields are blanked.
                    EventBus.getDefault().post(LogoutMessage())

                    val aliyun_face_url = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The eight face-verification keys are reset only when a face URL was stored.
                    if (!TextUtils.isEmpty(aliyun_face_url)) {
                        //重新设置配置领域
                        LoginDao.sharedPreferences().edit {
                            // Every key is written in its own edit transaction, each applied
                            // asynchronously.
                            putString("faceUrl", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("identificationCode", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("realName", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunFaceCheckEnable", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialAccessKeyId", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialRegionId", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSceneId", "")
                        }
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSecret", "")
                        }
                    }

                }
            }
        } catch (e: JsonSyntaxException) {
            // Caught exceptions are logged and swallowed, so the result is still delivered below.
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }

        // Exactly one resume path runs per response: the body, or a RuntimeException when it is
        // null.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    override fun onFailure(call: Call<FriendAndGroupResponse>, t: Throwable) {
        // Connection errors and cancellations arrive here and propagate to the caller unchanged.
        Log.d("FXT", "请求${FriendAndGroupResponse::class.java} failure:${t}")
        continuation.resumeWithException(t)
    }
}
