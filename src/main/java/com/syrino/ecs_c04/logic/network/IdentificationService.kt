/*
 * Declares Retrofit POST endpoints for identity verification. They read and update a user's
 * authentication status, fetch court resource addresses, and run material and ID-card OCR checks
 * through third-party interfaces.
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.IdCardCheckResponse
import com.syrino.ecs_c04.logic.IdenStatusResponse
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.logic.model.IdenAddressResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 认证相关接口
 */
interface IdentificationService {

    @POST("rtpuseridentification/getUserAuthInfo.action")
    fun getIdentificationStatus(@Body mRequestBody: RequestBody): Call<IdenStatusResponse>

    @POST("rtpcourtresource/getCourtResources.action")
    fun getIdentificationAddress(@Body mRequestBody: RequestBody): Call<IdenAddressResponse>

    @POST("rtpuseridentification/updateUserAuthInfo.action")
    fun updateUserAuthInfo(@Body mRequestBody: RequestBody): Call<FaceCheckResponse>

    /**
     * This method shares FaceCheckResponse with updateUserAuthInfo, so both replies parse into the
     * same Gson model.
     */
    @POST("thirdInterface/verifyMaterialCheck.action")
    fun verifyMaterialCheck(@Body mRequestBody: RequestBody): Call<FaceCheckResponse>

    @POST("thirdInterface/getIdCardOcrCheck.action")
    fun getIdCardOcrCheck(@Body mRequestBody: RequestBody): Call<IdCardCheckResponse>

}
