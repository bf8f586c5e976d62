/*
 * Holds the state of the ID-card step and fetches the address and parameters used for the identity
 * check. Setting a request body on the private LiveData makes switchMap start the repository call,
 * and its result reaches observers through idenAddressReponseLiveData.
 */
package com.syrino.ecs_c04.ui.identify

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.IdenAddressResponse

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

class IdentifyCardViewModel : ViewModel() {
    //认证地址（OCR、人脸核验代理）及核验参数
    var idenAddressResponse: IdenAddressResponse.Result? = null
    var cardUrl: String? = null
    var faceUrl: String? = null
    //拍摄的身份证正面照
    var imgFile: File? = null
    var isReturnImg = false

    private val idenAddressLiveData = MutableLiveData<RequestBody>()
    val idenAddressReponseLiveData = Transformations.switchMap(idenAddressLiveData) {
        Repository.getIdentificationAddress(it)
    }

    fun getIdentificationAddress() {
        // Each call sets a new body holding an empty JSON object, so switchMap starts a new
        // request on every call, even a repeated one.
        idenAddressLiveData.value = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}")
    }
}
