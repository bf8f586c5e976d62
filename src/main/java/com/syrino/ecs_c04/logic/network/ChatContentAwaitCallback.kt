/*
 * Turns a Retrofit Callback for ChatContentResponse into the result of a suspended coroutine:
 * whichever of onResponse or onFailure Retrofit invokes resumes the stored Continuation once.
 * Before resuming, onResponse saves any hyusertoken response header into LoginDao's shared
 * preferences. It then scans the body's text for an auth-failure marker. On a match it calls
 * logout on HYClient's ApiAuth module, blanks the stored login and face-verification data and
 * posts a LogoutMessage. The body is still handed back afterwards.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.ChatContentResponse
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
 * Each instance serves one call only, because resuming the same Continuation a second time throws
 * IllegalStateException.
 */
class ChatContentAwaitCallback (
    private val continuation: Continuation<ChatContentResponse>
    ) : Callback<ChatContentResponse> {

    override fun onResponse(call: Call<ChatContentResponse>, response: Response<ChatContentResponse>) {
        // Retrofit returns null here for non-2xx responses or an empty body, so HTTP errors end in
        // the RuntimeException branch at the bottom.
        var body = response.body()
        try {
            //重设hyusertoken
            val header_hyusertoken = response.headers().get("hyusertoken")
            // TextUtils.isEmpty treats a missing header (null) and an empty value alike, so the
            // saved token is only ever replaced by a non-empty one.
            if (!TextUtils.isEmpty(header_hyusertoken)) {
                //重设token领域
                LoginDao.sharedPreferences().edit {
                    putString("hyusertoken", header_hyusertoken)
                }
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:${body}")
            // body is nullable, so a null body renders as "null"; that is non-empty but contains
            // neither marker, so nothing is cleared.
            if(body.toString().isNotEmpty()){
                val body_str = body.toString()
                //判断是否过期重登
                if(body_str.contains("code=4000001") || body_str.contains("鉴权失败")){
                    Log.d("FXT", "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java)
                        .logout(
                            null)
                    // Stored login fields are overwritten with empty strings and the user id with
                    // 0 rather than removed.
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)
                    // Subscribers are notified only after all the blanking calls above have
                    // returned.
                    EventBus.getDefault().post(LogoutMessage())

                    val aliyun_face_url = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The face-verification settings are cleared only when faceUrl is non-empty;
                    // otherwise they are left untouched.
                    if (!TextUtils.isEmpty(aliyun_face_url)) {
                        //重新设置配置领域
                        LoginDao.sharedPreferences().edit {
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
            // Only JsonSyntaxException is caught; after logging it, control still reaches the
            // resume below, and other exception types propagate out of onResponse.
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }

        // Resuming happens after the token and logout handling, so the awaiting coroutine gets the
        // body even when an auth failure forced a logout.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }
    }

    override fun onFailure(call: Call<ChatContentResponse>, t: Throwable) {
        // The Throwable from a network or request failure is rethrown unchanged in the awaiting
        // coroutine.
        Log.d("FXT", "请求${ChatContentResponse::class.java} failure:${t}")
        continuation.resumeWithException(t)
    }
}
