/*
 * Turns a Retrofit callback for a GetTrialCodeResponse request into a suspended coroutine result
 * by resuming the given Continuation once, either with the body or with an error. Before resuming,
 * onResponse stores any hyusertoken response header in LoginDao preferences. It then searches the
 * body's string form for an authorisation-failure marker. On a match it logs out through the
 * HYClient ApiAuth module, blanks the saved login fields through Repository, posts a LogoutMessage
 * on the default EventBus and clears more stored profile keys. Transport failures go straight to
 * onFailure.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse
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
 *头部带上用户返回的新token
 * 如果body体报token失效就认为登录失效
 *
 *4000001： 授权失败
 * */
class GetTrialCodeByMeetingIdCallback(private val continuation: Continuation<GetTrialCodeResponse>) :
    Callback<GetTrialCodeResponse> {
    override fun onResponse(
        call: Call<GetTrialCodeResponse>,
        response: Response<GetTrialCodeResponse>
    ) {
        // The body is read before the try so the final resume step still has it if the token
        // handling throws; Retrofit returns null here for non-2xx responses.
        val body = response.body()
        try {
            val hyUserToken = response.headers().get("hyusertoken")

            // A missing or empty header leaves the stored token as it is.
            if (!TextUtils.isEmpty(hyUserToken)) {
                LoginDao.sharedPreferences()
                    .edit { putString("hyusertoken", hyUserToken) }
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:" + body)

            // The marker test runs on the body's toString text. A null body becomes the text
            // "null", which passes the length test but contains neither marker.
            if (body.toString().length > 0) {

                val bodyMsg = body.toString()

                if (bodyMsg.contains("code=4000001") || bodyMsg.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")

                    // The SDK logout comes first, and the Repository fields are blanked before
                    // LogoutMessage is posted to subscribers.
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)

                    EventBus.getDefault().post(LogoutMessage())
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The extra profile keys are cleared only when a non-empty faceUrl was stored;
                    // each key is written in its own edit block.
                    if (faceUrl?.isNotEmpty() == true) {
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
            // Only JSON syntax errors are caught here. After logging, control falls through, so
            // the continuation is still resumed below.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // A body that matched the failure marker is still handed to the caller after the logout
        // work above.
        if (body != null) {
            continuation.resume(body)
        } else {
            // A null body, for example from an HTTP error status, reaches the suspended caller as
            // a thrown exception.
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(call: Call<GetTrialCodeResponse>, t: Throwable) {
        Log.d("FXT", "请求" + GetTrialCodeResponse::class.java + " failure:" + t)
        // Network or conversion failures resume the caller with the original throwable.
        continuation.resumeWithException(t)
    }
}
