/*
 * Resumes a coroutine that waits on a ModifyTrialResponse request, using Retrofit's onResponse and
 * onFailure to complete the stored continuation. A successful response first has its hyusertoken
 * header persisted. The body's text is then searched for the code=4000001 or 鉴权失败 marker, and a
 * match triggers SDK logout, clearing of Repository login fields, a LogoutMessage on the EventBus
 * and conditional blanking of face preferences.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.ModifyTrialResponse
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

class SendPartyMsgAwaitCallback(private val continuation: Continuation<ModifyTrialResponse>) :
    Callback<ModifyTrialResponse> {

    override fun onResponse(call: Call<ModifyTrialResponse>, response: Response<ModifyTrialResponse>) {
        val body = response.body()
        try {
            // Runs before any marker check, so a non-empty header overwrites the saved token
            // whether or not this response later triggers logout.
            val hyusertoken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(hyusertoken)) {
                LoginDao.sharedPreferences().edit().putString("hyusertoken", hyusertoken).apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:$body")
            // Matching is plain substring search on toString(); for a null body the text is
            // "null", neither marker is present, and control falls through to the null handling
            // below.
            val strBody = body.toString()
            if (strBody.isNotEmpty()) {
                if (strBody.contains("code=4000001") || strBody.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java).logout(null)

                    // 退出登录,清空数据
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    // The user id is reset to 0, while the other Repository fields are reset to
                    // empty strings.
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The identity and verification keys are cleared only if faceUrl currently
                    // holds a non-empty value; otherwise they are left untouched.
                    if (!faceUrl.isNullOrEmpty()) {
                        LoginDao.sharedPreferences().edit().putString("faceUrl", "").apply()
                        LoginDao.sharedPreferences().edit().putString("identificationCode", "").apply()
                        LoginDao.sharedPreferences().edit().putString("realName", "").apply()

                        //Preference删除
                        LoginDao.sharedPreferences().edit().putString("aliyunFaceCheckEnable", "").apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialAccessKeyId", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialRegionId", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSceneId", "")
                            .apply()
                        LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSecret", "")
                            .apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }

        // A non-null body resumes the caller normally even when it carried an authentication
        // failure, so callers see that response alongside the LogoutMessage; a null body resumes
        // with a RuntimeException.
        if (body != null)
            continuation.resume(body)
        else
            continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * Passes the Retrofit failure straight to the continuation, so the awaiting coroutine throws
     * that same Throwable.
     */
    override fun onFailure(call: Call<ModifyTrialResponse>, t: Throwable) {
        Log.d("FXT", "请求${ModifyTrialResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
