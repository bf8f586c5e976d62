/*
 * Collects an old and a new password, checks them on the device, then sends them to one of two
 * servers as an encrypted request and opens the success screen when the server accepts.
 * changePassword chooses the path: AppUtils.isRtpType sends through rtpChangePasswordEncrypt, and
 * otherwise changePasswordEncrypt runs only when the view model holds both a userId and a
 * userCode. Both senders encrypt the request JSON with a fresh AES key, encrypt that key with an
 * RSA public key, and post both as JSON through an Rx observer. initView also registers an
 * observer on the view model's LiveData, which opens the same success screen.
 */
package com.syrino.ecs_c04.ui.main.mine.changepassword

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.model.ChangePasswordRequest
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.RtpEncryptResponse
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04_hlwft.R
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class ChangePasswordActivity :BaseActivity(),View.OnClickListener {

    /**
     * The view model is created lazily on first access, which is the observe call in initView. It
     * is scoped to this activity.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(ChangePasswordViewModel::class.java) }

    override fun initView() {
        hideStatusBar()
        setContentView(R.layout.activity_change_password)

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm_update).setOnClickListener(this)

        // A result counts as success only when its response is non-null and its code is 0. A
        // success shows a toast and opens ChangePasswordSuccessActivity.
        viewModel.changePasswordResponseLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            if (response != null && response.code == 0) {
                showToast("修改成功")
                Log.d("FXT","修改成功，跳转")
                startActivity(Intent(this, ChangePasswordSuccessActivity::class.java))
            } else {
                showToast(response!!.desc)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<FrameLayout>(R.id.fl_back) -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_confirm_update) -> {
                changePassword()
            }
            else ->{

            }
        }
    }

    /**
     * Three checks run in order, and each failure shows a toast and returns: an old password that
     * is empty after trimming, a new password that is empty after trimming, and old and new values
     * that equal() reports as matching. For example, an old password of three spaces stops at the
     * first check.
     */
    private fun changePassword() {
        val edPasswordOld = findViewById<EditText>(R.id.et_password_old).text.toString()
        if(TextUtils.isEmpty(edPasswordOld.trim())){
            showToast("旧密码不能为空")
            return
        }
        val edPasswordNew = findViewById<EditText>(R.id.et_password_new).text.toString()
        if(TextUtils.isEmpty(edPasswordNew.trim())){
            showToast("新密码不能为空")
            return
        }
        if(equal(findViewById<EditText>(R.id.et_password_old).text.toString().trim(),findViewById<EditText>(R.id.et_password_new).text.toString().trim())){
            showToast("两次输入的密码一致")
            return
        }
        // The fields are read again and trimmed here, so the values sent never carry leading or
        // trailing spaces.
        if(AppUtils.isRtpType(this)){
            rtpChangePasswordEncrypt(findViewById<EditText>(R.id.et_password_old).text.toString().trim(),findViewById<EditText>(R.id.et_password_new).text.toString().trim())
        }else{
            // userId and userCode act only as guards. If either is null, nothing is sent and no
            // toast appears, and neither value is passed into the request.
            viewModel.userId ?.let { userId->
                val id = userId.toInt()
                viewModel.userCode ?.let { userCode ->
                    changePasswordEncrypt(findViewById<EditText>(R.id.et_password_old).text.toString().trim(),findViewById<EditText>(R.id.et_password_new).text.toString().trim() )
                }
            }
        }
    }

    /**
     * Serialises ChangePasswordRequest(1, old, new) with Gson and encrypts that JSON with the AES
     * key. The AES key itself is encrypted with RSA under the embedded public key, and
     * EncryptRequest carries both ciphertexts.
     */
    fun changePasswordEncrypt(oldPwd :String,password:String) {
        var request = ChangePasswordRequest(1,oldPwd,password)
        // A new random key is made on every call, so no two requests share one.
        var aesKey = AESEncrypt.getRandomKey(16)
        var encryptedKey = RSAUtil.encrypt(aesKey, RSAUtil.getPublicKey("MIGfMA0GCSpSAQk2HYXCPEDLG6UODHOSbMXPqLP0cVy5xe8ty8H57cb5wJfJt8Z5J4O2oeAm4YwjaoMJmKfLwoIU9Y1tIy5WIrRWcfIKOfxqLz52Jz3x1i+IOATDjRHo23ly2XWCYMM0hTHwP09tLpcQ40t93ORGOX7qXLjTpF3YpLuI252XAWdMc/2Cf8W1tU7eJbSPnM7rB8p+XXBGPFTW"))
        var encryptedData = AESUtil.encrypt(Gson().toJson(request),aesKey)
        var encryptRequest = EncryptRequest(1,encryptedKey,encryptedData)
        var body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(encryptRequest)
        )

        var service = ServiceCreator.createByRx(TrailService::class.java)
        service.changePasswordEncrypt(body).compose(ECSUtils.rxud()).subscribe(object :io.reactivex.Observer<EncryptResponse>{
            override fun onComplete() {
            }
            override fun onSubscribe(d: Disposable) {
            }
            override fun onNext(t: EncryptResponse) {
                // This server reports success as code 0 and puts its error text in desc.
                if(t.code == 0){
                    showToast("修改成功")
                    Log.d("FXT","修改成功，跳转")
                    startActivity(Intent(this@ChangePasswordActivity, ChangePasswordSuccessActivity::class.java))
                }else{
                    showToast(t.desc)
                }
            }
            // Any network or parsing failure shows the same generic failure toast, and the
            // Throwable is not logged.
            override fun onError(e: Throwable) {
                showToast("修改失败")
            }
        })
    }

    /**
     * Uses the same encryption steps as changePasswordEncrypt, but builds the service with
     * createForRtp and calls rtpUpdatePassword.
     */
    fun rtpChangePasswordEncrypt(oldPwd :String, password:String){
        var request = ChangePasswordRequest(1,oldPwd,password)
        var aesKey = AESEncrypt.getRandomKey(16)
        var encryptedKey = RSAUtil.encrypt(aesKey, RSAUtil.getPublicKey("MIGfMA0GCSpSAQk2HYXCPEDLG6UODHOSbMXPqLP0cVy5xe8ty8H57cb5wJfJt8Z5J4O2oeAm4YwjaoMJmKfLwoIU9Y1tIy5WIrRWcfIKOfxqLz52Jz3x1i+IOATDjRHo23ly2XWCYMM0hTHwP09tLpcQ40t93ORGOX7qXLjTpF3YpLuI252XAWdMc/2Cf8W1tU7eJbSPnM7rB8p+XXBGPFTW"))
        var encryptedData = AESUtil.encrypt(Gson().toJson(request),aesKey)
        var encryptRequest = EncryptRequest(1,encryptedKey,encryptedData)
        var body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(encryptRequest)
        )

        var service = ServiceCreator.createForRtp(TrailService::class.java)
        service.rtpUpdatePassword(body).compose(ECSUtils.rxud()).subscribe(object :io.reactivex.Observer<RtpEncryptResponse>{
            override fun onComplete() {
            }
            override fun onSubscribe(d: Disposable) {
            }
            override fun onNext(t: RtpEncryptResponse) {
                // On this path success is code 200 and the error text comes from message rather
                // than desc.
                if(t.code == 200){
                    showToast("修改成功")
                    startActivity(Intent(this@ChangePasswordActivity, ChangePasswordSuccessActivity::class.java))
                }else{
                    showToast(t.message)
                }
            }
            override fun onError(e: Throwable) {
                showToast("修改失败")
            }
        })
    }



}
