/*
 * Builds a JSON request from a meeting id and domain code and exposes the repository's trial-code
 * result as LiveData. getTrialCode posts each request body into a private LiveData, and switchMap
 * makes observers follow the repository source created for the latest body.
 */
package com.syrino.ecs_c04.ui.meet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.GetTrialCodeRequest
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse
import okhttp3.MediaType
import okhttp3.RequestBody

class MeetViewModel : ViewModel() {

    private val trialCodeRequestLiveData = MutableLiveData<RequestBody>()

    val trialCodeReponseLiveData: LiveData<Result<GetTrialCodeResponse>> = Transformations.switchMap(trialCodeRequestLiveData) { requestBody ->
        Repository.getTrialCodeByMeetingId(requestBody)
    }

    fun getTrialCode(meetingId : String , meetingDomainCode : String) {
        val getTrialCodeRequest = GetTrialCodeRequest(meetingId, meetingDomainCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(getTrialCodeRequest))
        // setValue must run on the main thread, and each new value makes switchMap stop following
        // the previous repository source.
        trialCodeRequestLiveData.value = requestBody
    }


}
