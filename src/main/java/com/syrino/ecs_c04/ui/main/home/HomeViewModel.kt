/*
 * Turns home-screen actions into JSON request bodies and exposes the server results as LiveData.
 * Each operation pairs a private MutableLiveData trigger with a public stream built by
 * Transformations.switchMap. A method builds a request object, serializes it with Gson into an
 * application/json RequestBody and sets it on the trigger. switchMap then calls the matching
 * Repository function and moves observers onto the LiveData it returns. A result stream has no
 * value until its method has run while an observer is active, and the methods set LiveData.value,
 * so they must be called on the main thread.
 */
package com.syrino.ecs_c04.ui.main.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.GetMeetStatusResponse
import com.syrino.ecs_c04.logic.model.InsertTrialMeetRequest
import com.syrino.ecs_c04.logic.model.MeetingRequest
import com.syrino.ecs_c04.logic.model.MeetingResponse
import com.syrino.ecs_c04.logic.model.ModifyTrialRequest
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.TrialRequest
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetRequest
import com.syrino.ecs_c04.util.ECSUtils

import okhttp3.MediaType
import okhttp3.RequestBody

class HomeViewModel : ViewModel() {

    private val trialLiveData = MutableLiveData<RequestBody>()

    //庭审列表
    val trialList = ArrayList<TrialResponse.Result>()
    /**
     * Each new body replaces the previous source, so results from an earlier getTrial call stop
     * reaching observers once getTrial is called again.
     */
    val trialResponseLiveData: LiveData<Result<List<TrialResponse.Result>>> = Transformations.switchMap(trialLiveData) { requestBody ->
        Repository.getTrial(requestBody)
    }

    //获取案件列表
    private val caseLiveData = MutableLiveData<RequestBody>()
    val caseResponseLiveData: LiveData<Result<List<TrialResponse.Result>>> = Transformations.switchMap(caseLiveData) { requestBody ->
        Repository.getCase(requestBody)
    }

    //获取会议信息
    private val meetingLiveData = MutableLiveData<RequestBody>()
    val meetingResponseLiveData: LiveData<Result<List<GetMeetStatusResponse.Result>>> = Transformations.switchMap(meetingLiveData) { requestBody ->
        Repository.getMeetingByTrialCode(requestBody)
    }

    //检查会议
    private val checkMeetingData = MutableLiveData<RequestBody>()
    /**
     * This makes the same repository call as meetingResponseLiveData, but through its own trigger
     * and stream. Observers can tell a meeting check from a plain meeting fetch by which LiveData
     * emits.
     */
    val checkMeetingResponse: LiveData<Result<List<GetMeetStatusResponse.Result>>> = Transformations.switchMap(checkMeetingData) { requestBody ->
        Repository.getMeetingByTrialCode(requestBody)
    }

    private val modifyTrialData = MutableLiveData<RequestBody>()
    val modifyTrialResponseData: LiveData<Result<String>> = Transformations.switchMap(modifyTrialData) { requestBody ->
        Repository.modifyTrial(requestBody)
    }

    private val updateTrialMeetData = MutableLiveData<RequestBody>()
    /**
     * The inner type is written out in full because the bare name Result in this file already
     * names the outer wrapper.
     */
    val updateTrialMeetResponseData: LiveData<Result<com.syrino.ecs_c04.logic.model.Result>> = Transformations.switchMap(updateTrialMeetData) { requestBody ->
        Repository.updateTrialMeetBySIE(requestBody)
    }

    private val insertTrialMeetData = MutableLiveData<RequestBody>()
    val insertTrialMeetResponseData: LiveData<Result<com.syrino.ecs_c04.logic.model.Result>> = Transformations.switchMap(insertTrialMeetData) { requestBody ->
        Repository.insertTrialMeet(requestBody)
    }

    fun getTrial() {
        // A single timestamp feeds both dates, so the start and end of the requested range come
        // from the same instant.
        val stamp = System.currentTimeMillis()
        // When Repository.userCode is null, trialRequest is null and Gson serializes it as the
        // JSON literal null. The body sent is then the text "null" rather than an object.
        val trialRequest = Repository.userCode?.let {
            TrialRequest(it, ECSUtils.stampToDateYMD(stamp), ECSUtils.stampToDateYMD(stamp))
        }
        // The charset in the media type makes the JSON string go out encoded as UTF-8.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(trialRequest)
        )
        trialLiveData.value = requestBody
    }

    /**
     * This builds the same request shape as getTrial but routes it to Repository.getCase. Here the
     * two dates come from separate clock reads.
     */
    fun getCase(){
        val trialRequest = Repository.userCode?.let {
            TrialRequest(it, ECSUtils.stampToDateYMD(System.currentTimeMillis()), ECSUtils.stampToDateYMD(System.currentTimeMillis()))
        }
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(trialRequest)
        )
        caseLiveData.value = requestBody
    }

    fun getMeeting(trialCode : String) {
        val meetingRequest = MeetingRequest(trialCode = trialCode)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(meetingRequest)
        )
        meetingLiveData.value = requestBody
    }

    /**
     * This builds the same body as getMeeting but feeds checkMeetingData, so only
     * checkMeetingResponse observers see the result.
     */
    fun checkMeeting(trialCode : String) {
        val meetingRequest = MeetingRequest(trialCode = trialCode)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(meetingRequest)
        )
        checkMeetingData.value = requestBody
    }

    fun modifyTrial(trialId: Int, selectList: List<PartyList7RoomNodeResponse.SelectListInfo>) {
        val trialRuningInfo = ModifyTrialRequest.TrialRuningInfo(SelectList = selectList)
        // The running info is serialized to JSON text first and stored as a string field. The
        // outer serialization therefore sends it as an escaped, quoted string inside the body
        // rather than as a nested object.
        val modifyTrialRequest = ModifyTrialRequest(TrialId = trialId, TrialRuningInfor = Gson().toJson(trialRuningInfo).toString())
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(modifyTrialRequest)
        )
        modifyTrialData.value = requestBody
    }

    fun updateTrialMeetBySIE(trialCode: String) {
        // The trial code is the only input. The update is keyed entirely by it.
        val updateTrialMeetRequest = UpdateTrialMeetRequest(trialCode)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(updateTrialMeetRequest)
        )
        updateTrialMeetData.value = requestBody
    }

    /**
     * The arguments go positionally into InsertTrialMeetRequest, so their order must match that
     * constructor. meetingStatus and mediaMode are passed through as given, with no range check
     * here.
     */
    fun insertTrialMeet(trialCode: String, meetingDomainCode: String, meetingId: String, meetingStatus : Int, mediaMode: Int) {
        val insertTrialMeetRequest = InsertTrialMeetRequest(trialCode, meetingDomainCode, meetingId, meetingStatus, mediaMode)
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(insertTrialMeetRequest)
        )
        // Setting the trigger starts Repository.insertTrialMeet. Its outcome arrives on
        // insertTrialMeetResponseData, not as a return value.
        insertTrialMeetData.value = requestBody
    }
}
