/*
 * Turns a Retrofit callback for a virtual-background request into the result of a suspended
 * coroutine by resuming the Continuation it is constructed with. On a response, any hyusertoken
 * header is saved to LoginDao's shared preferences. The body's text is then scanned for an
 * auth-failure code or phrase, and a match triggers an SDK logout, blanking of stored login data,
 * a LogoutMessage and a face-verification reset. The body or an error is delivered to the
 * coroutine afterwards, and transport failures go straight to resumeWithException.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.VirtualBackgroundResponse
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

//背景
class VirtualBackgroundAwaitCallback(val continuation: Continuation<VirtualBackgroundResponse>):Callback<VirtualBackgroundResponse>{
    /**
     * Header handling and the logout check run before the coroutine is resumed, so the caller only
     * continues once local state has been updated.
     */
    override fun onResponse(call: Call<VirtualBackgroundResponse>, response: Response<VirtualBackgroundResponse>) {
        //从response header中获取hyusertoken信息
        val body = response.body()
        try {
            // A non-empty hyusertoken header overwrites the stored token, while an absent header
            // keeps the previous one for later requests.
            val token = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(token)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", token)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:" + body)
            // Matching uses the body's toString, so a body whose text includes code=4000001 or the
            // auth-failure phrase forces a local logout.
            if(body.toString().isNotEmpty()){
                if(body.toString().contains("code=4000001") || body.toString().contains("鉴权失败")){
//                    token过期强制重新登陆
                    Log.d("FXT","过期重登body:")
                    // The order is SDK logout, then blanking of stored login values (user id
                    // becomes 0), then a LogoutMessage on the default EventBus, so listeners see
                    // already-cleared data.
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
                    // The reset is skipped entirely when no face URL is stored, and the other face
                    // keys are not checked separately.
                    if (faceUrl.isNullOrEmpty()) {
                    } else {
                        // Separate editors each call apply(), which commits to memory at once and
                        // persists in the background; the result is eight keys set to empty
                        // strings.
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
        // This runs whether or not the logout branch fired, so an auth-failure body still reaches
        // the caller. An unsuccessful HTTP status leaves Retrofit's body null and becomes a
        // RuntimeException at the suspension point.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    /**
     * Failures such as connection errors or converter exceptions reach the caller as the same
     * Throwable.
     */
    override fun onFailure(call: Call<VirtualBackgroundResponse>, t: Throwable) {
        Log.d("FXT","请求"+VirtualBackgroundResponse::class.java+" failure:"+t)
        continuation.resumeWithException(t)
    }

}
