/*
 * Turns a Retrofit Callback into the result of a suspended coroutine by resuming the continuation
 * it holds. A successful response first has its hyusertoken header, if non-empty, written to
 * LoginDao's preferences. The body's string form is then searched for either expiry marker. A hit
 * triggers an SDK logout, a reset of the Repository's login values, a LogoutMessage on the default
 * EventBus and, when a faceUrl is stored, the clearing of eight preference keys. Only after this
 * does the continuation get the body, or an exception if the body is null.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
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

/**
 * The continuation belongs to exactly one call; reusing an instance would resume it twice.
 */
class RetrofitHttpAwaitCallback7(
    private val continuation: Continuation<Any>
) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        val body = response.body()
        try {
            // This save runs on every response carrying the header, whatever the body holds.
            val hyusertoken = response.headers()["hyusertoken"]
            if (!TextUtils.isEmpty(hyusertoken)) {
                val edit = LoginDao.sharedPreferences().edit()
                edit.putString("hyusertoken", hyusertoken)
                edit.apply()
                Log.d(TAG, "已重新设置hyusertoken")
            }
            Log.d(TAG, "body:$body")
            // Kotlin's toString on a null body returns "null", so a null body never enters the
            // expiry branch.
            val s = body.toString()
            // 鉴权过期：退出登录并清空本地保存的用户信息
            if (s.isNotEmpty() && (s.contains("code=4000001") || s.contains("鉴权失败"))) {

                Log.d(TAG, "过期重登body:")
                HYClient.getModule(ApiAuth::class.java).logout(null)

                Repository.saveLoginPassword("")
                Repository.saveFilePath("")
                Repository.saveUserCode("")
                Repository.saveDomainCode("")
                Repository.saveLoginName("")
                Repository.saveUserName("")
                Repository.saveUserId(0)

                // Posted after the Repository saves are issued, so subscribers run after those
                // resets were requested.
                EventBus.getDefault().post(LogoutMessage())

                // Clearing of the keys below is gated on this value; an empty or absent faceUrl
                // leaves them all untouched.
                val faceUrl = LoginDao.sharedPreferences().getString("faceUrl","")


                if (!TextUtils.isEmpty(faceUrl)) {

                    val edit6 = LoginDao.sharedPreferences().edit()
                    edit6.putString("faceUrl","")
                    edit6.apply()

                    val edit0 = LoginDao.sharedPreferences().edit()
                    edit0.putString("identificationCode","")
                    edit0.apply()

                    val edit = LoginDao.sharedPreferences().edit()
                    edit.putString("realName","")
                    edit.apply()

                    val edit2 = LoginDao.sharedPreferences().edit()
                    edit2.putString("aliyunFaceCheckEnable","")
                    edit2.apply()

                    val edit3 = LoginDao.sharedPreferences().edit()
                    edit3.putString("aliyunVerifyMaterialAccessKeyId","")
                    edit3.apply()

                    val edit4 = LoginDao.sharedPreferences().edit()
                    edit4.putString("aliyunVerifyMaterialRegionId","")
                    edit4.apply()

                    val edit5 = LoginDao.sharedPreferences().edit()
                    edit5.putString("aliyunVerifyMaterialSceneId","")
                    edit5.apply()

                    val edit1 = LoginDao.sharedPreferences().edit()
                    edit1.putString("aliyunVerifyMaterialSecret","")
                    edit1.apply()

                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d(TAG, "重设token error:${e.message}")
            e.printStackTrace()
        }


        // A non-2xx status leaves the body null in Retrofit, and the caller receives the
        // RuntimeException instead; an expiry body still resumes normally.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(RuntimeException("response body is null"))
        }

    }

    companion object {
        const val TAG = "FXT"
    }

    /**
     * Failure is forwarded as-is, so the awaiting coroutine throws t.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        Log.d(TAG, "请求${Any::class.java} failure:$t")

        continuation.resumeWithException(t)

    }


}
