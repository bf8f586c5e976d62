/*
 * Declares Retrofit endpoints for contacts, the organization tree, people search, chat messages
 * and file transfer. Retrofit.create supplies the implementation, for example through
 * requestRetrofit, and each relative path resolves against that base URL. The JSON posts take a
 * RequestBody that the caller builds. They return a Call that does nothing until it is executed or
 * enqueued.
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.model.AddFriendResponse
import com.syrino.ecs_c04.logic.model.ChatContentResponse
import com.syrino.ecs_c04.logic.model.DeleteFriendResponse
import com.syrino.ecs_c04.logic.model.FriendAndGroupResponse
import com.syrino.ecs_c04.logic.model.OrganizationResponse
import com.syrino.ecs_c04.logic.model.QueryPersonResponse
import com.syrino.ecs_c04.logic.model.SendMessageResponse
import com.syrino.ecs_c04.logic.model.UpLoadFileResponseBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface ContactsService {

    /**
     * Every JSON method sends the prepared body unchanged, so the caller must set its content type
     * and fields.
     */
    @POST("platcontact/addFriend.action")
    fun addFriend(@Body mRequestBody: RequestBody): Call<AddFriendResponse>

    @POST("platcontact/deleteFriend.action")
    fun deleteFriend(@Body mRequestBody: RequestBody): Call<DeleteFriendResponse>

    @POST("platuser/getCommonUser.action")
    fun getFriendAndGroupResonse(@Body mRequestBody: RequestBody): Call<FriendAndGroupResponse>

    @POST("platuser/getOSTree.action")
    fun getOrganization(@Body mRequestBody: RequestBody): Call<OrganizationResponse>

    @POST("platuser/search.action")
    fun searchPeople(@Body mRequestBody: RequestBody): Call<QueryPersonResponse>

    @POST("platsms/getContactInfo.action")
    fun getChatContent(@Body mRequestBody: RequestBody): Call<ChatContentResponse>

    @POST("platsms/sendMsg.action")
    fun sendPersonMessage(@Body mRequestBody: RequestBody): Call<SendMessageResponse>

    //上传文件
    @Multipart
    @POST("main/upJsonFile.action")
    fun upLoadFile(@Part file: MultipartBody.Part): Call<UpLoadFileResponseBean>

    //上传文件 Rx
    @Multipart
    @POST("main/upJsonFile.action")
    fun upLoadFileByRx(@Part file: MultipartBody.Part): Observable<UpLoadFileResponseBean>

    @GET
    fun downLoadFileTest(@Url fileURL:String):Observable<ResponseBody>

}
