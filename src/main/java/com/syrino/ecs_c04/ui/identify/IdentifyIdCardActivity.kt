/*
 * Runs the ID-card step of identity verification. It fetches the service addresses, lets the user
 * photograph the card, and sends the compressed image as Base64 to an OCR check. On success it
 * stores the returned identity and verification settings and opens IdentifyFaceActivity. The
 * address observer set up in initView fills cardUrl, faceUrl and idenAddressResponse on the view
 * model, and onActivityResult supplies the photo; checkIdCard sends nothing until both are
 * present. An EventBus subscription, registered in initView and dropped in onDestroy, closes the
 * screen when a RefresheIdenBean is posted.
 */
package com.syrino.ecs_c04.ui.identify

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.IdCardCheckResponse
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.IdCardCheckRequest
import com.syrino.ecs_c04.logic.model.eventbus.RefresheIdenBean
import com.syrino.ecs_c04.logic.network.IdentificationService
import com.syrino.ecs_c04.logic.network.requestRetrofit
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R
import com.wildma.idcardcamera.camera.IDCardCamera

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_identify_idcard.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IdentifyIdCardActivity : BaseActivity(), View.OnClickListener {

    /**
     * The view model outlives configuration changes, so the photo file, flags and URLs stored on
     * it survive a rotation of this activity.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(IdentifyCardViewModel::class.java) }

    override fun initView() {
        hideStatusBar()
        setContentView(R.layout.activity_identify_idcard)
        // Pairs with the unregister in onDestroy; without it the event method below never receives
        // RefresheIdenBean.
        EventBus.getDefault().register(this)
        fl_back.setOnClickListener(this)
        iv_card_photo.setOnClickListener(this)
        iv_card.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        viewModel.getIdentificationAddress()

        viewModel.idenAddressReponseLiveData.observe(this, Observer {
            val response = it.getOrNull()
            // A failed Result or a non-zero code leaves idenAddressResponse and cardUrl unset, so
            // checkIdCard later makes no request.
            if (null != response && response.code == 0){
                val result = response.result
                viewModel.idenAddressResponse = result

                var ocrWebServiceProxyUrl = result.ocrWebServiceProxyUrl
                var beforeLastSlash = ocrWebServiceProxyUrl.lastIndexOf("/") -1
                var index = ocrWebServiceProxyUrl.lastIndexOf("/",beforeLastSlash)+1

                viewModel.cardUrl = ocrWebServiceProxyUrl.substring(0,index)

                var faceWebServiceProxyUrl = result.faceWebServiceProxyUrl
                var faceBeforeLastSlash = faceWebServiceProxyUrl.lastIndexOf("/") -1
                // Same trimming as above, applied to the face service URL; the result is not used
                // here but is passed on to the face screen.
                var faceindex = faceWebServiceProxyUrl.lastIndexOf("/",faceBeforeLastSlash)+1

                viewModel.faceUrl = faceWebServiceProxyUrl.substring(0,faceindex)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when(v){
            fl_back -> {
                finish()
            }
            // The card preview and the photo button both open the same camera.
            iv_card -> {
                takePhoto()
            }
            iv_card_photo -> {
                takePhoto()
            }
            tv_next -> {
                checkIdCard()
            }
        }
    }

    private fun takePhoto(){
        if (!ECSUtils.isFastDoubleClick() ){
            // Request code 1 comes back in onActivityResult, and only that code refreshes the
            // iv_card preview.
            IDCardCamera.create(this).openCamera(1)
        }
    }

    private fun checkIdCard(){
        // isReturnImg becomes true only together with a non-null imgFile in onActivityResult,
        // which is what the imgFile!! calls below rely on.
        if (!viewModel.isReturnImg){
            showToast("请先拍摄身份证正面照")
            return
        }

        showLoadingDialog()
        // Records whether a call was enqueued. Once one is enqueued, its callbacks dismiss the
        // dialog, so the final check closes it only in the no-request case and never twice.
        var requested = false

        Log.d("FXT","图片地址:" + viewModel.imgFile!!.absolutePath)
        // The compressed copy, not the original photo, is what gets Base64-encoded and uploaded.
        var imgQualityCompressed = ECSUtils.imgQualityCompressed(this, 40, viewModel.imgFile!!)
        imgQualityCompressed?.also {
            val path = it.absolutePath
            // If the address response, its OCR info, the encoded image or cardUrl is missing, no
            // request is made and the loading dialog closes.
            path?.let {path ->
                viewModel.idenAddressResponse?.also { respond ->
                    respond.ocrInfo?.also { ocrinfo ->
                        val convertFileToBase64 = ECSUtils.convertFileToBase64(path)
                        convertFileToBase64?.let {
                            val idCardCheckRequest = IdCardCheckRequest(ocrinfo, it)
                            val toJson = Gson().toJson(idCardCheckRequest)
                            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson)
                            viewModel.cardUrl?.let {
                                // A Retrofit service is built for every check because the base URL
                                // is only known from the address response at runtime.
                                val service = requestRetrofit(it, IdentificationService::class.java)
                                // With Retrofit on Android, enqueue runs the call in the
                                // background and delivers onResponse and onFailure on the main
                                // thread, so the toast and dialog calls inside them are allowed.
                                service.getIdCardOcrCheck(requestBody).enqueue(object: Callback<IdCardCheckResponse>{
                                    override fun onResponse(
                                        call: Call<IdCardCheckResponse>,
                                        response: Response<IdCardCheckResponse>
                                    ) {
                                        // Dismissed before the body is inspected, so the dialog
                                        // also closes for HTTP errors.
                                        dismissLoadingDialog()
                                        // A non-2xx response has a null body and falls through to
                                        // the failure toast, as does a body whose success is
                                        // false.
                                        response.body().let {
                                            if (it != null && it.success){
                                                // Each value goes through its own editor and is
                                                // applied asynchronously. Together these writes
                                                // persist the same face URL, identity and
                                                // verification settings that are put into the intent
                                                // below.
                                                LoginDao.sharedPreferences().edit().apply {
                                                    putString("faceUrl", viewModel.faceUrl)
                                                    apply()
                                                }
                                                LoginDao.sharedPreferences().edit().apply {
                                                    putString("identificationCode", it.identificationCode)
                                                    apply()
                                                }
                                                LoginDao.sharedPreferences().edit().apply {
                                                    putString("realName", it.realName)
                                                    apply()
                                                }
                                                LoginDao.sharedPreferences().edit().apply {
                                                    // The !! relies on the chain above, which only
                                                    // enqueued this call after finding
                                                    // idenAddressResponse non-null.
                                                    putString("aliyunFaceCheckEnable", viewModel.idenAddressResponse!!.verifyInfo.aliyunFaceCheckEnable)
                                                    apply()
                                                }
                                                LoginDao.sharedPreferences().edit().apply {
                                                    putString("aliyunVerifyMaterialAccessKeyId", viewModel.idenAddressResponse!!.verifyInfo.aliyunVerifyMaterialAccessKeyId)
                                                    apply()
                                                }
                                                LoginDao.sharedPreferences().edit().apply {
                                                    putString("aliyunVerifyMaterialRegionId", viewModel.idenAddressResponse!!.verifyInfo.aliyunVerifyMaterialRegionId)
                                                    apply()
                                                }
                                                LoginDao.sharedPreferences().edit().apply {
                                                    putString("aliyunVerifyMaterialSceneId", viewModel.idenAddressResponse!!.verifyInfo.aliyunVerifyMaterialSceneId)
                                                    apply()
                                                }
                                                LoginDao.sharedPreferences().edit().apply {
                                                    putString("aliyunVerifyMaterialSecret", viewModel.idenAddressResponse!!.verifyInfo.aliyunVerifyMaterialSecret)
                                                    apply()
                                                }
                                                // The next screen receives faceUrl,
                                                // identificationCode and realName from the OCR
                                                // result, and verifyInfo. The cast to Serializable
                                                // throws if that type does not implement it.
                                                val intent = Intent(this@IdentifyIdCardActivity, IdentifyFaceActivity::class.java)
                                                intent.putExtra("faceUrl", viewModel.faceUrl)
                                                intent.putExtra("identificationCode", it.identificationCode)
                                                intent.putExtra("realName", it.realName)
                                                intent.putExtra("verifyInfo", viewModel.idenAddressResponse!!.verifyInfo as Serializable)
                                                // This activity is not finished here. It stays on
                                                // the back stack until a RefresheIdenBean arrives or
                                                // the user leaves it.
                                                startActivity(intent)

                                            }else{
                                                showToast("验证失败")
                                            }
                                        }

                                    }

                                    override fun onFailure(call: Call<IdCardCheckResponse>, t: Throwable) {
                                        // Network and parsing failures end here with the same
                                        // toast as a rejected card.
                                        showToast("验证失败")
                                        dismissLoadingDialog()
                                    }
                                })
                                requested = true
                            }
                        }

                    }
                }

            }
        }

        if (!requested) {
            dismissLoadingDialog()
        }
    }

    @SuppressLint("ResourceType")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == IDCardCamera.RESULT_CODE) { // 获取图片路径，显示图片
            val path = IDCardCamera.getImagePath(data)
            // An empty path leaves any earlier photo and the isReturnImg flag as they were.
            if (!TextUtils.isEmpty(path)) {
                viewModel.imgFile = File(path)
                viewModel.isReturnImg = true
                // The file and flag are stored for any request code, but only code 1, the one
                // takePhoto uses, updates the preview.
                if (requestCode == 1) {
                    iv_card.setImageBitmap(BitmapFactory.decodeFile(path))
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN runs this on the main thread whichever thread posts the event. The event's
     * content is ignored, and the screen simply closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(refresheIdenBean: RefresheIdenBean){
        finish()
    }
}
