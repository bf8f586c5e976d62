/*
 * Declares Retrofit POST endpoints for login, the court list, a connection test, password change
 * and code-based login. Each takes a caller-built RequestBody and returns a lazy Call.
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import com.syrino.ecs_c04.logic.model.CodeLoginResponse
import com.syrino.ecs_c04.logic.model.CourtListResponse
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.TestHttpResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginService {

    /**
     * The login reply parses into EncryptResponse rather than a login-specific model, and the
     * caller handles its contents.
     */
    @POST("main/appLogin.action")
    fun login(@Body requestBody: RequestBody): Call<EncryptResponse>

    @POST("platentlist/alllistEx.action")
    fun courtList(@Body requestBody: RequestBody): Call<CourtListResponse>

    @POST("main/testConn.action")
    fun testHttp(@Body requestBody: RequestBody): Call<TestHttpResponse>

    @POST("platuser/modifyPwd.action")
    fun changePassword(@Body requestBody: RequestBody): Call<ChangePasswordResponse>

    @POST("rtppartysmsconfirm/trialCodeLogin.action")
    fun codeLogin(@Body requestBody: RequestBody):Call<CodeLoginResponse>
}
