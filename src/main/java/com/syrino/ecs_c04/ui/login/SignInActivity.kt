/*
 * Registration screen that checks the phone number, the ID card number and a password entered
 * twice, then posts them as JSON through TrailService.signIn. The first empty field or a password
 * mismatch shows a toast and stops before any request is built. If the response code is 0, it
 * shows a success toast and closes the screen. Any other code shows the response's desc, and a
 * stream error shows a generic failure toast. The back button finishes the activity.
 */
package com.syrino.ecs_c04.ui.login

import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.model.SignInRequest
import com.syrino.ecs_c04.logic.model.SignInResponse
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_sign_in.*

import okhttp3.MediaType
import okhttp3.RequestBody

class SignInActivity :BaseActivity(),View.OnClickListener{

    override fun initView() {
        hideStatusBar()
        setContentView(R.layout.activity_sign_in)
        // All three buttons route to onClick, which tells them apart by comparing the clicked view
        // with the synthetic view references.
        fl_back.setOnClickListener(this)
        btn_reg_vercode.setOnClickListener(this)
        btn_now_register.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views other than these three match no branch, so a click on them does nothing.
        when(v){
            fl_back->finish()
            btn_reg_vercode->getMsg()
            btn_now_register->signIn()
        }
    }

    fun getMsg(){

    }

    fun signIn(){
        //注册
        val passwordRepeat = findViewById<EditText>(R.id.et_password_repeat)
        // The keyboard is hidden before validation, so it is dismissed even when a check fails.
        hideKeyboard(passwordRepeat)
        val userName: CharSequence = edt_phone.text
        // The checks run in the order phone, ID card, password, repeat and then match, so one tap
        // shows at most one message. The emptiness tests do not trim, so a field holding only
        // spaces passes.
        if (userName.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        val idCard: CharSequence = edt_id_card.text
        if (idCard.isEmpty()) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show()
            return
        }
        val password = findViewById<EditText>(R.id.et_password)
        val vpassword: CharSequence = password.text
        if (vpassword.isEmpty()) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show()
            return
        }
        val vpassword_repeat: CharSequence = et_password_repeat.text
        if (vpassword_repeat.isEmpty()) {
            Toast.makeText(this, "请再次输入登录密码", Toast.LENGTH_SHORT).show()
            return
        }
        val pass = findViewById<EditText>(R.id.et_password)
        val pass_repeat = findViewById<EditText>(R.id.et_password_repeat)
        // This is an exact text comparison. For example, "abc" and "abc " differ and trigger the
        // mismatch toast.
        if (pass.text.toString() != pass_repeat.text.toString()) {
            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show()
            return
        }

        val phoneView = findViewById<EditText>(R.id.edt_phone)
        val phone = phoneView.text.toString()
        val idCardView = findViewById<EditText>(R.id.edt_id_card)
        val idCardNumber = idCardView.text.toString()
        val passwordView = findViewById<EditText>(R.id.et_password)
        val p = passwordView.text.toString()
        // The request values are read again from the EditTexts as Strings, separately from the
        // CharSequences used in the checks.
        val signInRequest =
            SignInRequest(phone, idCardNumber, p)
        // The body is the Gson JSON of SignInRequest(phone, ID card number, password), sent with
        // a UTF-8 JSON content type.
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(signInRequest)
        )
        val trailService: TrailService =
            ServiceCreator.createByRx(TrailService::class.java)

        trailService.signIn(requestBody).compose(ECSUtils.rxud()).subscribe(object :
            Observer<SignInResponse> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(it: SignInResponse) {
                // A code of 0 means the registration succeeded. Any other code shows the server's
                // desc and leaves the form filled so the user can retry.
                if (it.code == 0) {
                    showToast("注册成功，请登录")
                    finish()
                } else {
                    showToast(it.desc)
                }
            }

            // Every stream error gets the same generic message, and no retry is made.
            override fun onError(e: Throwable) {
                showToast("注册失败，请稍后重试")
            }

            override fun onComplete() {}
        })
    }
}
