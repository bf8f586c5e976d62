/*
 * Lets a coroutine suspend on a Retrofit request for TestHttpResponse and resume with the parsed
 * body or an exception. On a response, it first saves any refreshed hyusertoken header to LoginDao
 * preferences. It then calls logout() if the body text signals failed authentication, and only
 * then resumes.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.TestHttpResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestHttpAwaitCallback(
    private val continuation: Continuation<Any?>
) :
    Callback<TestHttpResponse> {

    override fun onResponse(
        call: Call<TestHttpResponse>,
        response: Response<TestHttpResponse>
    ) {
        val body =  response.body()
        try {
            //从 header 获取 hyusertoken
            val hyUserToken = response.headers()["hyusertoken"]
            // A missing or empty header keeps the previously stored token.
            if (!TextUtils.isEmpty(hyUserToken)) {
                val edit = LoginDao.sharedPreferences().edit()
                edit.putString("hyusertoken", hyUserToken)
                edit.apply()//存储到本地
                Log.d("FXT", "已重新设置hyusertoken")
            }
            Log.d("FXT", "body:$body")
            // "$body" turns a null body into the text "null", so this check also passes for null.
            // The match runs on the model's toString output.
            if ("$body".length > 0) {
                if ("$body".contains("code=4000001") ||
                    "$body".contains("鉴权失败")
                ) {
                    Log.d("FXT", "过期重登body:")
                    // The caller still receives the body after the session is cleared.
                    logout()
                }
            }
        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:" + e.message)
            e.printStackTrace()
        }
        // A response with no parsed body reaches the caller as a RuntimeException, not as null.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(
        call: Call<TestHttpResponse>,
        t: Throwable
    ) {
        Log.d("FXT", "请求" + TestHttpResponse::class.java + " failure:$t")
        // The original Throwable goes to the suspended caller unchanged.
        continuation.resumeWithException(t)
    }
}
