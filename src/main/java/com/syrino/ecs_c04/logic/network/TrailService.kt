/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface in which each method binds
 * one server path and HTTP verb to a request. Every method except getImageCode posts a
 * caller-built RequestBody, so the body bytes and their content type are fixed before the call,
 * and Retrofit's configured converter turns the reply into the declared model. Methods returning
 * an RxJava Observable send nothing until subscribed, and each new subscription sends the request
 * again. Methods returning a Retrofit Call send on execute() or enqueue(), and a single Call
 * object can run only once. Several paths are declared more than once, with a different wrapper or
 * model type on each.
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.logic.model.AddCaseFileResponse
import com.syrino.ecs_c04.logic.model.AddCaseResponse
import com.syrino.ecs_c04.logic.model.AddTrialResponse
import com.syrino.ecs_c04.logic.model.AddTrialSignatureResponse
import com.syrino.ecs_c04.logic.model.AsyncTrialResponse
import com.syrino.ecs_c04.logic.model.CaseKindTreeResponse
import com.syrino.ecs_c04.logic.model.CaseManageListResponse
import com.syrino.ecs_c04.logic.model.CaseReasonTreeResponse
import com.syrino.ecs_c04.logic.model.CaseResponse
import com.syrino.ecs_c04.logic.model.ConfirmStageResponse
import com.syrino.ecs_c04.logic.model.CourtChatContentResponse
import com.syrino.ecs_c04.logic.model.CourtFileResponse
import com.syrino.ecs_c04.logic.model.DeleteDossierResponse
import com.syrino.ecs_c04.logic.model.DeleteResponse
import com.syrino.ecs_c04.logic.model.DepListResponse
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.GetDossierResponse
import com.syrino.ecs_c04.logic.model.GetMeetStatusResponse
import com.syrino.ecs_c04.logic.model.GetPartResponse
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse
import com.syrino.ecs_c04.logic.model.LogoutResponse
import com.syrino.ecs_c04.logic.model.MeetChatContentResponse
import com.syrino.ecs_c04.logic.model.MeetingResponse
import com.syrino.ecs_c04.logic.model.MeetingSignatureResponse
import com.syrino.ecs_c04.logic.model.ModifyTrialResponse
import com.syrino.ecs_c04.logic.model.PlatUserResponse
import com.syrino.ecs_c04.logic.model.RtpEncryptResponse
import com.syrino.ecs_c04.logic.model.RtpGetTrialResponse
import com.syrino.ecs_c04.logic.model.SeatTypeResponse
import com.syrino.ecs_c04.logic.model.SendMeetChatResponse
import com.syrino.ecs_c04.logic.model.SignInResponse
import com.syrino.ecs_c04.logic.model.SmsCodeResponse
import com.syrino.ecs_c04.logic.model.TrialNotifyResponse
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.UpdateAppResponse
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse
import com.syrino.ecs_c04.logic.model.UploadDossierResponse
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.logic.model.VirtualBackgroundResponse
import com.syrino.ecs_c04.ui.meet.PlatRoomResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * Retrofit.create builds the implementation at runtime, and the interface holds no state. Relative
 * paths like "main/appLogin.action" are appended to the base URL's path. Paths starting with "/"
 * are resolved from the host root instead: with a base path of /prefix/, loginEncrypt reaches
 * /prefix/main/appLogin.action, while rtpLogin reaches /system/rtp/phone-login.
 */
