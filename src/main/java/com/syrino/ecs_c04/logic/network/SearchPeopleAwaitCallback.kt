/*
 * Turns a Retrofit callback for a QueryPersonResponse request into a resumed coroutine by
 * completing the stored continuation with the body or an exception. Before resuming, onResponse
 * saves any hyusertoken header and checks the body's string form for an authentication-failure
 * marker. On a match it logs out through the HYClient ApiAuth module, blanks saved login data in
 * Repository, posts a LogoutMessage on the default EventBus and may blank face-related
 * preferences.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.QueryPersonResponse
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

class SearchPeopleAwaitCallback(private val continuation: Continuation<QueryPersonResponse>) :
    Callback<QueryPersonResponse> {

    override fun onResponse(call: Call<QueryPersonResponse>, response: Response<QueryPersonResponse>) {
        val body = response.body()
        try {
            // The header is read before the body is inspected, so a renewed token is stored even
            // on a response that then forces logout; a missing or empty header leaves the stored
            // token unchanged.
            val hyusertoken = response.headers().get("hyusertoken")
            if (!TextUtils.isEmpty(hyusertoken)) {
                LoginDao.sharedPreferences().edit().putString("hyusertoken", hyusertoken).apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:$body")
            // Detection uses the toString() text rather than parsed fields: a null body becomes
            // the string "null", which matches neither marker, so no logout runs and the null case
            // is handled further down.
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
                    Repository.saveUserId(0)
                    EventBus.getDefault().post(LogoutMessage())
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // Face and verification keys are blanked only when a face URL was stored; with
                    // an empty or absent faceUrl they stay as they are.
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

        // The body is handed back even after a forced logout, so the awaiting caller still
        // receives the error response; only a null body is turned into an exception.
        if (body != null)
            continuation.resume(body)
        else
            continuation.resumeWithException(RuntimeException("response body is null"))
    }

    /**
     * Transport or conversion failures reach the suspended caller as the original Throwable,
     * without wrapping.
     */
    override fun onFailure(call: Call<QueryPersonResponse>, t: Throwable) {
        Log.d("FXT", "请求${QueryPersonResponse::class.java} failure:$t")
        continuation.resumeWithException(t)
    }
}
