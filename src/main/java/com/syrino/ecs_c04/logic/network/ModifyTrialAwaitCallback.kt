/*
 * Turns the Retrofit callback for a ModifyTrialResponse request into the result of a suspended
 * coroutine. onResponse first saves any refreshed hyusertoken header. It then looks for an
 * auth-failure marker in the body's text; if one is found, it logs the user out and clears the
 * stored login and face-verification data. Last, it resumes the continuation with the body, or
 * with an exception when the body is null. onFailure resumes with the transport error.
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

/**
 * The continuation must be resumed exactly once; each path through onResponse and onFailure ends
 * in a single resume call.
 */
class ModifyTrialAwaitCallback(private val continuation: Continuation<ModifyTrialResponse>) :
    Callback<ModifyTrialResponse> {
    override fun onResponse(
        call: Call<ModifyTrialResponse>,
        response: Response<ModifyTrialResponse>
    ) {
        // For a non-2xx reply Retrofit gives a null body, which reaches the null branch at the
        // bottom.
        val body = response.body()
        try {
            /*====================开始：重新设置token========================*/
            val hyusertoken = response.headers()["hyusertoken"]
            // The token is stored before the expiry check, so a header sent with an auth-failure
            // reply is still saved and then left as is by the cleanup.
            if (!TextUtils.isEmpty(hyusertoken)) {
                LoginDao.sharedPreferences().edit().putString("hyusertoken", hyusertoken).apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            /*=====================结束：重新设置token=======================*/
            Log.d("FXT", "body:$body")
            // The marker search runs on the body's toString text, so the code field must appear in
            // that text exactly as "code=4000001".
            val isBodyNotEmpty = body.toString().length > 0
            var bodyStr = body.toString()
            //判断是否token过期
            //字符串包含"code=4000001"或"鉴权失败"时，用户登出，程序跳转到登录页面
            if (isBodyNotEmpty && (bodyStr.contains("code=4000001") || bodyStr.contains("鉴权失败"))) {
                Log.d("FXT", "过期重登body:")
                //后台退出登录
                HYClient.getModule(ApiAuth::class.java).logout(null)
                //如果token过期，清空登录数据
                Repository.saveLoginPassword("")
                //重置用户登录信息
                Repository.saveFilePath("")
                Repository.saveUserCode("")
                Repository.saveDomainCode("")
                Repository.saveLoginName("")
                Repository.saveUserName("")
                // A user id of 0 stands for no logged-in user.
                Repository.saveUserId(0)
                //页面跳转到登录
                EventBus.getDefault().post(LogoutMessage())

                // getString may return null, and isNullOrEmpty treats that the same as "".
                val isFaceUrlBlank: Boolean = LoginDao.sharedPreferences().getString("faceUrl", "").isNullOrEmpty()
                if (!isFaceUrlBlank) {
                    //清空人脸核验信息
                    LoginDao.sharedPreferences().edit().putString("faceUrl", "").apply()
                    // Each key uses its own editor and apply, so each write is committed
                    // separately and asynchronously.
                    LoginDao.sharedPreferences().edit().putString("identificationCode", "").apply()
                    LoginDao.sharedPreferences().edit().putString("realName", "").apply()
                    LoginDao.sharedPreferences().edit().putString("aliyunFaceCheckEnable", "").apply()
                    LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialAccessKeyId", "").apply()
                    LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialRegionId", "").apply()
                    LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSceneId", "").apply()
                    LoginDao.sharedPreferences().edit().putString("aliyunVerifyMaterialSecret", "").apply()
                }
            }

        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught; any other exception from the token or logout
            // steps leaves onResponse before the continuation is resumed.
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }

        // Even after a forced logout the body is still returned, so the caller gets the
        // auth-failure response as a normal result.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

    override fun onFailure(call: Call<ModifyTrialResponse>, t: Throwable) {
        Log.d("FXT", "请求${ModifyTrialResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
