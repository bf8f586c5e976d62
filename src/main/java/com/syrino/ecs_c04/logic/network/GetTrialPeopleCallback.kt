/*
 * Bridges a Retrofit TrialPeopleResponse request to a coroutine: the Continuation passed in is
 * resumed once, with the response body or with an exception. onResponse first saves a non-empty
 * hyusertoken header into LoginDao preferences. It then checks the body's text for an
 * authorisation-failure marker. When the marker is found, it logs out through the HYClient ApiAuth
 * module, empties the Repository login fields, posts LogoutMessage on the default EventBus and
 * wipes further stored profile keys. onFailure passes transport errors straight on.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse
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
class GetTrialPeopleCallback(private val continuation: Continuation<TrialPeopleResponse>) :
    Callback<TrialPeopleResponse> {
    override fun onResponse(
        call: Call<TrialPeopleResponse>,
        response: Response<TrialPeopleResponse>
    ) {
        // The body is captured outside the try so it is available for resuming even if the header
        // or logout steps throw; it is null for non-2xx responses.
        val body = response.body()
        try {
            val hyUserToken = response.headers().get("hyusertoken")

            // The token is overwritten only when the header is present and non-empty.
            if (!TextUtils.isEmpty(hyUserToken)) {
                LoginDao.sharedPreferences()
                    .edit { putString("hyusertoken", hyUserToken) }
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:" + body)

            // The marker is matched against the body's toString output, so the check depends on
            // that text containing "code=4000001" or the fixed phrase. A null body yields "null"
            // and matches neither.
            if (body.toString().length > 0) {

                val bodyMsg = body.toString()

                if (bodyMsg.contains("code=4000001") || bodyMsg.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")

                    // SDK logout runs first, then the saved credentials and user id are reset, and
                    // only then is LogoutMessage posted.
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
                    // The remaining profile keys are reset only if a faceUrl was previously saved,
                    // each through a separate edit call.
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
            // Only JsonSyntaxException is handled; it is logged, and execution continues so the
            // caller is still resumed.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // Even after a forced logout, the parsed body is returned to the caller.
        if (body != null) {
            continuation.resume(body)
        } else {
            // A missing body, such as on an error status code, is turned into an exception for the
            // caller.
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(call: Call<TrialPeopleResponse>, t: Throwable) {
        Log.d("FXT", "请求" + TrialPeopleResponse::class.java + " failure:" + t)
        // Transport or parsing failures resume the caller with the original throwable.
        continuation.resumeWithException(t)
    }
}