interface TrailService {
    /**
     * The reply is parsed as EncryptResponse, the same model that getConfigEx, getUserByPhone,
     * addParty, updateParty and the other party, court and password calls return. Code that reads
     * it must know which request produced it.
     */
    @POST("main/appLogin.action")
    fun loginEncrypt(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("rtppartysmsconfirm/trialCodeLogin.action")
    fun codeLoginEncrypt(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("main/appLogout.action")
    fun logout(@Body requestBody: RequestBody): Observable<LogoutResponse>

    @POST("main/configEx.action")
    fun getConfigEx(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("platuser/list.action")
    fun getUserByPhone(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("platdict/list.action")
    fun getSeatType(@Body requestBody: RequestBody): Observable<SeatTypeResponse>

    /**
     * This is the first method that returns a Call rather than an Observable. On Android,
     * execute() blocks the calling thread and is rejected on the main thread, so call it from a
     * worker thread or use enqueue() with a callback. To send the request again, clone() the Call
     * first.
     */
    @POST("rptuservib/queryVib.action")
    fun getVirtualBackground(@Body requestBody: RequestBody): Call<VirtualBackgroundResponse>

    @POST("rtpcasetrial/modifytrial.action")
    fun modifyTrial(@Body requestBody: RequestBody): Call<ModifyTrialResponse>

    @POST("platsoftlist/list.action")
    fun updateApp(@Body requestBody: RequestBody): Call<UpdateAppResponse>

    @POST("platuserlist/selectuserlist.action")
    fun getPlatUser(@Body requestBody: RequestBody): Observable<PlatUserResponse>

    @POST("rtpusercheck/sendPartyMsg.action")
    fun sendPartyMsg(@Body requestBody: RequestBody): Call<ModifyTrialResponse>

    @POST("rtpmeetmessage/sendAsyncTrialMsg.action")
    fun sendAsyncTrialMsg(@Body requestBody: RequestBody): Observable<SendMeetChatResponse>

    @POST("main/userRegister.action")
    fun signIn(@Body requestBody: RequestBody): Observable<SignInResponse>

    /**
     * It posts to the same path as checkMeetingByTrialCode, and both parse the reply into
     * MeetingResponse. The two differ only in their wrapper, Call here and Observable there, so
     * pick whichever matches the caller's threading style.
     */
    @POST("rtpgetmeetbytrial/list.action")
    fun getMeetingByTrialCode(@Body requestBody: RequestBody): Call<MeetingResponse>

    @POST("rtpgetmeetbytrial/list.action")
    fun checkMeetingByTrialCode(@Body requestBody: RequestBody): Observable<MeetingResponse>

    @POST("rtptrialmeet/updateTrialMeetBySIE.action")
    fun updateTrialMeetBySIE(@Body requestBody: RequestBody): Call<UpdateTrialMeetResponse>

    @POST("rtptrialmeet/insertTrialMeet.action")
    fun insertTrialMeet(@Body requestBody: RequestBody): Call<UpdateTrialMeetResponse>

    @POST("rtptrialmeet/insertTrialMeet.action")
    fun updateTrialMeet(@Body requestBody: RequestBody): Call<UpdateTrialMeetResponse>

    @POST("rtptrialqparty/getpartylist.action")
    fun getTrialPeople(@Body requestBody: RequestBody): Call<TrialPeopleResponse>

    /**
     * The HTTP request is the same as getPartyList7RoomNodeCall. This version starts only when
     * subscribed, and it sends again on every subscription, including each resubscription from
     * retry operators.
     */
    @POST("rtptrialqparty/getpartylist7roomnode.action")
    fun getPartyList7RoomNode(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("rtptrialqparty/getpartylist7roomnode.action")
    fun getPartyList7RoomNodeCall(@Body requestBody: RequestBody): Call<EncryptResponse>

    @POST("rtpcaseqparty/getPart.action")
    fun getPart(@Body requestBody: RequestBody): Call<GetPartResponse>

    @POST("platroom/list.action")
    fun getPlatRoom(@Body requestBody: RequestBody): Observable<PlatRoomResponse>

    @POST("rtptrialmeet/list.action")
    fun getTrialCodeByMeetingId(@Body requestBody: RequestBody): Call<GetTrialCodeResponse>

    @POST("rtpcasetrial/addtrial.action")
    fun addTrial(@Body requestBody: RequestBody): Observable<AddTrialResponse>

    @POST("trialmessage/notify.action")
    fun getTrialNotify(@Body requestBody: RequestBody): Observable<TrialNotifyResponse>

    @POST("trialmessage/queryList.action")
    fun getCourtChatList(@Body requestBody: RequestBody): Observable<CourtChatContentResponse>

    /**
     * It posts to the same path as sendTrialMeetMessage. Because the Observable is cold, each
     * subscription sends the message again, so a retry resends it too.
     */
    @POST("rtpmeetmessage/sendTrialMsg.action")
    fun sendTrialMeetMessagebyRx(@Body requestBody: RequestBody): Observable<SendMeetChatResponse>

    /**
     * The body goes to partySendTrialDossier.action, but the reply is parsed as
     * SendMeetChatResponse, the same model the chat-send calls use.
     */
    @POST("rtpmeetmessage/partySendTrialDossier.action")
    fun partySendTrialDossierByRx(@Body requestBody: RequestBody): Observable<SendMeetChatResponse>

    @POST("rtpmeetmessage/sendTrialMsg.action")
    fun sendTrialMeetMessage(@Body requestBody: RequestBody): Call<SendMeetChatResponse>

    /**
     * The rtpcourtqtrial/list.action path backs this method, getTrialByDate and getCase. The reply
     * body is the same kind each time, and the declared model (TrialResponse or CaseResponse)
     * decides which of its fields are mapped.
     */
    @POST("rtpcourtqtrial/list.action")
    fun getTrial(@Body requestBody: RequestBody): Call<TrialResponse>

    @POST("rtpcourtqtrial/list.action")
    fun getTrialByDate(@Body requestBody: RequestBody): Observable<TrialResponse>

    /**
     * The rtpcasetrial/list.action path serves this method, getTrialRecordByRxjava and
     * getPeopleInTrial. The caller's choice of method decides whether the reply is read as
     * TrialRecordResponse or as TrialPeopleResponse.
     */
    @POST("rtpcasetrial/list.action")
    fun getTrialRecord(@Body requestBody: RequestBody): Call<TrialRecordResponse>

    @POST("rtpcasetrial/list.action")
    fun getTrialRecordByRxjava(@Body requestBody: RequestBody): Observable<TrialRecordResponse>

    /**
     * queryTrialMeetChatByRx targets the same message list path. Only the wrapper differs, Call
     * here and Observable there.
     */
    @POST("rtptrialcodeqmessage/list.action")
    fun queryTrialMeetChat(@Body requestBody: RequestBody): Call<MeetChatContentResponse>

    @POST("rtptrialcodeqmessage/list.action")
    fun queryTrialMeetChatByRx(@Body requestBody: RequestBody): Observable<MeetChatContentResponse>

    @POST("rtpmeetautograph/insert.action")
    fun addTrialSignature(@Body requestBody: RequestBody): Call<AddTrialSignatureResponse>

    @POST("rtpcasetrial/list.action")
    fun getPeopleInTrial(@Body requestBody: RequestBody): Call<TrialPeopleResponse>

    /**
     * Because the parameter is a plain RequestBody, an image upload has to be fully built by the
     * caller. A MultipartBody can be passed here, since it is a RequestBody subclass and carries
     * its own boundary content type.
     */
    @POST("rtpmeetautograph/uploadAutographImg.action")
    fun upLoadMeetSig(@Body requestBody: RequestBody): Call<MeetingSignatureResponse>

    @POST("rtpcasedossier/uploadDossierFile.action")
    fun uploadDossierFile(@Body requestBody: RequestBody): Observable<UploadDossierResponse>

    @POST("rtptrialmeet/getMeetStatus.action")
    fun getMeetStatus(@Body requestBody: RequestBody): Observable<GetMeetStatusResponse>

    /**
     * This is the only GET and the only method without a request body. The whole target comes from
     * the url argument: an absolute URL replaces the base URL completely, and a relative one is
     * resolved against it.
     */
    @GET
    fun getImageCode(@Url url: String): Observable<RtpGetTrialResponse>

    @POST("rtpusercheck/loginSmsCode.action")
    fun getSmsCode(@Body requestBody: RequestBody): Observable<SmsCodeResponse>

    /**
     * The request body decides which cases are removed. deleteParty has the same shape but targets
     * the party path, and both parse into DeleteResponse.
     */
    @POST("rtpcase/deleteBatch.action")
    fun deleteCase(@Body requestBody: RequestBody): Observable<DeleteResponse>

    @POST("rtpcaseparty/deleteBatch.action")
    fun deleteParty(@Body requestBody: RequestBody): Observable<DeleteResponse>

    /**
     * The reply is parsed as AddCaseResponse, whereas updateCase parses its reply into
     * DeleteResponse.
     */
    @POST("rtpcase/insert.action")
    fun addCase(@Body requestBody: RequestBody): Observable<AddCaseResponse>

    @POST("rtpcaseparty/addParty.action")
    fun addParty(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("rtpcase/update.action")
    fun updateCase(@Body requestBody: RequestBody): Observable<DeleteResponse>

    @POST("rtpcaseparty/updateParty.action")
    fun updateParty(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("rtpcaseasynctrial/enter.action")
    fun getAsyncTrial(@Body requestBody: RequestBody): Observable<AsyncTrialResponse>

    @POST("rtpcaseasynctrial/confirmStage.action")
    fun confirmStage(@Body requestBody: RequestBody): Observable<ConfirmStageResponse>

    @POST("rtpcasedossier/getDossierTree.action")
    fun getDossierTree(@Body requestBody: RequestBody): Observable<CourtFileResponse>

    @POST("rtpcasedossier/getDossierByUserCode.action")
    fun getDossierByUserCode(@Body requestBody: RequestBody): Observable<GetDossierResponse>

    @POST("rtpcasedossier/deleteDossierForParty.action")
    fun deleteDossierForParty(@Body requestBody: RequestBody): Observable<DeleteDossierResponse>

    @POST("platentlist/listext.action")
    fun getListext(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("rtpcaseqparty/getpartylist.action")
    fun getPartyList(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("rtpcasedossier/insert.action")
    fun addCaseFile(@Body requestBody: RequestBody): Call<AddCaseFileResponse>

    @POST("rtpcourtqtrial/list.action")
    fun getCase(@Body requestBody: RequestBody): Call<CaseResponse>

    @POST("rtpcourtqcase/grid.action")
    fun getCaseManageList(@Body requestBody: RequestBody): Observable<CaseManageListResponse>

    @POST("platdep/list.action")
    fun getDepList(@Body requestBody: RequestBody): Observable<DepListResponse>

    /**
     * This starts a group of root-relative "/system/..." paths whose replies all parse into
     * RtpEncryptResponse. These paths ignore any path prefix in the base URL.
     */
    @POST("/system/plan/phone/list")
    fun rtpGetTrialList(@Body requestBody: RequestBody): Observable<RtpEncryptResponse>

    @POST("/system/user/phoneinfo")
    fun getUserInfoByPhone(@Body requestBody: RequestBody): Observable<RtpEncryptResponse>

    @POST("/system/rtp/phone-login")
    fun rtpLogin(@Body requestBody: RequestBody): Observable<RtpEncryptResponse>

    @POST("/system/rtp/trialCode-login")
    fun rtpTrialCodeLogin(@Body requestBody: RequestBody): Observable<RtpEncryptResponse>

    @POST("platcasekindtree/getCaseKindTree.action")
    fun getCaseKindTree(@Body requestBody: RequestBody): Observable<CaseKindTreeResponse>

    @POST("platcasereasontree/getCaseReasonTree.action")
    fun getCaseReasonTree(@Body requestBody: RequestBody): Observable<CaseReasonTreeResponse>

    @POST("/system/user/updatepwd")
    fun rtpUpdatePassword(@Body requestBody: RequestBody): Observable<RtpEncryptResponse>

    /**
     * getCityList, getAreaCourts and getCourtTree are the only "/system" calls that return Call.
     * Every other call in that group returns an Observable.
     */
    @POST("/system/area/py-list")
    fun getCityList(@Body requestBody: RequestBody): Call<RtpEncryptResponse>

    @POST("/system/court/area-courts")
    fun getAreaCourts(@Body requestBody: RequestBody): Call<RtpEncryptResponse>

    @POST("/system/court/list")
    fun getCourtTree(@Body requestBody: RequestBody): Call<RtpEncryptResponse>

    @POST("/system/court/white-info")
    fun getCourtByCode(@Body requestBody: RequestBody): Observable<RtpEncryptResponse>

    /**
     * This is one of the relative ".action" paths again, unlike the "/system" group just above it,
     * so it is appended under the base URL's path.
     */
    @POST("platentlist/alllistEx.action")
    fun courtListEx(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @POST("platuser/modifyPwd.action")
    fun changePasswordEncrypt(@Body requestBody: RequestBody): Observable<EncryptResponse>

    @Multipart
    @POST("rtpMonitorFileLog/upMonitorFile.action")
    fun uploadLogFile(
        @Part file: MultipartBody.Part
    ): Call<UploadNetResponse>

    /**
     * It posts to the same path as uploadLogFile, but without the multipart form. The server
     * receives whatever body and content type the caller put in the RequestBody.
     */
    @POST("rtpMonitorFileLog/upMonitorFile.action")
    fun uploadNetInfo(@Body requestBody: RequestBody): Call<UploadNetResponse>

}
