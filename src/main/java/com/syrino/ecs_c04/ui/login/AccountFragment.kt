/*
 * Runs both login modes and finishes the login by saving the user and logging in to the media SDK.
 * In plain mode, login() sends the account and password through the view model, and the reply
 * observer saves the token and user. In RTP mode, rtpCall chains encrypted requests: the login,
 * then the trial list shown in ChooseCourtDialog, then the user record for the court the user
 * picks, which arrives as an EventBus event. Both modes end in saveUser, whose SDK login reports
 * back through loginSuccess or loginFaile. A court picked in the directory also arrives by
 * EventBus and switches the server address.
 */
package com.syrino.ecs_c04.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.ConfigJsonBean
import com.syrino.ecs_c04.logic.model.CourtTreeListResponse
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.RtpEncryptResponse
import com.syrino.ecs_c04.logic.model.RtpGetTrialListRequest
import com.syrino.ecs_c04.logic.model.RtpGetTrialResponse
import com.syrino.ecs_c04.logic.model.RtpLoginRequest
import com.syrino.ecs_c04.logic.model.RtpLoginResponse
import com.syrino.ecs_c04.logic.model.RtpUserInfoResponse
import com.syrino.ecs_c04.logic.model.UserInfoByPhoneRequest
import com.syrino.ecs_c04.logic.model.UserInfoByPhoneResponse
import com.syrino.ecs_c04.logic.model.eventbus.ChooseCourtMessage
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.ecs_c04.ui.setting.SettingUrlActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.core.SdkCallback

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 账号登录. Plain mode: a court from the spinner (or from the court directory), account and
 * password. RTP mode (AppUtils.isRtpType): phone, password and captcha, then the court and case
 * are picked from the user's plans.
 */
class AccountFragment : BaseFragment(), View.OnClickListener, AccountViewModel.OnLoginResponse {
    val viewModel: AccountViewModel by lazy {
        ViewModelProviders.of(this).get(AccountViewModel::class.java)
    }
    /**
     * entCode and entName are set by onEvent(CourtData), or in RTP mode from the user record. The
     * plain login sends entCode, which may still be empty, and loginSuccess saves both.
     */
    var entCode = ""
    var entName = ""
    //RTP验证码图片对应的uuid
    var uuid = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with the unregister in onDestroyView, so court events are received only while the
        // view exists.
        EventBus.getDefault().register(this)
        // The view model reports the result of the media SDK login started in saveUser through
        // loginSuccess or loginFaile.
        viewModel.setOnLoginResponse(this)
        for (id in intArrayOf(R.id.tv_login, R.id.tv_choose_court, R.id.tv_setting, R.id.tv_sign_in, R.id.iv_verify)) {
            requireView().findViewById<View>(id).setOnClickListener(this)
        }
        // Fills in the account that loginSuccess saved the last time.
        requireView().findViewById<EditText>(R.id.et_account).setText(viewModel.getSavedLoginAccount())

        viewModel.courtListResponseLiveData.observe(viewLifecycleOwner, CourtListLiveObserver<Any>(this))
        // Code 0 carries the token in result and the user, wrapped by AppUtils.jiami, in obj.
        viewModel.loginReponseLiveData.observe(viewLifecycleOwner, Observer { result ->
            val re = result.getOrNull()
            if (re != null && re.code == 0) {
                // The RTP steps write the same "hyusertoken" key, so whichever login ran last owns
                // the stored token.
                LoginDao.sharedPreferences().edit { putString("hyusertoken", re.result) }
                // obj is first passed through AppUtils.jiemi and then parsed into the user result.
                // Its entParams string then goes on to saveUser.
                val obj = Gson().fromJson<RtpUserInfoResponse.Result>(AppUtils.jiemi(re.obj), ActivityLoginObjTypeToken().type)
                saveUser(obj.loing_user.userCode, obj.loing_user.loginName, obj.loing_user.name,
                    obj.loing_user.id, obj.loing_user.imgUrl, obj.loing_user.entParams)
            } else {
                // A failed call gives a null result, so only the dialog closes and no message is
                // shown.
                re?.let { showToast(it.desc) }
                dismissLoadingDialog()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the way back from the server address and court screens, so the list comes
        // from the server and the mode now set.
        val rtp = AppUtils.isRtpType(activity)
        requireView().findViewById<View>(R.id.ll_court).visibility = if (rtp) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.ll_verify).visibility = if (rtp) View.VISIBLE else View.GONE
        // RTP mode loads a new captcha each time the screen shows, and plain mode reloads the
        // court list.
        if (rtp) refreshRtpVerify() else viewModel.getCourtList_2()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login -> login()
            R.id.tv_choose_court -> startActivity(Intent(activity, ChooseCourtActivity::class.java))
            R.id.tv_setting -> startActivity(Intent(activity, SettingUrlActivity::class.java))
            R.id.tv_sign_in -> startActivity(Intent(activity, SignInActivity::class.java))
            R.id.iv_verify -> refreshRtpVerify()
        }
    }

