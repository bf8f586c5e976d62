/*
 * Turns a Retrofit callback for the trial-meet update request into the result of a suspended
 * coroutine, resuming the supplied continuation once per call. Before resuming, onResponse stores
 * any refreshed "hyusertoken" header in the login preferences. If the body's string form shows an
 * auth failure, it logs out through the SDK, blanks the saved credentials, posts a LogoutMessage
 * and wipes stored face-login fields. The caller then gets the body, a RuntimeException when the
 * body is null, or the network failure from onFailure.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A continuation can be resumed only once, so each instance must be handed to a single enqueued
 * call.
 */
class RetrofitHttpInsertTrialMeetCallback(val continuation: Continuation<Any?>) :
    Callback<UpdateTrialMeetResponse> {
    override fun onResponse(call: Call<UpdateTrialMeetResponse>, response: Response<UpdateTrialMeetResponse>) {
        val body = response.body()

        // 使用try-catch处理可能的异常
        try {
            // 检查响应头中是否包含 "hyusertoken"
            val hyusertoken = response.headers().get("hyusertoken")

            // TextUtils.isEmpty is true for both null and "", so a response without the header
            // leaves the stored token unchanged.
            if (!TextUtils.isEmpty(hyusertoken)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", hyusertoken)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:$body")
            // Detection works on the toString text of the body; a null body prints as "null",
            // which matches neither marker and so skips logout.
            if (body.toString().length > 0 && (body.toString().contains("code=4000001") || body.toString().contains("鉴权失败"))) {
                Log.d("FXT", "过期重登body:")
                // The SDK session is logged out first, then each saved login field is reset to ""
                // and the user id to 0.
                HYClient.getModule(ApiAuth::class.java).logout(null)
                Repository.saveLoginPassword("")
                Repository.saveFilePath("")
                Repository.saveUserCode("")
                Repository.saveDomainCode("")
                Repository.saveLoginName("")
                Repository.saveUserName("")
                Repository.saveUserId(0)
                // The LogoutMessage is posted only after the Repository fields have been blanked.
                EventBus.getDefault().post(LogoutMessage())
                //清空人脸登录数据
                //本地保存的faceUrl不为空
                val imageUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                // Face-login keys are cleared only when a faceUrl had been saved, and each key is
                // written in its own edit.
                if (!imageUrl.isNullOrEmpty()){
                    LoginDao.sharedPreferences().edit { putString("faceUrl","") }
                    LoginDao.sharedPreferences().edit { putString("identificationCode","") }
                    LoginDao.sharedPreferences().edit { putString("realName","") }
                    LoginDao.sharedPreferences().edit { putString("aliyunFaceCheckEnable","") }
                    LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialAccessKeyId","") }
                    LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialRegionId","") }
                    LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialSceneId","") }
                    LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialSecret","") }
                }
            }
        } catch (e: JsonSyntaxException) {
            // 处理异常，避免闪退
            Log.d("FXT", "重设token error:" + e.message)
            // Only JsonSyntaxException is caught here; after logging, control still reaches the
            // resume below, so the caller is not left suspended.
            e.printStackTrace()
        }

        // 有响应体则返回，否则以异常恢复
        if (body != null) continuation.resume(body) else continuation.resumeWithException(
            RuntimeException(
                "response body is null"
            )
        )
    }

    /**
     * Transport or conversion errors resume the caller with the same throwable, which the
     * suspended call then throws.
     */
    override fun onFailure(call: Call<UpdateTrialMeetResponse>, t: Throwable) {
        Log.d("FXT", "请求${UpdateTrialMeetResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
