/*
 * Runs the app's launch screen: it asks for four runtime permissions one after another, shows each
 * outcome as a row in a RecyclerView, and then decides where the user goes next. When every
 * permission is granted and the saved quick-login switch is on, it runs a fingerprint-style
 * biometric check, or a Huawei face check on HarmonyOS, and on success asks SplashViewModel to log
 * in with the stored account. A LiveData observer registered in initView handles the login reply:
 * it decodes the user record, saves its fields and enterprise parameters, stores the token, and
 * hands off to loginSDK. Every failed check or reply restarts the task at LoginActivity. The
 * permission walk keeps its state in the view model (resultList, permissionList, startPos), so the
 * activity and its callbacks share one list and one cursor.
 */
package com.syrino.ecs_c04.ui.splash

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CancellationSignal
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.common.LockReceiver
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.RtpUserInfoResponse
import com.syrino.ecs_c04.logic.model.PhoneLoginRequest
import com.syrino.ecs_c04.logic.model.RtpGetTrialResponse
import com.syrino.ecs_c04.logic.model.SelfTestBean
import com.syrino.ecs_c04.logic.network.SSLSocketClient
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.logic.network.logging.Level
import com.syrino.ecs_c04.logic.network.logging.LoggingInterceptor
import com.syrino.ecs_c04.logic.network.savecookie.CookieManger
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04.view.dialog.FaceIdDialog
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.logger.Logger
import com.huawei.facerecognition.FaceManager
import com.huawei.facerecognition.HwFaceManagerFactory
import com.yanzhenjie.permission.AndPermission

import io.reactivex.disposables.Disposable

