/*
 * Bridges a Retrofit callback for a trial-record request into a suspended coroutine: the code that
 * enqueues the call passes in a Continuation and suspends until one of the two callbacks resumes
 * it. onResponse first stores any hyusertoken header in LoginDao's shared preferences. It then
 * checks the body's text form for an auth-failure marker and, on a match, logs out and wipes
 * stored login and face-verification values. Only then does it resume with the body or an error,
 * while onFailure resumes with the transport error.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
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
 * Retrofit calls either onResponse or onFailure for a call, and each path resumes the continuation
 * once.
 */
class TrialRecordAwaitCallback(val continuation: Continuation<TrialRecordResponse>):Callback<TrialRecordResponse>{
    override fun onResponse(call: Call<TrialRecordResponse>, response: Response<TrialRecordResponse>) {
        //从response header中获取hyusertoken信息
        val body = response.body()
        try {
            // The server can hand out a refreshed token in this header; a missing or empty header
            // leaves the stored token untouched.
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", token)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:" + body)
            // The check runs on the body's string form, so it only fires if that text contains
            // code=4000001 or the auth-failure phrase.
            if(body.toString().isNotEmpty()){
                if(body.toString().contains("code=4000001") || body.toString().contains("鉴权失败")){
//                    token过期强制重新登陆
                    Log.d("FXT","过期重登body:")
                    // The SDK session is logged out first, then each stored login field is blanked
                    // (user id set to 0), and LogoutMessage is posted last so subscribers on the
                    // default EventBus react after local state is cleared.
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("");
                    Repository.saveFilePath("");
                    Repository.saveUserCode("");
                    Repository.saveDomainCode("");
                    Repository.saveLoginName("");
                    Repository.saveUserName("");
                    Repository.saveUserId(0);
                    EventBus.getDefault().post(LogoutMessage())
                    //退出人脸认证信息重置
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    if (faceUrl.isNullOrEmpty()) {
                    } else {
                        // Each key gets its own editor and apply(), which updates memory at once
                        // and writes to disk asynchronously; all eight keys, faceUrl included, end
                        // up as empty strings.
                        val identificationCodeEditor = LoginDao.sharedPreferences().edit()
                        identificationCodeEditor.putString("faceUrl", "")
                        identificationCodeEditor.apply()

                        val identificationCodeEditor1 = LoginDao.sharedPreferences().edit()
                        identificationCodeEditor1.putString("identificationCode", "")
                        identificationCodeEditor1.apply()

                        val realNameEditor = LoginDao.sharedPreferences().edit()
                        realNameEditor.putString("realName", "")
                        realNameEditor.apply()

                        val faceCheckEditor = LoginDao.sharedPreferences().edit()
                        faceCheckEditor.putString("aliyunFaceCheckEnable", "")
                        faceCheckEditor.apply()

                        val aliyunVerifyMaterialAccessKeyIdEditor = LoginDao.sharedPreferences().edit()
                        aliyunVerifyMaterialAccessKeyIdEditor.putString("aliyunVerifyMaterialAccessKeyId", "")
                        aliyunVerifyMaterialAccessKeyIdEditor.apply()

                        val aliyunVerifyMaterialRegionIdEditor = LoginDao.sharedPreferences().edit()
                        aliyunVerifyMaterialRegionIdEditor.putString("aliyunVerifyMaterialRegionId", "")
                        aliyunVerifyMaterialRegionIdEditor.apply()

                        val aliyunVerifyMaterialSceneIdEditor = LoginDao.sharedPreferences().edit()
                        aliyunVerifyMaterialSceneIdEditor.putString("aliyunVerifyMaterialSceneId", "")
                        aliyunVerifyMaterialSceneIdEditor.apply()

                        val aliyunVerifyMaterialSecretEditor = LoginDao.sharedPreferences().edit()
                        aliyunVerifyMaterialSecretEditor.putString("aliyunVerifyMaterialSecret", "")
                        aliyunVerifyMaterialSecretEditor.apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // The caller is resumed even after the logout branch ran, so it still receives the
        // auth-failure body. Retrofit gives a null body for non-2xx responses, which reaches the
        // caller as a RuntimeException.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    /**
     * Covers network and conversion failures; the Throwable is rethrown unchanged at the caller's
     * suspension point.
     */
    override fun onFailure(call: Call<TrialRecordResponse>, t: Throwable) {
        Log.d("FXT","请求"+TrialRecordResponse::class.java+" failure:"+t)
        continuation.resumeWithException(t)
    }

}
