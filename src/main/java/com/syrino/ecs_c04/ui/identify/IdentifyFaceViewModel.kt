/*
 * Holds the inputs for the face-check step and turns a user-auth update into a JSON request body
 * that travels through a LiveData trigger. Calling updateUserAuthInfo sets updateUserAuthLiveData.
 * switchMap then passes that body to Repository.updateUserAuthInfo and exposes the Result to
 * observers of updateUserAuthResponseLiveData.
 */
package com.syrino.ecs_c04.ui.identify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
import com.syrino.ecs_c04.logic.model.UpdateUserAuthRequest

import okhttp3.MediaType
import okhttp3.RequestBody

class IdentifyFaceViewModel : ViewModel() {
    var faceUrl: String? = null
    var realName: String? = null
    var identificationCode: String? = null
    var verifyInfo: IdenAddressResponse.VerifyInfo? = null

    private val updateUserAuthLiveData = MutableLiveData<RequestBody>()
    /**
     * switchMap calls the repository only while this LiveData has an active observer. Each new
     * body replaces the previous source, so observers get only the latest request's result.
     */
    val updateUserAuthResponseLiveData: LiveData<Result<FaceCheckResponse>> = Transformations.switchMap(updateUserAuthLiveData) {
        Repository.updateUserAuthInfo(it)
    }

    fun updateUserAuthInfo(){
        val userCode = Repository.getUserCode()
        // request stays null unless user code, identification code and real name are all set. Gson
        // then writes the text null as the body.
        val request = userCode?.let {
            identificationCode?.let { code ->
                realName?.let { name ->
                    UpdateUserAuthRequest(it, code, name, 1, 1)
                }
            }
        }
        val toJson = Gson().toJson(request)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson)
        // setting value must happen on the main thread; use postValue if this is ever called from
        // a background thread.
        updateUserAuthLiveData.value = requestBody
    }
}
