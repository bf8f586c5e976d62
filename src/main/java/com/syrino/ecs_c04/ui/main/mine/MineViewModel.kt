/*
 * Backs the personal settings screen: it passes preference reads and writes through to Repository,
 * tears down the session on logout, and drives two network calls. Each network call starts when a
 * request body is posted into a private MutableLiveData. Transformations.switchMap turns each
 * posted value into a fresh Repository call and exposes its Result through a public LiveData. A
 * view must observe those public LiveData for results to be delivered. A single registered
 * OnOutLogin listener lets the caller react partway through the logout teardown.
 */
package com.syrino.ecs_c04.ui.main.mine

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.syrino.ecs_c04.logic.IdenStatusResponse
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.IdenStatusRequest
import com.syrino.ecs_c04.logic.model.UploadNetResponse
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import java.io.File
import java.net.URLEncoder
import kotlin.Result
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MineViewModel : ViewModel() {
    var dstFile: File? = null   //服务器日志

    /**
     * Only one listener is held; each setOnOutLogin call replaces the previous one, and logout
     * skips the callback when none is set.
     */
    private var mOnOutLogin: OnOutLogin? = null

    private val idenStatusLiveData = MutableLiveData<RequestBody>()      //查询认证状态
    /**
     * switchMap drops the previous Repository LiveData whenever a new body is posted, so only the
     * latest query's result reaches observers.
     */
    val idenStatusReponseLiveData: LiveData<Result<IdenStatusResponse>> =
        Transformations.switchMap(idenStatusLiveData) { Repository.getIdentificationStatus(it) }

    private val upLoadFileLiveData = MutableLiveData<MultipartBody.Part>()      //上传文件
    /**
     * Same trigger-and-switch pattern as the status query, fed by upLoadFile.
     */
    val upLoadFileResponseLiveData: LiveData<Result<UploadNetResponse>> =
        Transformations.switchMap(upLoadFileLiveData) { Repository.uploadLogFile(it) }

    /**
     * 获取用户姓名
     */
    fun getUserName(): String? {
        return Repository.getUserName()
    }

    fun getUserCode(): String? {
        return Repository.getUserCode()
    }

    /**
     * true()生物识别已打开
     * false(null) 生物识别未打开
     */
    fun saveBiometrics(isBiometrics: Boolean) {
        Repository.saveBiometrics(isBiometrics)
    }

    fun getBiometrics(): Boolean? {
        return Repository.getBiometrics()
    }

    /**
     * true 高清
     * false 标清
     */
    fun saveIsHighDefinition(isDefinition: Boolean) {
        Repository.saveIsHighDefinition(isDefinition)
    }

    fun getIsHighDefinition(): Boolean? {
        return Repository.getIsHighDefinition()
    }

    /**
     * true   扬声器
     * false  听筒
     */
    fun saveVoiceType(voiceType: Boolean) {
        Repository.saveVoiceType(voiceType)
    }

    fun getVoiceType(): Boolean? {
        return Repository.getVoiceType()
    }

    /**
     * true          开启有声
     * false或null   开启无声
     */
    fun saveIsOpenMsgVoice(openMsgVoice: Boolean) {
        Repository.saveIsOpenMsgVoice(openMsgVoice)
    }

    fun getIsOpenMsgVoice(): Boolean? {
        return Repository.getIsOpenMsgVoice()
    }

    /**
     * true        开启震动
     * false或null 关闭震动
     */
    fun saveIsOpenMsgShake(openMsgShake: Boolean) {
        Repository.saveIsOpenMsgShake(openMsgShake)
    }

    fun getIsOpenMsgShake(): Boolean? {
        return Repository.getIsOpenMsgShake()
    }

    /**
     * 退出登录
     */
    fun outLogin() {
        // The SDK session is ended first, then the locally stored credentials are blanked. Strings
        // are set to empty and the user id to 0 rather than being removed, so later reads see
        // empty values instead of absent ones.
        HYClient.getModule(ApiAuth::class.java).logout(null)
        Repository.saveLoginPassword("")
        Repository.saveFilePath("")
        Repository.saveUserCode("")
        Repository.saveDomainCode("")
        Repository.saveLoginName("")
        Repository.saveUserName("")
        Repository.saveUserId(0)
        LoginDao.sharedPreferences().edit { putString("hyusertoken", "") }

        //清楚登录实名人脸数据
        mOnOutLogin?.outLogin()
        // The listener has already run after the credentials were cleared and before the identity
        // data below. That data is cleared only when a face URL is stored; otherwise the related
        // keys keep their values.
        val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
        if (!faceUrl.isNullOrEmpty()) {
            LoginDao.sharedPreferences().edit { putString("faceUrl", "") }
            LoginDao.sharedPreferences().edit { putString("identificationCode", "") }
            LoginDao.sharedPreferences().edit { putString("realName", "") }
            LoginDao.sharedPreferences().edit { putString("aliyunFaceCheckEnable", "") }
            LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialAccessKeyId", "") }
            LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialRegionId", "") }
            LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialSceneId", "") }
            LoginDao.sharedPreferences().edit { putString("aliyunVerifyMaterialSecret", "") }
        }
    }

    interface OnOutLogin {
        fun outLogin()
    }

    fun setOnOutLogin(onOutLogin: OnOutLogin) {
        mOnOutLogin = onOutLogin
    }

    /**
     * 清除缓存
     */
    fun clearCache(context: Context, tv: TextView) {
        // Each call builds a new confirmation dialog; cancel and outside touches are disabled
        // below, so only the two buttons close it.
        val dialog =
            ChooseDialog(context)
                .setMessageText("是否清除缓存")
        dialog?.setCancelClickListener(View.OnClickListener { dialog.dismiss() })
        dialog?.setConfirmClickListener(View.OnClickListener {
            // The displayed size is refreshed only when clearing reports success; in either case
            // the dialog then closes.
            if (ECSUtils.clearCache(context)) {
                tv.text = ECSUtils.getCacheSize(context)
            }

            dialog.dismiss()
        })
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    fun getIdentificationStatus() {
        // The request object exists only when a user code is stored; Gson serialises it into the
        // JSON body.
        val identificationStatusRequest = getUserCode()?.let { IdenStatusRequest(it) }
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(identificationStatusRequest)
        )
        // Assigning value must happen on the main thread; it triggers the switchMap above, which
        // starts the Repository query.
        idenStatusLiveData.value = requestBody
    }

    //上传日志文件
    fun upLoadFile(file: File) {
        // The whole file becomes the part body under the form field upfile.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The file name is URL-encoded as UTF-8, so a b.log is sent as a+b.log and non-ASCII
        // characters become percent escapes.
        val part =
            MultipartBody.Part.createFormData("upfile", URLEncoder.encode(file.name, "utf-8"), requestBody)
        // Like the status query, this main-thread assignment starts the upload through switchMap.
        upLoadFileLiveData.value = part
    }


}
