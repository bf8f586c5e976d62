/*
 * Turns signature and file data into OkHttp request bodies and pushes them into private
 * MutableLiveData triggers. switchMap on each trigger starts the matching Repository call and
 * exposes its result as LiveData. The activity sets meetingId, trialCode and meetingDomainCode
 * first, then calls an upload method and observes the response LiveData. Meeting and court-chat
 * signatures share one trigger, so both answers come through meetingSigResponseLiveData.
 */
package com.syrino.ecs_c04.ui.meet.signature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.AddTrialSignatureRequest
import com.syrino.ecs_c04.logic.model.CourtChatSignRequest
import com.syrino.ecs_c04.logic.model.MeetingSignatureRequest
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SignatureViewModel : ViewModel() {
    private val upLoadFileLiveData = MutableLiveData<MultipartBody.Part>()
    /**
     * Each new part value starts a fresh Repository.upLoadFile call, and switchMap stops following
     * the previous one.
     */
    val upLoadFileResponseLiveData = Transformations.switchMap(upLoadFileLiveData) {
        Repository.upLoadFile(it)
    }

    private val addTrialSignatureLiveData = MutableLiveData<RequestBody>()
    val addTrialResponseLiveData = Transformations.switchMap(addTrialSignatureLiveData) {
        Repository.addTrialSignature(it)
    }

    var meetingId: String? = null

    var trialCode: String? = null

    var meetingDomainCode: String? = null

    private val meetingSigLiveData = MutableLiveData<RequestBody>()
    val meetingSigResponseLiveData = Transformations.switchMap(meetingSigLiveData) {
        Repository.upLoadMeetSig(it)
    }

    /**
     * Read from the Repository on every access, not cached here.
     */
    val userCode: String?
        get() = Repository.getUserCode()

    fun upLoadFile(file: File) {
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part is sent under the form field name upfile, with the file's own name.
        val body = MultipartBody.Part.createFormData("upfile", file.name, requestFile)
        upLoadFileLiveData.value = body
    }

    fun addTrialSignature(meetCode: String, trialCode: String, fileCode: String) {
        val request = userCode?.let {
            AddTrialSignatureRequest(meetCode, trialCode, it, fileCode)
        }
        // The request is serialized to JSON with Gson and sent as a UTF-8 JSON body.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(request))
        addTrialSignatureLiveData.value = requestBody
    }

    fun uploadMeegingSig(meetingId: String, meetingDomainCode: String, trialCode: String, fileName: String, fileParams: String, userCode: String) {
        val request = MeetingSignatureRequest(meetingId, meetingDomainCode, trialCode, fileName, fileParams, userCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(request))
        meetingSigLiveData.value = requestBody
    }

    /**
     * 笔录钉
     */
    fun uploadCourtChatSig(trialType: Int,
                           trialCode: String,
                           fileName: String,
                           fileParams: String,
                           userCode: String) {
        val request = CourtChatSignRequest(trialType, trialCode, fileName, fileParams, userCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(request))
        // Posts to the meeting trigger, so this result arrives on meetingSigResponseLiveData in
        // the same way as a meeting signature upload.
        meetingSigLiveData.value = requestBody
    }
}
