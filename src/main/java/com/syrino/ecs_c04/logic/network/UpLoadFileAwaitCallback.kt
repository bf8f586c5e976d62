/*
 * Holds the logout() that the await callbacks call when a response shows failed authentication,
 * and the same callback-to-coroutine bridge for upload responses. logout() signs out through the
 * SDK auth module and blanks the login fields kept by Repository. It then posts a LogoutMessage on
 * the default EventBus and clears the stored face-verification preferences.
 * UpLoadFileAwaitCallback saves a refreshed hyusertoken header, may call logout(), and then
 * resumes its continuation with the body or an exception.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean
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

fun logout() {
    HYClient.getModule(ApiAuth::class.java).logout(null)
    //清除之前登录的账号密码等信息
    Repository.saveLoginPassword("")
    Repository.saveFilePath("")
    Repository.saveUserCode("")
    Repository.saveDomainCode("")
    Repository.saveLoginName("")
    Repository.saveUserName("")
    // Every Repository field is reset before the logout event is posted, so subscribers see an
    // emptied login.
    Repository.saveUserId(0)
    //通知退出登录
    EventBus.getDefault().post(LogoutMessage())
    //刷脸信息为空时不做处理 不为空则逐项清除
    if (LoginDao.sharedPreferences()
            .getString("faceUrl", "").isNullOrEmpty()
    ) {
        // An empty or missing faceUrl is taken to mean no face data was saved, so the other face
        // keys are left untouched.
        return
    }
    // Each key uses its own editor and an asynchronous apply(). Keys are set to empty strings
    // rather than removed, so later getString calls return "" and not their defaults.
    LoginDao.sharedPreferences().edit().apply {
        putString("faceUrl", "")
    }.apply()
    LoginDao.sharedPreferences().edit().apply {
        putString("identificationCode", "")
    }.apply()
    LoginDao.sharedPreferences().edit().apply {
        putString("realName", "")
    }.apply()
    LoginDao.sharedPreferences().edit().apply {
        putString("aliyunFaceCheckEnable", "")
    }.apply()
    LoginDao.sharedPreferences().edit().apply {
        putString(
            "aliyunVerifyMaterialAccessKeyId",
            ""
        )
    }.apply()
    LoginDao.sharedPreferences().edit().apply {
        putString(
            "aliyunVerifyMaterialRegionId",
            ""
        )
    }.apply()
    LoginDao.sharedPreferences().edit().apply {
        putString(
            "aliyunVerifyMaterialSceneId",
            ""
        )
    }.apply()
    LoginDao.sharedPreferences().edit().apply {
        putString(
            "aliyunVerifyMaterialSecret",
            ""
        )
    }.apply()
}

/**
 * Follows TestHttpAwaitCallback step for step and differs only in the response type.
 */
class UpLoadFileAwaitCallback(
    private val continuation: Continuation<Any?>
) :
    Callback<UpLoadFileResponseBean> {

    override fun onResponse(
        call: Call<UpLoadFileResponseBean>,
        response: Response<UpLoadFileResponseBean>
    ) {
        val body =  response.body()
        try {
            //从 header 获取 hyusertoken
            val hyUserToken = response.headers()["hyusertoken"]
            if (!TextUtils.isEmpty(hyUserToken)) {
                val edit = LoginDao.sharedPreferences().edit()
                edit.putString("hyusertoken", hyUserToken)
                edit.apply()//存储到本地
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // A null body prints as "null", so only the toString text of the upload bean decides
            // whether logout() runs.
            if ("$body".length > 0) {
                if ("$body".contains("code=4000001") ||
                    "$body".contains("鉴权失败")
                ) {
                    Log.d("FXT", "过期重登body:")
                    logout()
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // A body that is null after logout handling still fails the caller with a
        // RuntimeException.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(
        call: Call<UpLoadFileResponseBean>,
        t: Throwable
    ) {
        Log.d("FXT", "请求" + UpLoadFileResponseBean::class.java + " failure:$t")
        // Network and conversion errors are passed to the caller unchanged.
        continuation.resumeWithException(t)
    }
}
