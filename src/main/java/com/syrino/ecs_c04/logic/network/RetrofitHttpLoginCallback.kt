/*
 * Adapts the Retrofit callback for the EncryptResponse login request to a suspended coroutine,
 * resuming the given continuation once per call. A successful response first saves any non-empty
 * "hyusertoken" header to the login preferences. When the body text carries "code=4000001" or the
 * auth-failure message, the SDK is logged out, stored account fields are reset, a LogoutMessage is
 * broadcast and saved face-verification settings are blanked. The body or an error is then handed
 * back to the waiting coroutine.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.EncryptResponse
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
 * The continuation is private here and must belong to only one request, since resuming it twice
 * throws.
 */
class RetrofitHttpLoginCallback(private val continuation: Continuation<Any?>) :
    Callback<EncryptResponse> {
    override fun onResponse(call: Call<EncryptResponse>, response: Response<EncryptResponse>) {
        val body = response.body()

        // 使用try-catch处理可能的异常
        try {
            // 检查响应头中是否包含 "hyusertoken"
            val hyusertoken = response.headers().get("hyusertoken")

            // A null or empty header counts as absent, so the previously saved token is kept.
            if (!TextUtils.isEmpty(hyusertoken)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", hyusertoken)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:$body")
            // The auth-failure check is a substring search on toString output; a null body becomes
            // "null" and does not trigger logout.
            if (body.toString().isNotEmpty() && (body.toString().contains("code=4000001") || body.toString().contains("鉴权失败"))) {
                Log.d("FXT", "过期重登body:")
                // SDK logout runs before local state is reset: the password, file path, codes and
                // names become "" and the user id becomes 0.
                HYClient.getModule(ApiAuth::class.java).logout(null)
                Repository.saveLoginPassword("")
                Repository.saveFilePath("")
                Repository.saveUserCode("")
                Repository.saveDomainCode("")
                Repository.saveLoginName("")
                Repository.saveUserName("")
                Repository.saveUserId(0)
                // Broadcast only after the stored account values are already blank.
                EventBus.getDefault().post(LogoutMessage())
                //清空人脸登录数据
                //本地保存的faceUrl不为空
                val imageUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                // These face-login entries are blanked only if a saved faceUrl exists, each with a
                // separate edit.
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
            // Swallowing the parse error lets execution continue to the resume below, so the
            // coroutine still completes.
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
     * Failures are passed through unchanged, so the suspended login call rethrows the same
     * throwable.
     */
    override fun onFailure(call: Call<EncryptResponse>, t: Throwable) {
        Log.d("FXT", "请求${EncryptResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
