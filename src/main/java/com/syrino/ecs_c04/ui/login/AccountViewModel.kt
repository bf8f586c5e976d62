/*
 * Sends login and court-list requests and hands out their results as LiveData, and wraps the
 * stored account and server settings kept by Repository. Each request method builds an okhttp
 * RequestBody and assigns it to a private MutableLiveData. switchMap then turns that body into the
 * LiveData returned by Repository.login or Repository.getCourtList. The separate loginSDK call
 * logs into the HYClient auth module with the stored IP and port. It reports the outcome through
 * the OnLoginResponse listener, which must be registered beforehand or the outcome is only logged.
 */
package com.syrino.ecs_c04.ui.login

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.ListextResponse
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.LoginRequest
import com.syrino.ecs_c04.logic.model.PhoneLoginRequest
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp
import okhttp3.MediaType
import okhttp3.RequestBody

class AccountViewModel : ViewModel() {
    var loginEntCode = ""
    var loginUserName = ""
    var loginAccount = ""
    var loginPassword = ""
    val courtList = ArrayList<ListextResponse.Result>()

    /**
     * Trigger for Repository.login; each assignment starts a new request.
     */
    private val loginRequestLiveData = MutableLiveData<RequestBody>()

    /**
     * switchMap gives observers the LiveData from the latest Repository.login call and drops the
     * previous source, so only the newest login's result is delivered; nothing is computed while
     * unobserved.
     */
    val loginReponseLiveData = Transformations.switchMap(loginRequestLiveData) {
        Repository.login(it)
    }

    fun login(
        entCode: String,
        loginName: String,
        mobilePhone: String,
        password: String,
        imgCode: String,
        uuid: String
    ) {

        // TextUtils.isEmpty is true for null or "", so a blank enterprise code selects the
        // encrypted phone login and any other value the plain enterprise login.
        if (TextUtils.isEmpty(entCode)) {
            val data =
                PhoneLoginRequest(mobilePhone, password, imgCode, uuid, 1, 1, "")
            // A new 16-character AES key is drawn on every call, so each login payload is
            // encrypted with a different key.
            val randomKey = AESEncrypt.getRandomKey(16)
            // The AES key is sent only in RSA-encrypted form, using the embedded public key.
            val keyStr = RSAUtil.encrypt(
                randomKey,
                RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")
            )
            Log.d("FXT", "keyStr:" + keyStr)
            // The JSON of PhoneLoginRequest is AES-encrypted with the same random key, and
            // EncryptRequest carries both ciphertexts.
            val loginRequestStr = AESUtil.encrypt(Gson().toJson(data).toString(), randomKey)
            // The !! operators throw NullPointerException if either encryption returned null, and
            // then no request is posted.
            val encryptRequest = EncryptRequest(1, keyStr!!, loginRequestStr!!)
            Log.d("FXT", "EncryptRequest.keyStr")

            Log.d("FXT", "发出json：" + Gson().toJson(encryptRequest))
            val bodys = okhttp3.RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), Gson().toJson(encryptRequest)
            )
            // LiveData.value must be set on the main thread, so login must be called from it.
            loginRequestLiveData.value = bodys
        } else {
            // In this branch the LoginRequest fields go out as plain JSON with no encryption.
            val data = LoginRequest(
                entCode,
                loginName,
                mobilePhone,
                password,
                0,
                imgCode,
                uuid,
                1,
                ""
            )
            val body = okhttp3.RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), Gson().toJson(data)
            )
            loginRequestLiveData.value = body
        }

    }

    private val courtListRequestLiveData = MutableLiveData<RequestBody>()
    /**
     * Same switchMap pattern as login: only the most recent court-list request feeds observers.
     */
    val courtListResponseLiveData = Transformations.switchMap(courtListRequestLiveData) {
        Repository.getCourtList(it)
    }

    fun getCourtList_2() {

        // An empty JsonObject serializes to "{}", so the request carries no filters.
        val courtListRequest = JsonObject()

        val body = okhttp3.RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), courtListRequest.toString()
        )
        courtListRequestLiveData.value = body
    }

    /**
     * These one-line methods pass straight through to Repository; loginSDK reads the stored IP and
     * port back through getSieIp and getSiePort.
     */
    fun saveLoginAccount(loginAccount: String) = Repository.saveLoginAccount(loginAccount)

    fun getSavedLoginAccount() = Repository.getLoginAccount()

    fun saveLoginPassword(loginPassword: String) = Repository.saveLoginPassword(loginPassword)

    fun saveFilePath(filePath: String) = Repository.saveFilePath(filePath)

    fun saveUserCode(userCode: String) = Repository.saveUserCode(userCode)

    fun getUserCode() = Repository.getUserCode()

    fun saveSieIp(sieIp: String) = Repository.saveSieIp(sieIp)

    fun getSieIp() = Repository.getSieIp()

    fun saveSiePort(siePort: Int) = Repository.saveSiePort(siePort)

    fun getSiePort() = Repository.getSiePort()

    fun saveDomainCode(domainCode: String) = Repository.saveDomainCode(domainCode)

    fun saveUserName(userName: String) = Repository.saveUserName(userName)

    fun saveUserImg(imgUrl: String?) = Repository.saveUserImg(imgUrl)

    fun getUserName() = Repository.getUserName()

    fun saveLoginName(loginName: String) = Repository.saveLoginName(loginName)

    fun getLoginName() = Repository.getLoginName()

    fun saveUserId(userId: Int) = Repository.saveUserId(userId)

    fun saveExternalIp(externalIp: String) = Repository.saveExternalIp(externalIp)

    fun saveWebSocketPort(port: Int) = Repository.saveWebSocketPort(port)

    fun setLoginDate(loginDate: String) = Repository.setLoginDate(loginDate)

    /**
     * Logs into the SDK auth module asynchronously and returns before the result arrives.
     */
    fun loginSDK(userCode: String, name: String, isKickOut: Boolean) {

        Log.d(
            "FXT",
            "userCode:" + userCode + " ,name:" + name + " ,ip:" + getSieIp() + " ,port:" + getSiePort()
        )

        HYClient.getModule(ApiAuth::class.java).login(
            getSiePort()?.let {
                // isKickOut is passed straight to setAutoKickout; userCode becomes the SDK user id
                // and name the user name.
                SdkParamsCenter.Auth.Login().setAddress(getSieIp(), it).setAutoKickout(isKickOut)
                    .setUserId(userCode).setUserName(name)
            }, object : SdkCallback<CUserRegisterRsp> {
                override fun onSuccess(rsp: CUserRegisterRsp?) {
                    Log.d("FXT", "login sie success:" + rsp)
                    // If no listener has been set, success is only logged.
                    mOnLoginRespinse?.loginSuccess()
                }

                override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                    Log.d("FXT", "login sie failure code:" + errorInfo?.code)
                    // The error info may be null; it is forwarded unchanged.
                    mOnLoginRespinse?.loginFaile(errorInfo)
                }

            }
        )
    }

    interface OnLoginResponse {
        fun loginSuccess()

        fun loginFaile(errorInfo: SdkCallback.ErrorInfo?)
    }

    /**
     * Only one listener is held; setOnLoginResponse replaces any earlier one.
     */
    var mOnLoginRespinse: OnLoginResponse? = null

    fun setOnLoginResponse(onLoginRespinse: OnLoginResponse) {
        mOnLoginRespinse = onLoginRespinse
    }

}
