/*
 * Supports the splash screen: it exposes saved credentials, the permissions to self-test with
 * their display names in matching order, and a list for test results, and it stores session fields
 * through Repository. Login runs in two steps. login builds a phone or enterprise request body and
 * sets it on a private LiveData, which switchMap forwards to Repository.login, read through
 * loginReponseLiveData. loginSDK then signs in to the HYClient auth module. On success it opens
 * MainActivity, on error it opens LoginActivity, and either way it finishes the calling Activity.
 */
package com.syrino.ecs_c04.ui.splash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.LoginRequest
import com.syrino.ecs_c04.logic.model.RtpUserInfoResponse
import com.syrino.ecs_c04.logic.model.PhoneLoginRequest
import com.syrino.ecs_c04.logic.model.SelfTestBean
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdkabi._params.auth.ParamsLogin
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

class SplashViewModel : ViewModel() {

    /**
     * Public and mutable; nothing in this class reads or changes it.
     */
    var startPos = 0

    /**
     * Read once when the ViewModel is created, so a later saveLoginAccount does not update this
     * field; getSavedLoginAccount reads the current stored value instead.
     */
    val loginAccount = Repository.getLoginAccount()
    val loginPassword = Repository.getLoginPassword()

    //用于存放测试结果数据
    val resultList:ArrayList<SelfTestBean> = arrayListOf()

    //需要自检的权限
    val permissionList = arrayOf(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO)

    //如需自测命名规范可自定义--开启必要模块--更新权限列表
    val testNameList = arrayOf("获取手机状态", "读写手机存储", "摄像头能否调用", "麦克风和扬声器")

    private val loginRequestLiveData = MutableLiveData<RequestBody>()
    /**
     * Repository.login runs only when a new body is set and this LiveData has an active observer;
     * a newer request replaces the older source.
     */
    val loginReponseLiveData = Transformations.switchMap(loginRequestLiveData) {
        Repository.login(it)
    }

    fun saveLoginAccount(loginAccount: String) {
        Repository.saveLoginAccount(loginAccount)
    }

    fun getSavedLoginAccount(): String? {
        return Repository.getLoginAccount()
    }

    fun saveLoginPassword(loginPassword: String) {
        Repository.saveLoginPassword(loginPassword)
    }

    fun saveFilePath(filePath: String) {
        Repository.saveFilePath(filePath)
    }

    fun saveUserCode(userCode: String) {
        Repository.saveUserCode(userCode)
    }

    fun saveSieIp(sieIp: String) {
        Repository.saveSieIp(sieIp)
    }

    fun getSieIp(): String? {
        return Repository.getSieIp()
    }

    fun saveSiePort(siePort: Int) {
        Repository.saveSiePort(siePort)
    }

    /**
     * Nullable, so callers must handle a port that was never saved, as loginSDK does.
     */
    fun getSiePort(): Int? {
        return Repository.getSiePort()
    }

    fun saveDomainCode(domainCode: String) {
        Repository.saveDomainCode(domainCode)
    }

    fun saveUserName(domainCode: String) {
        Repository.saveUserName(domainCode)
    }

    fun saveLoginName(loginName:String){
        Repository.saveLoginName(loginName)
    }

    fun saveUserId(userId: Int) {
        Repository.saveUserId(userId)
    }

    fun saveUserImg(userImg: String) {
        Repository.saveUserImg(userImg)
    }

    fun saveExternalIp(externalIp: String) {
        Repository.saveExternalIp(externalIp)
    }

    fun saveWebSocketPort(port: Int) {
        Repository.saveWebSocketPort(port)
    }

    fun setLoginDate(loginDate: String) {
        Repository.setLoginDate(loginDate)
    }

    /**
     * The branch depends only on entCode. For example, entCode "" builds a PhoneLoginRequest from
     * mobilePhone and password and ignores loginName. Any non-empty entCode, even " ", builds a
     * LoginRequest that carries all four arguments.
     */
    fun login(entCode: String, loginName:String,mobilePhone: String, password: String) {
        if (TextUtils.isEmpty(entCode)) {
            // 手机登录
            val loginRequest = PhoneLoginRequest(mobilePhone, password, "", "", 1, 1, "")

            // fixme: RequestBody 提前定义好
            val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
            // Gson serializes the request object's fields into the JSON text sent as the body.
            val requestBody = RequestBody.create(mediaType, Gson().toJson(loginRequest))

            // Must be called on the main thread, because setValue is.
            loginRequestLiveData.value = requestBody

        } else {
            // 企业登录
            val loginRequest = LoginRequest(entCode, loginName , mobilePhone, password, 0, "", "", 1, "")

            // fixme: RequestBody 提前定义好
            val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
            val requestBody = RequestBody.create(mediaType, Gson().toJson(loginRequest))

            loginRequestLiveData.value = requestBody
        }
    }

    /**
     * context must be an Activity, because both callbacks call finish on it after starting the
     * next screen.
     */
    fun loginSDK(loginUser:RtpUserInfoResponse.LoingUser,context:Activity){
        try{
            // without a saved port the SDK gets no login params
            val login: ParamsLogin? = Repository.getSiePort()?.let { siePort ->
                SdkParamsCenter.Auth.Login()
                    .setAddress(Repository.getSieIp(), siePort)
                    .setAutoKickout(false)
                    .setUserId(loginUser.userCode)
                    .setUserName(loginUser.name)
            }
            HYClient.getModule(ApiAuth::class.java).login(login
                ,object : SdkCallback<CUserRegisterRsp> {
                    override fun onSuccess(rsp: CUserRegisterRsp?) {
                        Log.d("FXT", "login sie success")
                        val intent= Intent(context,MainActivity::class.java)
                        // NEW_TASK with CLEAR_TASK removes every existing activity in the task
                        // before MainActivity starts, so Back cannot return to the splash screen.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        context.startActivity(intent)
                        context.finish()
                    }

                    // Any SDK error sends the user back to LoginActivity; errorInfo may be null,
                    // and the log then shows the text "null" through the safe call.
                    override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                        val intent= Intent(context,LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        context.startActivity(intent)
                        context.finish()
                        Log.d("FXT", "login sie faliure: "+ errorInfo?.message)
                    }
                })
        }catch (e:NumberFormatException){
            // Only NumberFormatException is caught here, and it is only printed, so no screen is
            // opened in that case; other exceptions propagate to the caller.
            e.printStackTrace()
        }
    }
}