import java.lang.reflect.Type
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.internal.platform.Platform

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class SplashActivity : BaseActivity() {

    /**
     * Renders viewModel.resultList. It stays null until initView sets it, and toCheckPermission
     * and addResult dereference it with !!, so neither may run before initView.
     */
    var mAdapter: SlefTestAdapter? = null
    /**
     * Created lazily from ViewModelProviders, so the result rows and startPos belong to the view
     * model rather than to this activity instance.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(SplashViewModel::class.java) }
    /**
     * When true, goNext sends the user straight to LoginActivity without offering the biometric or
     * face check.
     */
    var isNeedVerify = false

    /**
     * These three are assigned only in showBiometricPrompt. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    /**
     * Set by getImageCode to a random number between 0 and 999999 written as a string, and sent as
     * the uuid query parameter of the image-code request.
     */
    var uuid: String = ""

    /**
     * Shown while face authentication runs and dismissed with !! in the face callbacks, so
     * checkFace must only run after initView has created it.
     */
    private var myDialog: FaceIdDialog? = null

    /**
     * Fetched in initView. lockScreen checks it for null before using it.
     */
    private var policyManager: DevicePolicyManager? = null

    /**
     * Entry point of the screen. It drops a duplicate launch, binds the self-test list, starts the
     * permission walk, wires the retry button, and registers the login-result observer, in that
     * order.
     */
    override fun initView() {
        Logger.debug("AHT", "SplashActivity initView() ")

        val explicitIntent = intent
        // If the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // before any layout, adapter or observer is set up, so none of the code below runs for it.
        if (explicitIntent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            Logger.debug("AHT", "SplashActivity initView() return...")
            finish() // 退出这个多余的启动实例
            return
        }

        policyManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

        setContentView(R.layout.activity_splash)

        hideStatusBar()

        findViewById<RecyclerView>(R.id.recyclerResult).layoutManager = LinearLayoutManager(this)
        // The adapter holds the same list object that addResult edits in place, so a later
        // notifyDataSetChanged is enough to show updated rows.
        mAdapter = SlefTestAdapter(this, viewModel.resultList)
        findViewById<RecyclerView>(R.id.recyclerResult).adapter = mAdapter
        mAdapter?.notifyDataSetChanged()

        // Must come after mAdapter is assigned, because toCheckPermission calls mAdapter!!.
        toCheckPermission()

        // Retry path: the button hides itself, resets startPos to 0 and asks for the first
        // permission again. addResult then walks all four entries anew and overwrites their
        // earlier results.
        findViewById<Button>(R.id.btnApply).setOnClickListener {
            findViewById<Button>(R.id.btnApply).visibility = View.GONE
            viewModel.startPos = 0
            checkPermission(viewModel.permissionList[0], 0)
        }


        myDialog = FaceIdDialog(this)

        // A null value from getOrNull means the request failed, which leads to LoginActivity. Code
        // 0 means success: obj is decoded with AppUtils.jiemi and parsed. Any other code shows
        // desc and leads to LoginActivity. Any exception thrown while parsing or saving is caught
        // below and also leads to LoginActivity.
        viewModel.loginReponseLiveData.observe(this, Observer { result ->
            val loginResponse = result.getOrNull()
            if (loginResponse != null) {
                try {
                    if (loginResponse.code == 0) {
                        // The login date is saved before anything is parsed, so it stays saved
                        // even if a later step throws.
                        viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))
                        val jiemi = AppUtils.jiemi(loginResponse.obj.toString())
                        var loginObj: RtpUserInfoResponse.Result? = null
                        try {
                            val type: Type = object :
                                TypeToken<RtpUserInfoResponse.Result?>() {}.getType()
                            loginObj =
                                Gson().fromJson<RtpUserInfoResponse.Result>(jiemi, type)
                        } catch (e: Exception) {
                            // Only the message is printed. loginObj stays null, so the !! on the
                            // next line throws and the outer catch sends the user to
                            // LoginActivity.
                            println("try exception," + e.message)
                        }
                        viewModel.saveUserCode(loginObj!!.loing_user.userCode)
                        viewModel.saveLoginName(loginObj.loing_user.loginName)
                        viewModel.saveUserName(loginObj.loing_user.name)
                        viewModel.saveUserId(loginObj.loing_user.id)
                        viewModel.saveUserImg(loginObj.loing_user.imgUrl)
                        // entParams is a JSON string nested inside the user record. getString and
                        // getInt throw JSONException on a missing key; values saved before that
                        // key stay saved, and the outer catch handles the exception.
                        val entParams =
                            JSONObject(loginObj.loing_user.entParams)
                        viewModel.saveSieIp(entParams.getString("umpIpAddr"))
                        viewModel.saveSiePort(entParams.getInt("umpPort"))
                        viewModel.saveDomainCode(entParams.getString("umpDomainCode"))
                        viewModel.saveFilePath(entParams.getString("rtpFilesVisitUrl"))
                        viewModel.saveExternalIp(entParams.getString("gatewayIpAddr"))
                        viewModel.saveWebSocketPort(entParams.getInt("gatewayTcpPort"))
                        val sharedPre = LoginDao.sharedPreferences()
                        val editor = sharedPre!!.edit()
                        // The token comes from the response's result field, not from the decoded
                        // obj.
                        editor.putString("hyusertoken", loginResponse.result)
                        editor.apply()
                        // Called last, after every user and server setting above has been stored.
                        viewModel.loginSDK(loginObj.loing_user, this)

                    } else {
                        showToast(loginResponse.desc)


                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java).apply {
                            // NEW_TASK together with CLEAR_TASK removes this splash and any other
                            // activity in the task, so Back cannot return here. The finish that
                            // follows ends this instance explicitly.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        })
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    })
                    finish()
                }
            } else {
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                finish()
            }


        })
    }

    /**
     * Builds a hybrid-encrypted login call. A random 16-character AES key encrypts the JSON form
     * of the PhoneLoginRequest, and that key is itself encrypted with the RSA public key; both go
     * out in an EncryptRequest. The reply's obj is decrypted with the same keyaes, which the
     * callback captures, so it must not be regenerated between sending and receiving. Only the
     * network callbacks are wrapped in try/catch, so anything thrown while building the key or the
     * ciphertext reaches the caller.
     */
    @Throws(Exception::class)
    fun loginEncrypt(entCode: String, loginName: String, mobilePhone: String, password: String,
                     imgCode: String, uuid: String) {
        val requestLogin = PhoneLoginRequest(mobilePhone, password, imgCode, uuid, 1, 1, "")


        //随机密钥
        val keyaes = AESEncrypt.getRandomKey(16)
        //服务器公钥
        val pubKey = RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB")
        //随机密钥加密，通过公钥加密
        val keyEncrypt = RSAUtil.encrypt(keyaes, pubKey)
        //aes加密请求参数
        val postEncrypt = AESUtil.encrypt(Gson().toJson(requestLogin), keyaes)

        val encryptRequest = EncryptRequest(1, keyEncrypt, postEncrypt)
        // The outer envelope is plain JSON; only its key and payload fields hold ciphertext.
        val json = Gson().toJson(encryptRequest)


        //创建请求的内容
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            json
        )

        // A network or transport error only prints its stack trace and goes to LoginActivity. The
        // success path below mirrors the observer in initView, except that it decrypts with
        // AESUtil and keyaes instead of AppUtils.jiemi.
        ServiceCreator.createByRx(TrailService::class.java).loginEncrypt(body)
                .compose(ECSUtils.rxud<EncryptResponse>())
                .subscribe(object : io.reactivex.Observer<EncryptResponse> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        goLoginActivity()
                    }
                    override fun onNext(loginResponse: EncryptResponse) {
                        try {
                            if (loginResponse.code == 0) {
                                viewModel.setLoginDate(ECSUtils.stampToDateYMD(System.currentTimeMillis()))


                                //服务器返完的加密数据，用随机密钥解密
                                val decryptedJson = AESUtil.decrypt(loginResponse.obj, keyaes)


                                var loginObj: RtpUserInfoResponse.Result? = null
                                try {
                                    val type: Type = object : TypeToken<RtpUserInfoResponse.Result?>() {}.getType()
                                    loginObj = Gson().fromJson<RtpUserInfoResponse.Result>(decryptedJson, type)
                                } catch (e: Exception) {
                                    println("try exception," + e.message)
                                }
                                viewModel.saveUserCode(loginObj!!.loing_user.userCode)
                                viewModel.saveLoginName(loginObj.loing_user.loginName)
                                viewModel.saveUserName(loginObj.loing_user.name)
                                viewModel.saveUserId(loginObj.loing_user.id)
                                viewModel.saveUserImg(loginObj.loing_user.imgUrl)


                                // The same six enterprise keys are read here as in initView. A
                                // missing key throws JSONException, which is handled by the same
                                // catch.
                                val entParams = JSONObject(loginObj.loing_user.entParams)
                                viewModel.saveSieIp(entParams.getString("umpIpAddr"))
                                viewModel.saveSiePort(entParams.getInt("umpPort"))
                                viewModel.saveDomainCode(entParams.getString("umpDomainCode"))
                                viewModel.saveFilePath(entParams.getString("rtpFilesVisitUrl"))
                                viewModel.saveExternalIp(entParams.getString("gatewayIpAddr"))
                                viewModel.saveWebSocketPort(entParams.getInt("gatewayTcpPort"))


                                val sharedPre = LoginDao.sharedPreferences()
                                val editor = sharedPre!!.edit()
                                // The token is saved with apply, which writes to disk
                                // asynchronously; the in-memory value is visible right away to
                                // later reads of the same preferences.
                                editor.putString("hyusertoken", loginResponse.result)
                                editor.apply()

                                viewModel.loginSDK(loginObj.loing_user, this@SplashActivity)
                            } else {
                                showToast(loginResponse.desc)
                                startActivity(Intent(this@SplashActivity, LoginActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                })
                                finish()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            startActivity(Intent(this@SplashActivity, LoginActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            })
                            finish()
                        }
                    }
                })

    }


    //30秒倒计时，结束后锁屏
    private val countDownTimer = object : CountDownTimer(30000, 1000) {
        // Nothing happens on the 1-second ticks; only the end of the 30,000 ms countdown matters,
        // after about 30 ticks.
        override fun onTick(millisUntilFinished: Long) {

        }

        //倒计时结束调用的方法，用作倒计时结束后要做的事情
        override fun onFinish() {
            // When the countdown ends, lockScreen either locks the device or opens the
            // device-admin activation screen.
            Log.d("FXT", "onFinish lockNow")
            lockScreen(null)
        }
    }

    /**
     * Runtime permissions exist only from API 23 (M), so older devices skip the list and go
     * straight to goNext. Rows are built from testNameList only when resultList is empty, so a
     * retained view model keeps its earlier rows. Marking row 0 as loading assumes testNameList
     * has at least one entry.
     */
    private fun toCheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<LinearLayout>(R.id.llCheck).visibility = View.VISIBLE
            if (viewModel.resultList.isEmpty()) for (item in viewModel.testNameList) {
                val itemResult = SelfTestBean();
                itemResult.testName = item
                viewModel.resultList.add(itemResult)
                Log.d("FXT", "增加条目")
            }

            viewModel.resultList[0].isLoading = true
            mAdapter!!.notifyDataSetChanged()

            // Starts the chain one second later on the main looper. It uses startPos rather than
            // 0, so the walk continues from the view model's cursor.
            Handler().postDelayed({
                checkPermission(viewModel.permissionList[viewModel.startPos], viewModel.startPos)
            }, 1000)

        } else {
            goNext()
        }
    }


    /**
     * A grant and a denial both go to addResult with the same pos, which moves the chain forward.
     * An exception while building or starting the request is only printed, so addResult is not
     * called and the row stays in its loading state.
     */
    fun checkPermission(strPermission: String, pos: Int) {
        try {
            AndPermission.with(this).runtime().permission(strPermission).onGranted {
                addResult(true, pos)
            }.onDenied {
                addResult(false, pos);
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the UI thread whatever thread the callback arrives on. It marks row pos as checked,
     * passed or not, and done loading, marks the next row as loading, then advances startPos.
     * Example: pos 2 granted makes row 2 pass, sets row 3 loading and startPos 3, and schedules
     * pos 3. pos 3 sets no new row loading, takes startPos to 4, and runs the final check.
     */
    private fun addResult(isAllow: Boolean, pos: Int) {

        runOnUiThread {
            viewModel.resultList[pos].isChecked = true
            viewModel.resultList[pos].isPass = isAllow
            viewModel.resultList[pos].isLoading = false


            // Indexes 0 to 3 make four rows. The next row is set loading only up to index 3, so
            // resultList must hold at least four entries.
            if (pos < 3) {
                viewModel.resultList[pos + 1].isLoading = true
            }
            mAdapter!!.notifyDataSetChanged()

            viewModel.startPos++
            if (viewModel.startPos < 4) {
                Handler().postDelayed({
                    checkPermission(viewModel.permissionList[pos + 1], pos + 1)
                }, 1000)
            } else {
                var hasFalse = false

                // A single failed row is enough to show the retry button; goNext runs only when
                // every row in resultList passed.
                for (item in viewModel.resultList) {
                    if (!item.isPass) {
                        hasFalse = true
                        break
                    }
                }


                if (hasFalse) {
                    findViewById<Button>(R.id.btnApply).visibility = View.VISIBLE
                } else {
                    goNext()
                }

            }
        }
    }

    /**
     * Chooses among three paths: forced verification goes to LoginActivity; a saved quick-login
     * switch starts the face check on HarmonyOS or the biometric check elsewhere; otherwise the
     * user goes to LoginActivity.
     */
    fun goNext() {
        if (isNeedVerify) {
            startActivity(Intent(this, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            finish()
        } else if (Repository.getBiometrics()) {
            // 快速登录: the switch in MineFragment turned it on after a successful check
            if (isHarmonyOs()) checkFace() else checkBiometric()
        } else {
            startActivity(Intent(this, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            finish()
        }
    }

    /**
     * 跳转到登录页面
     */
    private fun goLoginActivity() {
        // Same task-clearing navigation as the other LoginActivity jumps in this class, so Back
        // cannot return to the splash.
        startActivity(Intent(this, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }

    /**
     * 检测生物識別
     */

    private fun checkBiometric() {
        // Only BIOMETRIC_SUCCESS for strong biometrics opens the prompt. Every other status,
        // including ones not listed here, goes to LoginActivity, and the no-enrolment case first
        // tells the user to enrol a fingerprint.
        val biometricManager = BiometricManager.from(this)
        when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Log.d("FXT", "应用可以进行生物识别技术进行身份验证。")
                showBiometricPrompt()
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Log.e("FXT", "该设备上没有搭载可用的生物特征功能。")
                goLoginActivity()
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Log.e("FXT", "生物识别功能当前不可用。")
                goLoginActivity()
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                Log.e("FXT", "用户没有录入生物识别数据。")
                showToast("请在系统录入指纹后使用此功能")
                goLoginActivity()
            }
            else -> {
                goLoginActivity()
            }
        }
    }

    private fun showBiometricPrompt() {

        // A new executor, prompt and callback are made on each call, so retrying from
        // showErrorDialog starts from scratch. The main executor delivers the callbacks on the UI
        // thread.
        executor = ContextCompat.getMainExecutor(this)
        biometricPrompt = BiometricPrompt(
            this,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                // Also reached when the user taps the negative button, which BiometricPrompt
                // reports as an error; that path shows the retry dialog too.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    showToast("验证错误: $errString")

                    showErrorDialog()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    showToast("验证成功")
                    // Logs in with the saved entCode, defaulting to an empty string, and the
                    // stored account and password passed through AppUtils.jiami. The !! calls
                    // throw if no account or password is stored. The reply arrives through the
                    // loginReponseLiveData observer registered in initView.
                    viewModel.login(LoginDao.sharedPreferences()!!.getString("entCode", "")!!, AppUtils.jiami(viewModel.loginAccount!!), "", AppUtils.jiami(viewModel.loginPassword!!))

                }

                // Called for each rejected attempt while the prompt may still be open, so the
                // retry dialog can appear before the prompt closes.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    showToast("验证失败")
                    showErrorDialog()
                }
            })

        // A negative button text is required here, because without it build() throws for prompts
        // that do not allow a device credential.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("使用生物识别登录APP")
            .setSubtitle("使用您的生物识别凭据登录")
            .setNegativeButtonText("取消")
            .build()

        biometricPrompt.authenticate(promptInfo)

    }

    /**
     * 弹出异常框
     */
    fun showErrorDialog() {
        // Retry repeats the same choice goNext makes, face on HarmonyOS and biometric elsewhere;
        // the other button goes to the password login screen.
        val dialog = AlertDialog.Builder(this)
        dialog.apply {
            setTitle("验证失败")
            setMessage("生物验证失败，是否继续？")
            setPositiveButton("再次验证") { dialog, which ->
                if (isHarmonyOs()) {
                    checkFace()
                } else {
                    checkBiometric()
                }

            }
            setNegativeButton("密码登录") { dialog, which ->
                goLoginActivity()
            }
        }

        dialog.create()?.show()
    }

    /**
     * 检测系统
     */
    fun isHarmonyOs(): Boolean {
        // Looks up the class by reflection so the code also runs on devices that lack it. invoke
        // passes the class itself, which works for a static method because its receiver is
        // ignored. A missing class or method, or a null brand whose toString fails, ends in the
        // catch and returns false.
        return try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            "Harmony".equals(osBrand.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 华为人脸检测
     */

    private fun checkFace() {
        // The face manager can be null, in which case the let block below is skipped.
        val mFaceManager: FaceManager? = HwFaceManagerFactory.getFaceManager(applicationContext)
        val cancellationSignal: CancellationSignal? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) CancellationSignal() else null

        val mAuthenticationCallback: FaceManager.AuthenticationCallback =
            object : FaceManager.AuthenticationCallback() {
                // Turns error codes 1 to 12 into the messages below; any other code leaves the
                // toast with an empty suffix. Every error closes the face dialog and opens the
                // retry dialog.
                override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                    Log.d("FXT", "人脸识别错误：$errString")
                    var errorMsg = ""
                    when (errMsgId) {
                        1 -> {
                            errorMsg = "硬件不可用"
                        }
                        2 -> {
                            errorMsg = "传感器无法处理当前图像"
                        }
                        3 -> {
                            errorMsg = "人脸识别超时"
                        }
                        4 -> {
                            errorMsg = "没有足够的存储空间"
                        }
                        5 -> {
                            errorMsg = "硬件临时不可用，操作被取消"
                        }
                        6 -> {
                            errorMsg = "删除人脸失败"
                        }
                        7 -> {
                            errorMsg = "人脸失败次数过多，人脸识别锁定"
                        }
                        8 -> {
                            errorMsg = "人脸与机主人脸不匹配"
                        }
                        9 -> {
                            errorMsg = "人脸失败次数过多，弱认证锁定"
                        }
                        10 -> {
                            errorMsg = "用户取消了人脸录入"
                        }
                        11 -> {
                            errorMsg = "用户未录入人脸"
                        }
                        12 -> {
                            errorMsg = "设备没有人脸识别传感器"
                        }
                    }
                    showToast("人脸识别错误 $errorMsg")
                    myDialog!!.dismiss()
                    showErrorDialog()
                }

                // Hints are only logged; the dialog stays up and authentication goes on.
                override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                    Log.d("FXT", "人脸识别提示：$helpString")
                }

                // On success the dialog closes and the same stored-credential login as the
                // biometric path runs.
                override fun onAuthenticationSucceeded(result: FaceManager.AuthenticationResult) {
                    Log.d("FXT", "人脸识别成功：")
                    myDialog!!.dismiss()

                    viewModel.login(
                        LoginDao.sharedPreferences()!!.getString("entCode", "")!!,
                        AppUtils.jiami(viewModel.loginAccount!!),
                        "",
                        AppUtils.jiami(viewModel.loginPassword!!)
                    )

                }

                // Each failed match closes the dialog and offers a retry through showErrorDialog.
                override fun onAuthenticationFailed() {
                    Log.d("FXT", "人脸识别失败")
                    showToast("人脸识别失败")
                    myDialog!!.dismiss()

                    showErrorDialog()
                }
            }


        mFaceManager?.let {

            var isHardwareDetected: Boolean
            var hasEnrolledTemplates: Boolean
            try {
                // A null capability sends the user to LoginActivity, and the return leaves
                // checkFace itself, not just the run block.
                val mAuthenticationCapability =
                    it.getFaceRecognitionCapability() ?: run {
                        Log.e("FXT", "设备不具备人脸识别")
                        goLoginActivity()
                        return
                    }
                isHardwareDetected = mAuthenticationCapability.isSupport
                hasEnrolledTemplates = mAuthenticationCapability.isEnrolled
                val is3D = mAuthenticationCapability.is3D
            } catch (error: NoSuchMethodError) {
                // 如果该方法不存在，则使用下面的方法判断人脸识别支持情况。
                isHardwareDetected = it.isHardwareDetected
                // NoSuchMethodError means the face service lacks the capability query, so support
                // and enrolment are read through the older calls instead.
                hasEnrolledTemplates = it.hasEnrolledTemplates()
            }

            if (isHardwareDetected) {
                if (hasEnrolledTemplates) {
                    // Start face authentication.
                    it.authenticate(null, cancellationSignal, 0, mAuthenticationCallback, null)
                    // The dialog appears after authentication has started and can be closed with
                    // Back or a touch outside it.
                    showToast("开始识别，请面对屏幕")
                    myDialog?.let {
                        it.setCancelable(true)
                        it.setCanceledOnTouchOutside(true)
                        it.show()
                    }
                } else {
                    // Prompt the user to enter facial information.
                    showToast("未录入人脸信息")
                    goLoginActivity()
                }
            } else {
                showToast("该设备不支持人脸识别")
                goLoginActivity()
            }
        }


    }

    /**
     * Picks a new random uuid, from 0 to 999999 inclusive, and asks the server for an image code
     * tied to it, through its own Retrofit instance instead of ServiceCreator. The subscriber
     * ignores both the reply and any error, so the call's only effects here are the request, the
     * stored cookies and the updated uuid field.
     */
    fun getImageCode() {

        val random = (0..999999).random()
        uuid = random.toString()


        //实例化拦截器对象
        val loggingInterceptor = LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(
                        Level.BASIC
                ) //打印的等级
                .log(Platform.INFO) // 打印类型
                .request("okhttp") // request的Tag
                .response("okhttp") // Response的Tag
                .build()

        // Connect and read both time out after 30 seconds. The cookie jar keeps cookies set by
        // this response for later requests that use CookieManger.
        val okHttpClient = OkHttpClient()
                .newBuilder()
                .cookieJar(CookieManger(MyApplication.context))  //自动存储cookie
                .addInterceptor(loggingInterceptor) // 日志拦截器
                .connectTimeout(30, TimeUnit.SECONDS) // 连接超时
                .readTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory()) //配置
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier()) //配置
                .build()

        // Retrofit rejects a base URL whose path does not end in "/", so ServiceCreator.domain
        // must end with a slash or build() throws IllegalArgumentException.
        Retrofit.Builder()
                .baseUrl("http://" + ServiceCreator.ip + ":" + ServiceCreator.port + ServiceCreator.domain)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(TrailService::class.java).getImageCode("/api/rtpWeb/main/queryCode.action?uuid=" + uuid)
                .compose(ECSUtils.rxud<RtpGetTrialResponse>())
                .subscribe(object : io.reactivex.Observer<RtpGetTrialResponse> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {}
                    override fun onNext(response: RtpGetTrialResponse) {
                    }
                })
    }

    /**
     * The view argument is not read. The device locks only if LockReceiver is an active device
     * admin; otherwise the activation screen opens and nothing locks until lockScreen is called
     * again.
     */
    fun lockScreen(view: View?) {

        if (policyManager != null && policyManager!!.isAdminActive(
                        ComponentName(
                                this,
                                LockReceiver::class.java
                        )
                )
        ) {
            policyManager?.lockNow()
        } else {
            activeManager()
        }
    }

    /**
     * 跳转到设备管理器激活界面
     */
    private fun activeManager() {
        // Opens the system screen that asks the user to make LockReceiver a device admin, with the
        // given explanation text. It starts with startActivity, not for a result, so this class
        // never learns whether activation succeeded.
        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        intent.putExtra(
                DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName(
                this,
                LockReceiver::class.java
        )
        )
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "录像锁屏")
        startActivity(intent)
    }

}
