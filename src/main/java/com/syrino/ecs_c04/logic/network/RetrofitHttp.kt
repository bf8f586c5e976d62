/*
 * Each suspending method builds a Retrofit Call on one of five service instances and awaits it,
 * returning the reply body. confirmStage and getAsyncTrial instead return what the Rx-built
 * service gives, without waiting. The services sit in lateinit fields that the object's init fills
 * through refresh on first access, so they are set before any call.
 */
package com.syrino.ecs_c04.logic.network

import kotlin.coroutines.suspendCoroutine
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call

/**
 * The suspending network calls under Repository. Services are made from ServiceCreator's current
 * Retrofit, so refresh() must follow ServiceCreator.refreshHttp() to reach a new server address.
 */
object RetrofitHttp {

    private lateinit var loginService: LoginService
    private lateinit var trailService: TrailService
    /**
     * The same TrailService interface as trailService, but built by createByRx, for the two calls
     * that are not awaited.
     */
    private lateinit var trailRxService: TrailService
    private lateinit var contactsService: ContactsService
    private lateinit var identificationService: IdentificationService

    init {
        refresh()
    }

    /**
     * Replaces all five services together. Calls already enqueued keep the service they were built
     * on.
     */
    fun refresh() {
        loginService = ServiceCreator.create(LoginService::class.java)
        trailService = ServiceCreator.create(TrailService::class.java)
        trailRxService = ServiceCreator.createByRx(TrailService::class.java)
        contactsService = ServiceCreator.create(ContactsService::class.java)
        identificationService = ServiceCreator.create(IdentificationService::class.java)
    }

    /**
     * The result is the body that AwaitCallback resumes with, so its type is the one the service
     * method's Call declares.
     */
    suspend fun login(body: RequestBody) = loginService.login(body).await()

    suspend fun courtList(body: RequestBody) = loginService.courtList(body).await()

    suspend fun testHttp(body: RequestBody) = loginService.testHttp(body).await()

    suspend fun changePassword(body: RequestBody) = loginService.changePassword(body).await()

    suspend fun codeLogin(body: RequestBody) = loginService.codeLogin(body).await()

    suspend fun getIdentificationStatus(body: RequestBody) = identificationService.getIdentificationStatus(body).await()

    suspend fun getIdentificationAddress(body: RequestBody) = identificationService.getIdentificationAddress(body).await()

    suspend fun updateUserAuthInfo(body: RequestBody) = identificationService.updateUserAuthInfo(body).await()

    suspend fun addFriend(body: RequestBody) = contactsService.addFriend(body).await()

    suspend fun deletFriend(body: RequestBody) = contactsService.deleteFriend(body).await()

    suspend fun upLoadFile(part: MultipartBody.Part) = contactsService.upLoadFile(part).await()

    suspend fun getTrial(body: RequestBody) = trailService.getTrial(body).await()

    suspend fun getCase(body: RequestBody) = trailService.getCase(body).await()

    suspend fun getMeetingByTrialCode(body: RequestBody) = trailService.getMeetingByTrialCode(body).await()

    suspend fun modifyTrial(body: RequestBody) = trailService.modifyTrial(body).await()

    suspend fun updateTrialMeetBySIE(body: RequestBody) = trailService.updateTrialMeetBySIE(body).await()

    suspend fun insertTrialMeet(body: RequestBody) = trailService.insertTrialMeet(body).await()

    suspend fun getTrialCodeByMeetingId(body: RequestBody) = trailService.getTrialCodeByMeetingId(body).await()

    suspend fun addTrialSignature(body: RequestBody) = trailService.addTrialSignature(body).await()

    suspend fun upLoadMeetSig(body: RequestBody) = trailService.upLoadMeetSig(body).await()

    suspend fun addCaseFile(body: RequestBody) = trailService.addCaseFile(body).await()

    suspend fun uploadLogFile(part: MultipartBody.Part) = trailService.uploadLogFile(part).await()

    /**
     * Not suspending: the service's return value is handed back as it is, without await.
     */
    fun confirmStage(body: RequestBody) = trailRxService.confirmStage(body)

    fun getAsyncTrial(body: RequestBody) = trailRxService.getAsyncTrial(body)

    // AwaitCallback saves the hyusertoken header and logs out on an expired session before it
    // resumes with the body.
    private suspend fun <T : Any> Call<T>.await(): T = suspendCoroutine { enqueue(AwaitCallback(it)) }
}
