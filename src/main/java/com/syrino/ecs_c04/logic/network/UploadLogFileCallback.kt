/*
 * Bridges a Retrofit call that yields UploadNetResponse to a suspended coroutine by resuming the
 * Continuation it was built with from whichever callback Retrofit invokes. On a response, a token
 * in the hyusertoken header is stored in LoginDao's shared preferences. Then the text form of the
 * body is searched for the session-expiry markers. On a match, the SDK auth module logs out, the
 * Repository login fields are blanked, a LogoutMessage is posted on EventBus, and any cached
 * face-verification keys are cleared. Only after this does the continuation receive the body, or a
 * failure when the body is null.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import kotlin.coroutines.Continuation
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The continuation is typed Continuation<Any>, so the awaiting caller gets the body back as Any
 * and has to cast it to UploadNetResponse itself.
 */
class UploadLogFileCallback(private val continuation: Continuation<Any>) :
    Callback<UploadNetResponse> {
    override fun onResponse(
        call: Call<UploadNetResponse>, response: Response<UploadNetResponse>
    ) {
        // Read before the try so that the resume step after it can still use the body when a
        // JsonSyntaxException was caught.
        val body = response.body()
        try {
            val headers = response.headers()
            val token = headers["hyusertoken"]
            // TextUtils.isEmpty treats a missing header (null) and an empty value alike, so the
            // stored token is only overwritten by a non-empty one.
            if (!TextUtils.isEmpty(token)) {
                val editor = LoginDao.sharedPreferences().edit()
                editor.putString("hyusertoken", token)
                editor.apply()
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // For a null body, toString gives the text "null", which is non-empty, so the marker
            // search still runs and simply finds no match.
            if (body.toString().isNotEmpty()) {
                val bodyStr = body.toString()
                // Session expired: log out and clear the stored login data
                if (bodyStr.contains("code=4000001") || bodyStr.contains("鉴权失败")) {
                    Log.d("FXT", "过期重登body:")
                    HYClient.getModule(ApiAuth::class.java).logout(null)
                    Repository.saveLoginPassword("")
                    Repository.saveFilePath("")
                    Repository.saveUserCode("")
                    Repository.saveDomainCode("")
                    Repository.saveLoginName("")
                    Repository.saveUserName("")
                    Repository.saveUserId(0)

                    // Posted after the Repository save calls have returned, so subscribers
                    // reacting to LogoutMessage run after the login fields were blanked.
                    EventBus.getDefault().post(LogoutMessage())

                    // The face and verification entries are cleared only when a faceUrl is stored;
                    // otherwise they are left untouched.
                    if (!LoginDao.sharedPreferences().getString("faceUrl", "").isNullOrEmpty()) {
                        // Each key gets its own editor and apply(); apply updates the in-memory
                        // preferences at once and writes to disk in the background.
                        val editor = LoginDao.sharedPreferences().edit()
                        editor.putString("faceUrl", "")
                        editor.apply()
                        val editorCode = LoginDao.sharedPreferences().edit()
                        editorCode.putString("identificationCode", "")
                        editorCode.apply()
                        val editorName = LoginDao.sharedPreferences().edit()
                        editorName.putString("realName", "")
                        editorName.apply()
                        val editorFace = LoginDao.sharedPreferences().edit()
                        editorFace.putString("aliyunFaceCheckEnable", "")
                        editorFace.apply()
                        val editorAC = LoginDao.sharedPreferences().edit()
                        editorAC.putString("aliyunVerifyMaterialAccessKeyId", "")
                        editorAC.apply()
                        val editorRegion = LoginDao.sharedPreferences().edit()
                        editorRegion.putString("aliyunVerifyMaterialRegionId", "")
                        editorRegion.apply()
                        val editorScene = LoginDao.sharedPreferences().edit()
                        editorScene.putString("aliyunVerifyMaterialSceneId", "")
                        editorScene.apply()
                        val editorSecret = LoginDao.sharedPreferences().edit()
                        editorSecret.putString("aliyunVerifyMaterialSecret", "")
                        editorSecret.apply()
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // Reached after the try even when the catch ran. A null body, which Retrofit returns for
        // non-2xx responses, becomes a RuntimeException for the caller.
        if (body != null) {
            continuation.resumeWith(Result.success(body))
        } else {
            continuation.resumeWith(Result.failure(RuntimeException("response body is null")))
        }
    }

    /**
     * Retrofit calls this for network or conversion errors. The throwable goes unchanged to the
     * awaiting coroutine, and no token or session handling happens here.
     */
    override fun onFailure(call: Call<UploadNetResponse>, t: Throwable) {
        Log.d(
            "FXT",
            "请求" + UploadNetResponse::class.java
                .toString() + " failure:" + t
        )
        continuation.resumeWith(Result.failure(t))
    }

}
