/*
 * Logs a party in with a phone number and a trial code typed on an on-screen digit pad, then opens
 * MainActivity. When AppUtils.isRtpType is true, rtpLogin posts to the RTP service; otherwise
 * codeLoginEncrypt posts to the regular service. Both encrypt a JSON request with a fresh AES key,
 * send that key RSA-wrapped, decrypt the reply, store user and entParams fields through the view
 * model, and call viewModel.loginSDK. The view model reports the SDK outcome through loginSuccess
 * or loginFaile. The uuid field ties each captcha image to the code the user types, and
 * NeedVerifyMessage events switch the captcha on or off for the non-RTP path.
 */
package com.syrino.ecs_c04.ui.login

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.CodeLoginRequest
import com.syrino.ecs_c04.logic.model.CodeLoginResponse
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.RtpEncryptResponse
import com.syrino.ecs_c04.logic.model.RtpTrialCodeLoginRequest
import com.syrino.ecs_c04.logic.model.RtpTrialCodeLoginResponse
import com.syrino.ecs_c04.logic.model.RtpUserInfoResponse
import com.syrino.ecs_c04.logic.model.eventbus.NeedVerifyMessage
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.JsonUtils
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.core.SdkCallback

import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 当事人登录
 */
class TrialCodeFragment : BaseFragment(), View.OnClickListener, TrialCodeViewModel.OnLoginResponse {
    /**
     * Scoped to this fragment. It is first created in onActivityCreated, and the view model then
     * holds this fragment as its OnLoginResponse callback.
     */
    private val viewModel: TrialCodeViewModel by lazy {
        ViewModelProviders.of(this).get(TrialCodeViewModel::class.java)
    }
    //是否需要验证码。默认不需要
    var isNeedVerify = false
    //验证码图片对应的uuid
    var uuid = ""
    /**
     * Only rtpLogin stores its subscription here, so onDestroyView can dispose a pending RTP login
     * before its callbacks touch a destroyed view.
     */
    private var rtpLoginDisposable: Disposable? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here; the container attaches it. Every later requireView()
        // lookup depends on this layout.
        return inflater.inflate(R.layout.fragment_trail, container, false);
    }

    override fun onStart() {
        super.onStart()
        // onActivityCreated already registers on first creation, and EventBus rejects a second
        // registration of the same subscriber. This check only re-registers after onStop has
        // unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregisters whichever registration is active, so NeedVerifyMessage events are not
        // handled while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels an in-flight RTP login so its onNext and onError never call requireView() after
        // the view is gone.
        rtpLoginDisposable?.dispose()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Events arrive while registered here or in onStart, until the unregister in onStop. They are
        // delivered on the main thread.
        EventBus.getDefault().register(this);
        // Must run after the view exists, because every listener is looked up through
        // requireView().
        initClick();
        // Set before any loginSDK call, so loginSuccess and loginFaile have a receiver.
        viewModel.setOnLoginResponse(this)
        // Bound to the view lifecycle. A failed Result gives null, which takes the else branch,
        // closes the dialog and shows no toast.
        viewModel.loginReponseLiveData.observe(viewLifecycleOwner, Observer { result ->
            val re = result.getOrNull()
            // Code 0 is success on this path. The RTP path checks for 200 instead.
            if(re!=null && re.code == 0){
                viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
                viewModel.saveUserCode(re.obj.loing_user.userCode)
                viewModel.saveLoginName(re.obj.loing_user.loginName)
                viewModel.saveUserName(re.obj.loing_user.name)
                viewModel.saveUserId(re.obj.loing_user.id)
                viewModel.saveUserImg(re.obj.loing_user.imgUrl)
                //记录当事人登录庭审码
                viewModel.saveLoginTrialCode(re.obj.LOGIN_TRIAL_CODE)

                // When result is null, no token is written, and any hyusertoken saved earlier
                // stays in place.
                if(re.result != null){
                    //保存token
                    val sharedPreferences = LoginDao.sharedPreferences()
                    sharedPreferences.edit {
                        putString("hyusertoken", re.result)
                    }
                    Log.d("FXT", "保存token")
                }

                // entParams is a JSON string. A missing key throws at that getString or getInt,
                // which skips the saves after it and keeps those before it. Login still goes on to
                // loginSDK.
                try {
                    val entParam = JSONObject(re.obj.loing_user.entParams)
                    viewModel.saveSieIp(entParam.getString("umpIpAddr"))
                    viewModel.saveSiePort(entParam.getInt("umpPort"))
                    viewModel.saveDomainCode(entParam.getString("umpDomainCode"))
                    viewModel.saveFilePath(entParam.getString("rtpFilesVisitUrl"))
                    viewModel.saveExternalIp(entParam.getString("gatewayIpAddr"))
                    viewModel.saveWebSocketPort(entParam.getInt("gatewayTcpPort"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The false flag asks for a normal, non-forced login. The loading dialog stays
                // open until the view model calls loginSuccess or loginFaile.
                viewModel.loginSDK(re.obj.loing_user.userCode, re.obj.loing_user.name, false)
            }else{
                re?.let {
                    showToast(it.desc)
                }
                dismissLoadingDialog()
            }
        })

        // The RTP type shows the captcha at once and loads the first image. Non-RTP types hide it
        // until a NeedVerifyMessage asks for it.
        if (AppUtils.isRtpType(activity)) {
            val ll_verify = requireView().findViewById<LinearLayout>(R.id.ll_verify)
            ll_verify.visibility = View.VISIBLE
            // A random number from 0 to 999999, for example "42731", becomes the uuid sent both in
            // the image URL and later in the login request.
            uuid = (0..999999).random().toString()
            Log.d("FXT", "图片：" + ServiceCreator.RTP_URL + "/system/captcha?uuid=" + uuid)
            context?.let {
                Glide.with(it).load(ServiceCreator.RTP_URL + "/system/captcha?uuid=" + uuid)
                    .into(requireView().findViewById<ImageView>(R.id.iv_verify))
            }
        } else {
            val ll_verify = requireView().findViewById<LinearLayout>(R.id.ll_verify)
            ll_verify.visibility = View.GONE
        }
    }

    /**
     * Each branch compares the clicked view with a fresh findViewById lookup, so matching depends
     * only on the view ids set up in initClick.
     */
    override fun onClick(v: View?) {
        // Digit keys tv_0 to tv_9 each append their own digit to et_code through changeEdit.
        if (v == this.requireView().findViewById<TextView>(R.id.tv_0)) {
            this.changeEdit(0)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_1)) {
            this.changeEdit(1)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_2)) {
            this.changeEdit(2)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_3)) {
            this.changeEdit(3)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_4)) {
            this.changeEdit(4)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_5)) {
            this.changeEdit(5)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_6)) {
            this.changeEdit(6)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_7)) {
            this.changeEdit(7)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_8)) {
            this.changeEdit(8)
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_9)) {
            this.changeEdit(9)
        } else if (v == this.requireView().findViewById<FrameLayout>(R.id.fl_cancel)) {
            // The cancel key clears the whole code rather than removing one digit.
            this.requireView().findViewById<EditText>(R.id.et_code).setText("")
        } else if (v == this.requireView().findViewById<TextView>(R.id.tv_enter_trila)) {
            if (activity == null) {
                return
            }
            // Phone checks reject an empty value and anything shorter than 11 characters. Longer
            // input and non-digits pass.
            val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空")
                return
            }
            if (phone.length < 11) {
                showToast("请输入正确手机号")
                return
            }
            val code = requireView().findViewById<EditText>(R.id.et_code).text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                showToast("庭审码不能为空")
                return
            }

            // The captcha is required only on the non-RTP path while isNeedVerify is set. The RTP
            // path sends whatever et_verify holds, even an empty string.
            if(!AppUtils.isRtpType(activity) && isNeedVerify){
                //非RTP类型，且需要验证码
                var verify = requireView().findViewById<EditText>(R.id.et_verify).text.toString()
                if(TextUtils.isEmpty(verify.trim())){
                    showToast("验证码不能为空")
                    return
                }
            }

            // Comes after validation, so error toasts still show on rapid taps. A rejected double
            // tap returns before the loading dialog opens.
            if (ECSUtils.isFastDoubleClick()) {
                return
            }
            showLoadingDialog()

            if(AppUtils.isRtpType(activity)){
                rtpLogin(phone,code)
            }else {
                var verify = requireView().findViewById<EditText>(R.id.et_verify).text.toString()
                // Passes the current uuid field, so the code typed must belong to the image loaded
                // most recently.
                codeLoginEncrypt(phone, code, verify, uuid)
            }
        } else if (v == this.requireView().findViewById<ImageView>(R.id.iv_verify)) {
            // Spins the refresh icon from 0 through 180 to 360 degrees in 2000 ms. A repeatCount
            // of 2 plays it three times, about 6 seconds in all.
            var objectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.iv_refresh),
                View.ROTATION, 0f, 180f, 360f)
            objectAnimator.duration = 2000;//动画持续时间
            objectAnimator.interpolator = LinearInterpolator();//匀速
            objectAnimator.repeatMode = ValueAnimator.RESTART;//重复模式
            objectAnimator.repeatCount = 2;//重复次数
            objectAnimator.start();//开始
            // Tapping the image loads a new captcha with a new uuid and clears the typed code.
            if (AppUtils.isRtpType(context)){
                refreshRtpVerify()
            }else{
                refreshVerify()
            }
        }
    }

    /**
     * The only place listeners are attached. Any new key added to the layout also needs a matching
     * branch in onClick.
     */
    private fun initClick() {
        requireView().findViewById<TextView>(R.id.tv_0).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_8).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_9).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.fl_cancel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_enter_trila).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_verify).setOnClickListener(this)
    }

    private fun changeEdit(num: Int) {
        // Appends one digit to the current text: "12" plus 3 gives "123". No length limit is
        // applied.
        requireView().findViewById<EditText>(R.id.et_code).setText("" + this.requireView().findViewById<EditText>(R.id.et_code).text + num)
    }

    /**
     * Closes the dialog that the login paths left open, then starts MainActivity with the saved
     * trial code.
     */
    override fun loginSuccess() {
        dismissLoadingDialog()
        activity?.let {
            val intent = Intent(it, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes the login screens from the back stack, so Back does
            // not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.getFlags()
            intent.putExtra("loginTrialCode",viewModel.getLoginTrialCode())
            it.startActivity(intent)
            it.finish()
        }
    }

    /**
     * For error code 1720200002 only, offers a forced login. Every other error, and a null error,
     * shows a generic failure toast.
     */
    override fun loginFaile(errorInfo: SdkCallback.ErrorInfo?) {
        dismissLoadingDialog()
        if(errorInfo != null&& errorInfo.getCode() == 1720200002){
            activity?.let { acti ->
                ChooseDialog(acti).apply {
                    setMessageText("该账号已经在线，是否强制登录")
                    setCancelClickListener {
                        dismiss()
                    }
                    setConfirmClickListener {
                        dismiss()
                        // Retries with the user code and name saved by the login paths, with force
                        // set to true. If no user code is stored, nothing happens. getUserName is
                        // asserted non-null.
                        var phone = viewModel.getUserCode()
                        phone?.let { p ->
                            viewModel.loginSDK(p, viewModel.getUserName()!!, true)
                        }
                    }
                    // The dialog cannot be dismissed by Back or an outside tap, so the user must
                    // choose a button.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }.show()
            }
        }else{
            showToast("登录流媒体失败")
        }
    }

    /**
     * Reloads the captcha on every resume, including the first. On the RTP path this replaces the
     * uuid just set in onActivityCreated. On the other path it loads even while ll_verify is
     * hidden.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils.isRtpType(context)){
            requireView().findViewById<LinearLayout>(R.id.ll_verify).visibility = View.VISIBLE
            refreshRtpVerify()
        }else{
            refreshVerify()
        }
    }

    /**
     * 接收是否需要验证码的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NeedVerifyMessage?) {
        // Sets isNeedVerify, which onClick reads to decide whether the captcha must be filled.
        // Showing the captcha also loads a fresh image.
        if(event!!.isNeedVerify) {
            //需要验证码
            isNeedVerify = true
            var ll_verify = requireView().findViewById<LinearLayout>(R.id.ll_verify)
            ll_verify.visibility = View.VISIBLE
            refreshVerify()
        }else {
            //不需要验证码
            isNeedVerify = false
            var ll_verify = requireView().findViewById<LinearLayout>(R.id.ll_verify)
            ll_verify.visibility = View.GONE
        }
    }

    /**
     * 刷新验证码，并清空里面的内容
     */
    fun refreshVerify(){
        // Each refresh makes a new uuid, so the image and the code in a later request always refer
        // to the same value.
        uuid = (0..999999).random().toString()
        var httpPath = ""
        // Uses the full path saved after an RTP login when one exists. Otherwise it builds ip +
        // ":" + port + domain. With ip A, port 8080 and domain /d/, the image URL becomes
        // A:8080/d/main/code.action?uuid=N.
        if(Repository.isHttpPathExist()){
            httpPath = Repository.getHttpPath()
        }else{
            httpPath = ServiceCreator.ip + ":" + ServiceCreator.port + ServiceCreator.domain
        }
        Log.d("FXT", "庭审码图片刷新：" + httpPath + "main/code.action?uuid=" + uuid)
        context?.let {
            Glide.with(it).load(httpPath + "main/code.action?uuid=" + uuid)
                .into(requireView().findViewById<ImageView>(R.id.iv_verify))
        }
        // Clears the old code, because it belongs to the previous uuid.
        requireView().findViewById<EditText>(R.id.et_verify).setText("")
    }

    /**
     * 刷新Rtp验证码，并清空里面的内容
     */
    fun refreshRtpVerify(){
        // Same pattern as refreshVerify, but the image comes from the RTP captcha endpoint.
        uuid = (0..999999).random().toString()
        context?.let {
            Glide.with(it).load(ServiceCreator.RTP_URL + "/system/captcha?uuid=" + uuid)
                .into(requireView().findViewById<ImageView>(R.id.iv_verify))
        }
        requireView().findViewById<EditText>(R.id.et_verify).setText("")
    }

    /**
     * Encrypts the phone, uuid, captcha and trial code, posts them, and on code 200 decrypts the
     * reply. It then switches the app's base address to the returned url, stores the user
     * settings, and starts the SDK login.
     */
    fun rtpLogin(phone: String, trialCode: String){
        // Reads et_verify now, before any refresh clears it, and pairs it with the current uuid.
        val information = RtpTrialCodeLoginRequest(phone, uuid, requireView().findViewById<EditText>(R.id.et_verify).text.toString(), trialCode)
        Log.d("FXT", "RTP庭审码登录参数：" +  Gson().toJson(information).toString())
        val aesKey = AESEncrypt.getRandomKey(16) //获取密钥
        // Each request makes a fresh 16-character AES key and sends it wrapped with this RSA
        // public key. The reply's data field is decrypted with the same aesKey, so the key must stay
        // captured by the observer below.
        val encryptedKey = RSAUtil.encrypt(aesKey, RSAUtil.getPublicKey("MIGfMA0GCSpSAQk2HYXCPEDLG6UODHOSbMXPqLP0cVy5xe8ty8H57cb5wJfJt8Z5J4O2oeAm4YwjaoMJmKfLwoIU9Y1tIy5WIrRWcfIKOfxqLz52Jz3x1i+IOATDjRHo23ly2XWCYMM0hTHwP09tLpcQ40t93ORGOX7qXLjTpF3YpLuI252XAWdMc/2Cf8W1tU7eJbSPnM7rB8p+XXBGPFTW"))
        // The JSON request is AES-encrypted with the same key that travels RSA-wrapped in
        // encryptedKey.
        val encryptedInfo = AESUtil.encrypt(Gson().toJson(information), aesKey)
        val params = EncryptRequest(1,encryptedKey,encryptedInfo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
        // Uses the RTP-specific service, unlike codeLoginEncrypt, which uses createByRx.
        val trailService = ServiceCreator.createForRtp(TrailService::class.java)
        trailService.rtpTrialCodeLogin(body)
                .compose(ECSUtils.rxud())
                .subscribe(object : io.reactivex.Observer<RtpEncryptResponse> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so onDestroyView can dispose this request.
                        rtpLoginDisposable = d
                    }

                    override fun onNext(response: RtpEncryptResponse) {
                        // The decrypted data holds a token, a url and a result whose obj field is
                        // itself JSON.
                        if (response.code == 200) {
                            //当事人登录成功
                            val decryptedInfo = AESUtil.decrypt(response.data, aesKey)
                            LogUtil.d("FXT","当事人信息解密完成")
                            val gson = JsonUtils()
                            // The non-null assertion throws if the decrypted text does not parse
                            // into the response type.
                            val userInformation: RtpTrialCodeLoginResponse = gson.fromJson<RtpTrialCodeLoginResponse>(decryptedInfo)!!

                            if(userInformation.result.rtpToken != null){
                                //保存token
                                val sharedPreferences = LoginDao.sharedPreferences()
                                sharedPreferences.edit {
                                    putString("hyusertoken", userInformation.result.rtpToken)
                                }
                                Log.d("FXT", "保存token")
                            }

                            val url = userInformation.url
                            //刷新网关地址
                            Log.d("FXT", "url:" + url)
                            //将拿到的域名地址拆分开来，分别保存域名，端口号，并更改网络请求库的基础域名
                            if(url.split(":").size != 3){
                                //地址格式不对
                                Log.d("FXT", "RTP最终地址URL错误：" + url)
                                // Returns early, so the captcha refresh at the end of onNext does
                                // not run on this path.
                                showToast("局点URL错误")
                                dismissLoadingDialog()
                                return
                            }
                            Log.d("FXT", "IP:" + url.split(":")[0] + ":" +  url.split(":")[1])

                            // Takes the text before the first "/" of the third part. From
                            // "8080/ecs/" this gives "8080".
                            val newPort = url.split(":")[2].split("/")[0]
                            Log.d("FXT", "newPort:" + newPort)
                            // Removes the port text from the third part, turning "8080/ecs/" into
                            // "/ecs/". replace removes every occurrence of that text, not only the
                            // leading one.
                            val newDomain = url.split(":")[2].replace(newPort, "")
                            Log.d("FXT", "newDomain:" + newDomain)
                            // Updates the in-memory base address first, then persists the same
                            // values, so the rebuilt clients and later app starts agree.
                            ServiceCreator.ip = url.split(":")[0] + ":" +  url.split(":")[1]
                            ServiceCreator.port = newPort
                            ServiceCreator.domain = newDomain
                            Repository.saveIp(url.split(":")[0] + ":" +  url.split(":")[1])
                            Repository.savePort(newPort)
                            Repository.saveDomain(newDomain)
                            //保存全路径
                            if(!url.endsWith("/")){
                                //最后没带/,手动给加上
                                Repository.saveHttpPath("$url/")
                            }else{
                                // Either branch stores a path ending in "/", which refreshVerify
                                // relies on when it appends main/code.action.
                                Repository.saveHttpPath(url)
                            }
                            //刷新网络请求库
                            ServiceCreator.refreshHttp()
                            // Both refreshes run after the new ip, port and domain are set, so the
                            // rebuilt clients use the new address.
                            RetrofitHttp.refresh()

                            val gson1 = JsonUtils()
                            // result.obj is a JSON string parsed a second time into the user
                            // record.
                            val loginUserInfo: RtpUserInfoResponse.Result? = gson1.fromJson<RtpUserInfoResponse.Result>(userInformation.result.obj)

                            viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
                            // Asserted non-null, so a missing or unparsable obj throws here,
                            // before any user field is saved.
                            viewModel.saveUserCode(loginUserInfo!!.loing_user.userCode)
                            viewModel.saveLoginName(loginUserInfo.loing_user.loginName)
                            viewModel.saveUserName(loginUserInfo.loing_user.name)
                            viewModel.saveUserId(loginUserInfo.loing_user.id)
                            viewModel.saveUserImg(loginUserInfo.loing_user.imgUrl)

                            // Same partial-save behavior as the LiveData observer: a missing key
                            // stops the later saves and keeps the earlier ones.
                            try {
                                val entParam = JSONObject(loginUserInfo.loing_user.entParams)
                                viewModel.saveSieIp("${entParam.getString("umpIpAddr")}")
                                viewModel.saveSiePort(entParam.getInt("umpPort"))
                                viewModel.saveDomainCode(entParam.getString("umpDomainCode"))
                                viewModel.saveFilePath(entParam.getString("rtpFilesVisitUrl"))
                                viewModel.saveExternalIp(entParam.getString("gatewayIpAddr"))
                                viewModel.saveWebSocketPort(entParam.getInt("gatewayTcpPort"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Not forced. The outcome arrives through loginSuccess or loginFaile.
                            viewModel.loginSDK(loginUserInfo.loing_user.userCode, loginUserInfo.loing_user.name, false)
                        } else {
                            //当事人登录失败
                            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure, so a retry always uses a new image
                        // and an empty code field.
                        if (AppUtils.isRtpType(context)){
                            refreshRtpVerify()
                        }else{
                            refreshVerify()
                        }
                        // Closes the dialog before the SDK login finishes. loginSuccess and
                        // loginFaile close it again.
                        dismissLoadingDialog()
                    }

                    // Network or parse errors show no message. They only reset the captcha and
                    // close the dialog.
                    override fun onError(e: Throwable) {
                        if (AppUtils.isRtpType(context)){
                            refreshRtpVerify()
                        }else{
                            refreshVerify()
                        }
                        dismissLoadingDialog()
                    }
                })
    }

    //加密调用接口
    fun codeLoginEncrypt(mobilePhone: String, loginName: String, imgCode: String, uuid: String){
        // The trial code is passed as loginName, and the captcha text as imgCode, matching
        // CodeLoginRequest's argument order.
        val information = CodeLoginRequest(mobilePhone, loginName, imgCode, uuid)
        Log.d("FXT", "登录参数：" +  Gson().toJson(information).toString())
        val aesKey = AESEncrypt.getRandomKey(16) //获取密钥

        val encryptedKey = RSAUtil.encrypt(aesKey, RSAUtil.getPublicKey("MIGfMA0GCSpSAQk2HYXCPEDLG6UODHOSbMXPqLP0cVy5xe8ty8H57cb5wJfJt8Z5J4O2oeAm4YwjaoMJmKfLwoIU9Y1tIy5WIrRWcfIKOfxqLz52Jz3x1i+IOATDjRHo23ly2XWCYMM0hTHwP09tLpcQ40t93ORGOX7qXLjTpF3YpLuI252XAWdMc/2Cf8W1tU7eJbSPnM7rB8p+XXBGPFTW"))
        val encryptedInfo = AESUtil.encrypt(Gson().toJson(information), aesKey)
        val params = EncryptRequest(1,encryptedKey,encryptedInfo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
        // The regular service, whose base address may have been changed by an earlier rtpLogin.
        val trailService = ServiceCreator.createByRx(TrailService::class.java)
        trailService.codeLoginEncrypt(body)
                .compose(ECSUtils.rxud())
                .subscribe(object : io.reactivex.Observer<EncryptResponse> {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                    }

                    // The Disposable is not stored, so onDestroyView cannot cancel this request.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: EncryptResponse) {
                        // Success is code 0 on this path. A null obj with code 0 just closes the
                        // dialog, with no message.
                        if (response.code == 0) {
                            if(response.obj == null){
                                dismissLoadingDialog()
                                return
                            }
                            val decryptedInfo = AESUtil.decrypt(response.obj, aesKey)
                            LogUtil.d("FXT","解密登录：" + decryptedInfo)
                            val gson = JsonUtils()
                            // Unlike rtpLogin, the decrypted text parses straight into the user
                            // record, with no inner JSON layer.
                            val userInformation = gson.fromJson<RtpUserInfoResponse.Result>(decryptedInfo)

                            viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
                            viewModel.saveUserCode(userInformation!!.loing_user.userCode)
                            viewModel.saveLoginName(userInformation.loing_user.loginName)
                            viewModel.saveUserName(userInformation.loing_user.name)
                            viewModel.saveUserId(userInformation.loing_user.id)
                            viewModel.saveUserImg(userInformation.loing_user.imgUrl)
                            //记录当事人登录庭审码
                            viewModel.saveLoginTrialCode(userInformation.LOGIN_TRIAL_CODE)

                            // The token comes from the plain result field of the reply, not from
                            // the decrypted payload.
                            if(response.result != null){
                                //保存token
                                val sharedPreferences = LoginDao.sharedPreferences()
                                sharedPreferences.edit {
                                    putString("hyusertoken", response.result)
                                }
                                Log.d("FXT", "保存token")
                            }
                            try {
                                val entParam = JSONObject(userInformation.loing_user.entParams)
                                viewModel.saveSieIp(entParam.getString("umpIpAddr"))
                                viewModel.saveSiePort(entParam.getInt("umpPort"))
                                viewModel.saveDomainCode(entParam.getString("umpDomainCode"))
                                viewModel.saveFilePath(entParam.getString("rtpFilesVisitUrl"))
                                viewModel.saveExternalIp(entParam.getString("gatewayIpAddr"))
                                viewModel.saveWebSocketPort(entParam.getInt("gatewayTcpPort"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Not forced. loginSuccess or loginFaile follows from the view model.
                            viewModel.loginSDK(userInformation.loing_user.userCode, userInformation.loing_user.name, false)
                        } else {
                            // Any non-zero code gets this single message. Unlike rtpLogin, the
                            // captcha is not refreshed on this path.
                            showToast("登录失败,请检查庭审码")
                        }
                        // Runs after success as well, so the dialog closes before the SDK login
                        // result arrives.
                        dismissLoadingDialog()
                    }
                })
    }
}