    private fun login() {
        viewModel.loginAccount = requireView().findViewById<EditText>(R.id.et_account).text.toString().trim()
        viewModel.loginPassword = requireView().findViewById<EditText>(R.id.et_password).text.toString().trim()
        if (viewModel.loginAccount.isEmpty()) {
            showToast("请输入账号")
            return
        }
        if (viewModel.loginPassword.isEmpty()) {
            showToast("请输入密码")
            return
        }
        // The double-tap check comes after the field checks, so a second quick tap cannot start a
        // second login while the first one runs.
        if (ECSUtils.isFastDoubleClick()) {
            return
        }
        showLoadingDialog()
        if (AppUtils.isRtpType(activity)) {
            // The entered account and password stay in the view model, where rtpLogin and
            // loginSuccess read them.
            rtpLogin()
        } else {
            // The same wrapping as the quick login in SplashActivity.
            viewModel.login(entCode, AppUtils.jiami(viewModel.loginAccount), viewModel.loginAccount,
                AppUtils.jiami(viewModel.loginPassword), "", "")
        }
    }

    /**
     * The SDK login at the end runs even if entParams cannot be read. Its outcome arrives in
     * loginSuccess or loginFaile.
     */
    private fun saveUser(userCode: String, loginName: String, name: String, id: Int, imgUrl: String?, entParams: String) {
        viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
        viewModel.saveUserCode(userCode)
        viewModel.saveLoginName(loginName)
        viewModel.saveUserName(name)
        viewModel.saveUserId(id)
        viewModel.saveUserImg(imgUrl)
        // A single try covers all six keys. Bad JSON, or a missing or mistyped key, stops at that
        // key, keeps the values saved before it and skips the rest.
        try {
            val entParam = JSONObject(entParams)
            viewModel.saveSieIp(entParam.getString("umpIpAddr"))
            viewModel.saveSiePort(entParam.getInt("umpPort"))
            viewModel.saveDomainCode(entParam.getString("umpDomainCode"))
            viewModel.saveFilePath(entParam.getString("rtpFilesVisitUrl"))
            // The gateway address and TCP port saved here are what NettyClientCache.conn reads
            // once MainActivity opens.
            viewModel.saveExternalIp(entParam.getString("gatewayIpAddr"))
            viewModel.saveWebSocketPort(entParam.getInt("gatewayTcpPort"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        viewModel.loginSDK(userCode, name, false)
    }

    override fun loginSuccess() {
        dismissLoadingDialog()
        // Kept for the quick login; the court is what LoginDao.getEntCode/getEntName give later.
        viewModel.saveLoginAccount(viewModel.loginAccount)
        viewModel.saveLoginPassword(viewModel.loginPassword)
        // These are the fields' current values: the directory pick for a plain login, or the user
        // record's court for an RTP login.
        LoginDao.sharedPreferences().edit {
            putString("entCode", entCode)
            putString("entName", entName)
        }
        activity?.let {
            val intent = Intent(it, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack, so
            // Back on the main screen does not return to login.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            it.startActivity(intent)
            it.finish()
        }
    }

    override fun loginFaile(errorInfo: SdkCallback.ErrorInfo?) {
        dismissLoadingDialog()
        // For this SDK error code, the dialog asks whether to force the login. Any other error, or
        // none, shows only a toast.
        if (errorInfo != null && errorInfo.getCode() == 1720200002) {
            activity?.let { acti ->
                ChooseDialog(acti).apply {
                    setMessageText("该账号已经在线，是否强制登录")
                    setCancelClickListener(DismissClickListener(this))
                    setConfirmClickListener(LoginRetryClickListener(this, this@AccountFragment))
                    // The dialog cannot be dismissed by Back or by an outside touch, so the user
                    // must choose one of its buttons.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }.show()
            }
        } else {
            showToast("登录流媒体失败")
        }
    }

    /**
     * A court picked in ChooseCourtActivity: its own server (configJson.apiUrl) takes the login,
     * and the court list that onResume fetches from there preselects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(court: CourtTreeListResponse.CourtData) {
        entCode = court.activeEntCode
        entName = court.courtName
        // A null or empty configJson makes Gson return null, so apiUrl is null and the current
        // server address stays.
        val apiUrl = Gson().fromJson<ConfigJsonBean>(court.configJson, ConfigJsonTypeToken().type)?.apiUrl
        if (!apiUrl.isNullOrEmpty()) {
            Repository.saveHttpPath(if (apiUrl.endsWith("/")) apiUrl else "$apiUrl/")
            ServiceCreator.refreshHttp()
            RetrofitHttp.refresh()
        }
        // entCode is saved at once, while entName is saved only when loginSuccess runs.
        LoginDao.sharedPreferences().edit { putString("entCode", entCode) }
        requireView().findViewById<TextView>(R.id.tv_choose_court).text = entName
    }

    private fun refreshRtpVerify() {
        // A random number from 0 to 999999 links the captcha image to the later login request,
        // which sends the same uuid with the typed code. Because the number changes each time, the
        // image URL changes too.
        uuid = (0..999999).random().toString()
        Glide.with(this).load(ServiceCreator.RTP_URL + "/system/captcha?uuid=" + uuid)
            .into(requireView().findViewById<ImageView>(R.id.iv_verify))
        // A typed code belongs to the old image, so it is cleared.
        requireView().findViewById<EditText>(R.id.et_verify).setText("")
    }

    /**
     * Sends one RTP request: body(key) builds it with a fresh AES key, whose RSA-wrapped form
     * travels with it; the reply's data is decrypted with the same key. Code 200 is success.
     */
    private fun rtpCall(
        call: (TrailService, RequestBody) -> Observable<RtpEncryptResponse>,
        body: (key: String, keyStr: String) -> Any,
        onData: (String) -> Unit
    ) {
        // A new random key is made for each call and kept in temK for decrypting that call's
        // reply. The body builder gets both the key and its RSA-encrypted form.
        val temK = AESEncrypt.getRandomKey(16)
        val json = Gson().toJson(body(temK, RSAUtil.encrypt(temK, RSAUtil.getPublicKey(PUBLIC_KEY))))
        call(ServiceCreator.createForRtp(TrailService::class.java), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
            .compose(ECSUtils.rxud())
            .subscribe(object : io.reactivex.Observer<RtpEncryptResponse> {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onNext(response: RtpEncryptResponse) {
                    // Any code other than 200 shows the server's message, loads a new captcha and
                    // closes the dialog, so the user can try again with a fresh code.
                    if (response.code == 200) {
                        onData(AESUtil.decrypt(response.data, temK))
                    } else {
                        showToast(response.message)
                        refreshRtpVerify()
                        dismissLoadingDialog()
                    }
                }

                // A network or parsing error shows no message, but it still replaces the captcha
                // and closes the dialog.
                override fun onError(e: Throwable) {
                    refreshRtpVerify()
                    dismissLoadingDialog()
                }
            })
    }

    //RTP手机号登录，随后列出其庭审供选择法院
    private fun rtpLogin() {
        // The captcha text is sent untrimmed, unlike the account and password.
        val verify = requireView().findViewById<EditText>(R.id.et_verify).text.toString()
        rtpCall({ service, body -> service.rtpLogin(body) }, { key, keyStr ->
            val request = RtpLoginRequest(viewModel.loginAccount, viewModel.loginPassword, uuid, verify)
            // The login fields are turned into JSON and AES-encrypted with this call's key. keyStr
            // goes beside them so the server can recover that key.
            EncryptRequest(1, keyStr, AESUtil.encrypt(Gson().toJson(request), key))
        }) { data ->
            val login = Gson().fromJson<RtpLoginResponse>(data, RtpLoginTypeToken().type)
            LoginDao.sharedPreferences().edit { putString("hyusertoken", login.token) }
            // The second call only starts after the login reply is decrypted and its token saved.
            // It sends just keyStr, and the dialog it opens posts the user's pick as a
            // ChooseCourtMessage.
            rtpCall({ service, body -> service.rtpGetTrialList(body) }, { _, keyStr -> RtpGetTrialListRequest(keyStr) }) { list ->
                dismissLoadingDialog()
                // The type token is needed because a plain class cannot carry the List's element
                // type to Gson.
                ChooseCourtDialog(requireActivity(), Gson().fromJson<List<RtpGetTrialResponse.Data>>(list, RtpTrialListTypeToken().type)).show()
            }
        }
    }

    /**
     * The court picked in ChooseCourtDialog: its user record and address finish the RTP login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: ChooseCourtMessage) {
        showLoadingDialog()
        // The loading dialog opened here stays open until saveUser's SDK login reports back, or
        // until the call fails.
        rtpCall({ service, body -> service.getUserInfoByPhone(body) }, { _, keyStr -> UserInfoByPhoneRequest(message.courtCode, keyStr) }) { data ->
            val info = Gson().fromJson<UserInfoByPhoneResponse>(data, UserInfoByPhoneTypeToken().type)
            LoginDao.sharedPreferences().edit { putString("hyusertoken", info.rtpToken) }
            // From here on, requests go to the picked court's server, with a trailing slash added
            // if it is missing, as in onEvent(CourtData).
            Repository.saveHttpPath(if (info.url.endsWith("/")) info.url else "${info.url}/")
            ServiceCreator.refreshHttp()
            RetrofitHttp.refresh()
            // info.result is a JSON string of its own, so it is parsed a second time to reach the
            // user.
            val user = Gson().fromJson<RtpUserInfoResponse.Result>(info.result, RtpUserInfoTypeToken().type).loing_user
            entCode = user.entCode
            entName = user.entName
            // entCode and entName were set just above, so loginSuccess saves this court as the
            // login's court.
            saveUser(user.userCode, user.loginName, user.name, user.id, user.imgUrl, user.entParams)
        }
    }

    companion object {
        /**
         * Public key given to RSAUtil.getPublicKey in rtpCall to wrap each call's random key.
         */
        private const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB"
    }
}
