/*
 * Checks a photo of the user's face against the user's identity through the face proxy, then has
 * the view model mark the user as checked. initView takes the proxy URL, identity fields and check
 * parameters from the intent's extras, or from preferences when an extra is missing. A tap on the
 * face image opens the camera, and onActivityResult keeps the returned photo as Base64. checkFace
 * sends that photo to the proxy. On success it calls viewModel.updateUserAuthInfo, whose LiveData
 * observer closes the loading dialog, notifies the ID-card step and finishes the screen.
 */
package com.syrino.ecs_c04.ui.identify

import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.FaceCheckRequest
import com.syrino.ecs_c04.logic.model.FaceCheckResponse
import com.syrino.ecs_c04.logic.model.IdenAddressResponse
import com.syrino.ecs_c04.logic.model.eventbus.RefresheIdenBean
import com.syrino.ecs_c04.logic.network.IdentificationService
import com.syrino.ecs_c04.logic.network.requestRetrofit
import com.syrino.ecs_c04_hlwft.R

import java.io.ByteArrayOutputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 人脸核验: a photo of the user's face is checked against the ID card by the face proxy, then the
 * user's identity is marked as checked. Without extras (from the account page or a hearing) it
 * uses what the ID-card step saved.
 */
class IdentifyFaceActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by lazy { ViewModelProviders.of(this).get(IdentifyFaceViewModel::class.java) }
    private var faceBase64: String? = null

    override fun initView() {
        hideStatusBar()
        setContentView(R.layout.activity_identify_face)
        val prefs = LoginDao.sharedPreferences()
        // Only a missing extra falls back to preferences, and an empty extra is kept as it is. A
        // key absent from the preferences gives an empty string.
        viewModel.faceUrl = intent.getStringExtra("faceUrl") ?: prefs.getString("faceUrl", "")
        viewModel.identificationCode = intent.getStringExtra("identificationCode") ?: prefs.getString("identificationCode", "")
        viewModel.realName = intent.getStringExtra("realName") ?: prefs.getString("realName", "")
        // Without the extra, the five saved strings go into a JSON object under the same key
        // names, and Gson maps that object onto VerifyInfo. Gson fills whichever fields those
        // names match, and an unsaved key gives an empty string.
        viewModel.verifyInfo = intent.getSerializableExtra("verifyInfo") as? IdenAddressResponse.VerifyInfo
            ?: Gson().fromJson(JsonObject().apply {
                for (key in VERIFY_KEYS) addProperty(key, prefs.getString(key, ""))
            }, IdenAddressResponse.VerifyInfo::class.java)
        findViewById<View>(R.id.fl_back).setOnClickListener(this)
        findViewById<View>(R.id.iv_face).setOnClickListener(this)
        findViewById<View>(R.id.tv_next).setOnClickListener(this)

        viewModel.updateUserAuthResponseLiveData.observe(this, Observer {
            dismissLoadingDialog()
            // A failed Result gives null here, so a failure and a reply with success false both
            // show the failure toast.
            if (it.getOrNull()?.success == true) {
                showToast("认证成功")
                // Closes the ID-card step too.
                EventBus.getDefault().post(RefresheIdenBean())
                finish()
            } else {
                showToast("认证失败")
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_back -> finish()
            // Request code 1 is the one that onActivityResult checks. The extra value 1 asks
            // camera apps that read it to open the front-facing camera.
            R.id.iv_face -> startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("android.intent.extras.CAMERA_FACING", 1), 1)
            R.id.tv_next -> checkFace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without EXTRA_OUTPUT the capture app returns only a small thumbnail under "data". A
        // cancelled capture gives no bitmap, so any earlier photo and its Base64 stay in place.
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (requestCode == 1 && resultCode == RESULT_OK && bitmap != null) {
            findViewById<ImageView>(R.id.iv_face).setImageBitmap(bitmap)
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            // NO_WRAP leaves out line breaks, so the string can be placed into the JSON request as
            // it is.
            faceBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }
    }

    private fun checkFace() {
        val face = faceBase64
        if (face == null) {
            showToast("请先拍摄人脸照片")
            return
        }
        val faceUrl = viewModel.faceUrl
        val verifyInfo = viewModel.verifyInfo
        val code = viewModel.identificationCode
        val name = viewModel.realName
        // Only faceUrl must be non-empty. The other fields just need to be non-null, so the empty
        // strings from missing preferences pass this check and reach the proxy.
        if (faceUrl.isNullOrEmpty() || verifyInfo == null || code == null || name == null) {
            showToast("验证失败")
            return
        }
        showLoadingDialog()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(FaceCheckRequest(verifyInfo, code, name, face)))
        // The request goes to the proxy's own base URL. On success the loading dialog stays open
        // until the observer of the user update closes it.
        requestRetrofit(faceUrl, IdentificationService::class.java).verifyMaterialCheck(body)
            .enqueue(object : Callback<FaceCheckResponse> {
                override fun onResponse(call: Call<FaceCheckResponse>, response: Response<FaceCheckResponse>) {
                    // A non-2xx reply has no body and counts as a failure.
                    if (response.body()?.success == true) {
                        viewModel.updateUserAuthInfo()
                    } else {
                        dismissLoadingDialog()
                        showToast("人脸核验失败")
                    }
                }

                override fun onFailure(call: Call<FaceCheckResponse>, t: Throwable) {
                    dismissLoadingDialog()
                    showToast("人脸核验失败")
                }
            })
    }

    companion object {
        // The keys under which IdentifyIdCardActivity saved the check's parameters.
        private val VERIFY_KEYS = arrayOf("aliyunFaceCheckEnable", "aliyunVerifyMaterialAccessKeyId",
            "aliyunVerifyMaterialRegionId", "aliyunVerifyMaterialSceneId", "aliyunVerifyMaterialSecret")
    }
}
