/*
 * Runs a two-step login: login() turns the entered name, image code and uuid into a JSON body and
 * posts it into a private LiveData, and switchMap turns that into the network result exposed as
 * loginReponseLiveData, while loginSDK() signs into the SDK's auth module and reports back through
 * one OnLoginResponse listener. The save and get methods pass straight through to Repository.
 * loginSDK reads the SIE IP and port from Repository, so they must be saved before it is called.
 * The listener should be set before the SDK answers, or the result is only logged.
 */
package com.syrino.ecs_c04.ui.login

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.CodeLoginRequest
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp
import okhttp3.MediaType
import okhttp3.RequestBody

class TrialCodeViewModel : ViewModel() {
    /**
     * Each new body set here makes switchMap drop the previous Repository.codeLogin source and
     * follow a new one; results reach the UI only while loginReponseLiveData has an active
     * observer.
     */
    private val codeLoginRequestLiveData = MutableLiveData<RequestBody>()
    //网络请求返回结果
    val loginReponseLiveData = Transformations.switchMap(codeLoginRequestLiveData) { codeLogin ->
        Repository.codeLogin(codeLogin)
    }


    fun login(loginName: String, imgCode: String, uuid: String) {
        val authCodeRequest = CodeLoginRequest(
            "", loginName, imgCode, uuid

        )
        // Gson serializes the request's fields into a JSON string, sent as the body with a JSON
        // media type and UTF-8 charset.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(authCodeRequest)

        )
        // Assigning value must be done on the main thread, and each assignment starts a new
        // Repository.codeLogin call through the switchMap above.
        codeLoginRequestLiveData.value = requestBody
    }

    /**
     * 保存账号信息
     */
    fun saveLoginAccount(loginAccount: String) {
        Repository.saveLoginAccount(loginAccount)
    }

    fun getSavedLoginAccount() = Repository.getLoginAccount()

    /**
     * 保存密码信息
     */
    fun saveLoginPassword(loginPassword: String) {
        Repository.saveLoginPassword(loginPassword)
    }

    /**
     * 保存文件路径
     */
    fun saveFilePath(filePath: String) {
        Repository.saveFilePath(filePath)
    }

    /**
     *  保存user_code
     */
    fun saveUserCode(userCode: String) {
        Repository.saveUserCode(userCode)
    }

    fun getUserCode() = Repository.getUserCode()

    /**
     * 保存sie ip
     */
    fun saveSieIp(sieIp: String) {
        Repository.saveSieIp(sieIp)
    }

    fun getSieIp() = Repository.getSieIp()

    /**
     * 保存sie port
     */
    fun saveSiePort(siePort: Int) {
        Repository.saveSiePort(siePort)
    }

    fun getSiePort() = Repository.getSiePort()

    /**
     * 保存DomainCode
     */
    fun saveDomainCode(domainCode: String) {
        Repository.saveDomainCode(domainCode)
    }

    /**
     * 保存UserName
     */
    fun saveUserName(domainCode: String) {
        // The parameter is named domainCode, but its value is what gets stored as the user name.
        Repository.saveUserName(domainCode)
    }

    /**
     * 保存UserImg
     */
    fun saveUserImg(imgUrl: String) {
        Repository.saveUserImg(imgUrl)
    }

    /**
     * 获取UserName
     */
    fun getUserName() = Repository.getUserName()

    /**
     * 保存LoginName
     */
    fun saveLoginName(loginName: String) {
        Repository.saveLoginName(loginName)
    }

    /**
     * 获取LoginName
     */
    fun getLoginName() = Repository.getLoginName()

    /**
     * 保存用户Id
     */
    fun saveUserId(userId: Int) {
        Repository.saveUserId(userId)
    }

    /**
     * 保存 ExternalIp
     */
    fun saveExternalIp(externalIp: String) {
        Repository.saveExternalIp(externalIp)
    }

    /**
     * 保存 WebSocketPort
     */
    fun saveWebSocketPort(port: Int) {
        Repository.saveWebSocketPort(port)
    }

    /**
     * 保存 登录时间
     */
    fun setLoginDate(loginDate: String) {
        Repository.setLoginDate(loginDate)
    }

    /**
     * 保存登录验证码
     */
    fun saveLoginTrialCode(trialCode: String) {
        Repository.saveLoginTrialCode(trialCode)
    }

    /**
     * 获取登录验证码
     */
    fun getLoginTrialCode() = Repository.getLoginTrialCode()


    /**
     * 登录 SDK
     */
    fun loginSDK(userCode: String, name: String, isKickOut: Boolean) {
        Log.d(
            "FXT",
            "userCode:" + userCode + " ,name:" + name + " ,ip:" + Repository.getSieIp() + " ,port:" +
                    Repository.getSiePort()
        )
        HYClient.getModule(ApiAuth::class.java)
            .login(
            getSiePort()?.let {
                SdkParamsCenter.Auth.Login().setAddress(getSieIp(), it).setAutoKickout(isKickOut)
                    .setUserId(userCode).setUserName(name)
            },
            object : SdkCallback<CUserRegisterRsp> {
                // Both callbacks only log and forward to mOnLoginRespinse; with no listener set,
                // the outcome is logged and goes no further.
                override fun onSuccess(rsp: CUserRegisterRsp?) {
                    Log.d("FXT", "login sie success:" + rsp)
                    mOnLoginRespinse?.loginSuccess()
                }

                override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                    Log.d("FXT", "login sie failure code:" + errorInfo?.code)
                    mOnLoginRespinse?.loginFaile(errorInfo)
                }
            })
    }

    /**
     * Only one listener is kept, and each setOnLoginResponse call replaces the previous one.
     */
    var mOnLoginRespinse: OnLoginResponse? = null

    /**
     * loginSuccess follows the SDK's onSuccess, and loginFaile follows its onError with the SDK's
     * error info, which may be null.
     */
    interface OnLoginResponse {
        fun loginSuccess()
        fun loginFaile(error: SdkCallback.ErrorInfo?)
    }

    /**
     * 设置登录接口监听
     */
    fun setOnLoginResponse(onLoginRespinse: OnLoginResponse) {
        this.mOnLoginRespinse = onLoginRespinse
    }
}
