/*
 * Builds the profile and settings screen. It picks a phone or tablet layout, routes row taps to
 * navigation, cache clearing, identity verification, log upload and logout, and ties each switch
 * to a saved preference in MineViewModel. For capture quality and audio format, a switch also sets
 * an HYClient SDK option. At start, saved values set the switches and SDK options, and each toggle
 * then writes back to both. Two view model LiveData observers return results: identity status
 * decides whether the identity row responds, and the upload result ends the background log upload.
 * Enabling biometrics is saved only after a successful face or biometric check.
 */
package com.syrino.ecs_c04.ui.main.mine

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.ecs_c04.ui.identify.IdentifyFaceActivity
import com.syrino.ecs_c04.ui.identify.IdentifyIdCardActivity
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.mine.about.AboutActivity
import com.syrino.ecs_c04.ui.main.mine.changepassword.ChangePasswordActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.view.dialog.FaceIdDialog
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._options.symbols.SDKAudioFormat
import com.syrino.sdk.sdkabi._options.symbols.SDKCaptureQuality
import com.syrino.sdk.sdkabi._options.symbols.SDKTransformMethod
import com.huawei.facerecognition.FaceManager
import com.huawei.facerecognition.HwFaceManagerFactory
import com.leo618.zip.IZipCallback
import com.leo618.zip.ZipManager
import com.suke.widget.SwitchButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.Executor

/**
 * Implements MineViewModel.OnOutLogin so the view model can call outLogin() back once it has
 * logged the user out; the link is made in onActivityCreated.
 */
class MineFragment : BaseFragment(),View.OnClickListener, MineViewModel.OnOutLogin {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so every call here shares one
     * instance that outlives configuration changes; it is first created in onActivityCreated.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(MineViewModel::class.java) }

    /**
     * Gates taps on the identity row. It starts false, so taps are ignored until the status
     * observer reports an uncertified user, and it goes back to false once both statuses equal 1.
     */
    private var isAbleClick : Boolean = false;
    /**
     * Used only by the HarmonyOS face path. It is shown while face authentication runs and
     * dismissed by the error, success and failure callbacks.
     */
    private var myDialog : FaceIdDialog? = null;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both layouts must hold every view id looked up later, since each findViewById result is
        // used directly without a null check.
        return if(AppUtils.isTabletDevice(this.activity)){
            inflater.inflate(R.layout.fragment_mine_pad, container, false)
        }else{
            inflater.inflate(R.layout.fragment_mine, container, false)
        }
    }

    /**
     * Setup happens here and not in onCreateView because requireView() needs the inflated view,
     * which exists by this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 采播的时候都启用UDP
        HYClient.getSdkOptions().Capture().setTransformMethod(SDKTransformMethod.UDP)
        // 播放的时候也启用UDP
        HYClient.getSdkOptions().Player().setTransformMethod(SDKTransformMethod.UDP)

        // All of these listeners lead to onClick, which tells rows apart by comparing the clicked
        // view with fresh lookups of these same ids.
        requireView().findViewById<TextView>(R.id.tv_name).text = viewModel.getUserName()
        requireView().findViewById<TextView>(R.id.tv_out_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_about).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_change_password).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_virtual).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_cache).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_identify).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_upload).setOnClickListener(this)

        // After this call, viewModel.outLogin() ends up in this fragment's outLogin(), which
        // leaves the screen.
        viewModel.setOnOutLogin(this)

        // Applies the stored capture quality and audio format to the SDK before any switch
        // listener is attached, so this initial restore saves nothing.
        setSb()

        // 切换多品牌
        when(1){
            2->{
                requireView().findViewById<ImageView>(R.id.imageView2).setImageResource(R.drawable.ic_round_icon_1)
            }
            5->{
                requireView().findViewById<ImageView>(R.id.imageView2).setImageResource(R.drawable.ic_round_junshi)
            }
            3,4->{
                requireView().findViewById<ImageView>(R.id.imageView2).setImageResource(R.drawable.ic_round_icon_2)
            }
            1->{
                requireView().findViewById<ImageView>(R.id.imageView2).setImageResource(R.mipmap.ic_logo_wuxi)
            }
        }

        // Created once per view creation and reused by every checkFace run, which only changes its
        // cancel settings before showing it.
        myDialog = FaceIdDialog(requireActivity())
        // getOrNull() is null when the request failed; the label and isAbleClick then keep their
        // last values. With ocrStatus 1 and faceStatus 0, the label reads uncertificated and the
        // row becomes tappable.
        viewModel.idenStatusReponseLiveData.observe(viewLifecycleOwner,
            Observer {
                val result = it.getOrNull()
                if (result != null) {
                    if (result.result != null && result.result.ocrStatus == 1 && result.result.faceStatus == 1) {
                        requireView().findViewById<TextView>(R.id.tv_identify).setText(R.string.certificated)
                        isAbleClick = false
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_identify).setText(R.string.uncertificated)
                        isAbleClick = true
                    }
                }
            })

        // On success the zip in dstFile is deleted; on failure it stays on disk.
        // dismissLoadingDialog runs on both paths, closing the dialog opened when rl_upload was
        // tapped.
        viewModel.upLoadFileResponseLiveData.observe(viewLifecycleOwner,
            Observer {
                val result = it.getOrNull()
                if (result != null) {
                    showToast("上传成功")
                    viewModel.dstFile?.run {
                        //删除文件
                        if(exists())delete()
                    }

                } else {
                    showToast("上传失败")
                }
                dismissLoadingDialog()
            })
    }

    /**
     * Runs each time the screen returns, for example after the identity activities finish, so the
     * cache size and certification label reflect any change made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            requireView().findViewById<TextView>(R.id.tv_cache).text = ECSUtils.getCacheSize(it)
        }

        viewModel.getIdentificationStatus()
    }

    /**
     * The branches can't overlap, since each compares against a different id; any view without a
     * branch, such as rl_virtual, falls through and does nothing.
     */
    override fun onClick(v: View?) {
        when(v){
            requireView().findViewById<TextView>(R.id.tv_out_login)->{
                viewModel.outLogin()
            }
            requireView().findViewById<TextView>(R.id.tv_about)->{
                activity?.let {
                    it.startActivity(Intent(it, AboutActivity::class.java))
                }
            }
            requireView().findViewById<TextView>(R.id.tv_change_password)->{
                activity?.let {
                    it.startActivity(Intent(it, ChangePasswordActivity::class.java))
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_cache)->{
                activity?.let {
                    // The TextView is passed so clearCache can write the new size once clearing is
                    // done.
                    viewModel.clearCache(it, requireView().findViewById(R.id.tv_cache))
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_identify)->{
                // With a stored faceUrl the flow starts at face identification; a missing or empty
                // value starts at the ID card step.
                if (isAbleClick){
                activity?.let {
                    val faceUrl = LoginDao.sharedPreferences()
                        .getString("faceUrl", "")
                    if (faceUrl.isNullOrEmpty()) {
                        it.startActivity(Intent(it, IdentifyIdCardActivity::class.java))
                    } else {
                        it.startActivity(Intent(it, IdentifyFaceActivity::class.java))
                    }
                }
                }

            }
            requireView().findViewById<RelativeLayout>(R.id.rl_upload)->{
                // The matching dismissLoadingDialog() is in the upLoadFileResponseLiveData
                // observer, or in the zip failure path.
                showLoadingDialog()
                //压缩，这里需要在协程里面进行
                GlobalScope.launch(Dispatchers.IO) {
                    Log.d("FXT", "======= , ${Thread.currentThread()}")
                    uploadLog()
                }
            }
        }
    }

    /**
     * The LogoutMessage is posted before the activity finishes, so EventBus subscribers get it
     * while this screen still exists. NEW_TASK together with CLEAR_TASK leaves LoginActivity alone
     * in a fresh task, so Back can't return here.
     */
    override fun outLogin() {
        EventBus.getDefault().post(LogoutMessage())

        activity?.let {
            val intent = Intent(it, LoginActivity::class.java)
            // 清除前面的所有activity
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            it.startActivity(intent)
            it.finish()
        }
    }

    // 处理switch
    private var mOnCheckChangedListener: SwitchButton.OnCheckedChangeListener? = null
    /**
     * For each switch, the saved value is copied into isChecked first and the listener is attached
     * after it. Each `!!` makes a null saved preference throw here instead of defaulting.
     */
    private fun setSb(){
        // 切换是否高清
        if (viewModel.getIsHighDefinition()!!) {
            // A stored true selects the HD720P capture template and a stored false selects VGA;
            // the switch listener below repeats the same mapping.
            HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                HYClient.getSdkOptions().Capture().getCaptureConfigTemplate(SDKCaptureQuality.HD720P)
            )
            requireView().findViewById<SwitchButton>(R.id.sb_high_definition)
                .isChecked = true
        } else {
            HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                HYClient.getSdkOptions().Capture().getCaptureConfigTemplate(SDKCaptureQuality.VGA)
            )
            requireView().findViewById<SwitchButton>(R.id.sb_high_definition)
                .isChecked = false
        }

        // 生物识别验证
        requireView().findViewById<SwitchButton>(R.id.sb_biometrics)
            .isChecked = viewModel.getBiometrics()!!
        //设置回调监听
        mOnCheckChangedListener = object : SwitchButton.OnCheckedChangeListener {
            // The switch already shows on when this runs. It stays on only if the posted check
            // ends in success; every other outcome sets it back off.
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                if (isChecked) { // 开启生物识别验证
                    // HarmonyOS devices use the Huawei FaceManager. All others use the androidx
                    // BiometricPrompt. The check runs after this callback, as the switch can't be
                    // turned back off inside it.
                    if (isHarmonyOs()) {
                        view.post { checkFace() }
                    } else {
                        view.post { checkBiometric() }
                    }
                } else { // 关闭生物识别验证
                    // Turning biometrics off needs no check and is saved at once.
                    viewModel.saveBiometrics(false);
                }
            }
        }
        requireView().findViewById<SwitchButton>(R.id.sb_biometrics)
            .setOnCheckedChangeListener(mOnCheckChangedListener)

        // Each toggle swaps the SDK capture template at once and saves the choice, so later
        // captures use it without a restart.
        requireView().findViewById<SwitchButton>(R.id.sb_high_definition)
            .setOnCheckedChangeListener { view, isChecked ->
                if (isChecked) {
                    HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                        HYClient.getSdkOptions().Capture().getCaptureConfigTemplate(SDKCaptureQuality.HD720P)
                    )
                    viewModel.saveIsHighDefinition(true);
                } else {
                    HYClient.getSdkOptions().Capture().setCustomCaptureConfig(
                        HYClient.getSdkOptions().Capture().getCaptureConfigTemplate(SDKCaptureQuality.VGA)
                    )
                    viewModel.saveIsHighDefinition(false);
                }
            }

        // 切换语音格式
        if(viewModel.getVoiceType()!!){
            requireView().findViewById<SwitchButton>(R.id.sb_voice_type).isChecked = true

            HYClient.getSdkOptions().Capture()
                .setAudioFormat(SDKAudioFormat.G711A)
        }else{
            requireView().findViewById<SwitchButton>(R.id.sb_voice_type).isChecked = false

            HYClient.getSdkOptions().Capture()
                .setAudioFormat(SDKAudioFormat.OPUS)
        }
        requireView().findViewById<SwitchButton>(R.id.sb_voice_type).setOnCheckedChangeListener { view, isChecked ->
            if (isChecked){
                HYClient.getSdkOptions().Capture()
                    .setAudioFormat(SDKAudioFormat.G711A)
                viewModel.saveVoiceType(true)
            }else{
                HYClient.getSdkOptions().Capture()
                    .setAudioFormat(SDKAudioFormat.OPUS)
                viewModel.saveVoiceType(false)
            }
        }

        // 收到消息是否播放提示音
        requireView().findViewById<SwitchButton>(R.id.sb_msg_voice)
            .isChecked = viewModel.getIsOpenMsgVoice()!!
        requireView().findViewById<SwitchButton>(R.id.sb_msg_voice)
            .setOnCheckedChangeListener { view, isChecked ->
                if (isChecked){
                    viewModel.saveIsOpenMsgVoice(true)
                }else{
                    viewModel.saveIsOpenMsgVoice(false)
                }
            }
        // 收到消息是否震动
        requireView().findViewById<SwitchButton>(R.id.sb_shake)
            .isChecked = viewModel.getIsOpenMsgShake()!!
        requireView().findViewById<SwitchButton>(R.id.sb_shake)
            .setOnCheckedChangeListener { view, isChecked ->
                if (isChecked){
                    viewModel.saveIsOpenMsgShake(true)
                }else{
                    viewModel.saveIsOpenMsgShake(false)
                }
            }
    }

    /**
     * Runs on an IO coroutine from onClick. It stores the target in viewModel.dstFile so the
     * upload observer can delete it after success. For user code u1 the file is hlwkt_u1_ followed
     * by the stampToDate text and .zip, in the external cache directory.
     */
    fun uploadLog() {
        //压缩库的日志关闭
        ZipManager.debug(false)
        //外部cache
        viewModel.dstFile =
            File(
                requireContext().externalCacheDir,
                "hlwkt_${viewModel.getUserCode()}_${ECSUtils.stampToDate(System.currentTimeMillis())}.zip"
            )

        // The target zip sits in externalCacheDir, a different directory from the
        // getExternalFilesDir source being compressed.
        ZipManager.zip(
            File(requireContext().getExternalFilesDir(""), "").absolutePath,
            viewModel.dstFile!!.absolutePath,
            object : IZipCallback {
                // onStart and onProgress only log progress; the outcome is handled in onFinish
                // alone.
                override fun onStart() {
                    Log.d("FXT", "开始压缩：${Thread.currentThread()}")
                }

                override fun onProgress(percentDone: Int) {
                    Log.d("FXT", "压缩进度$percentDone, ${Thread.currentThread()}")
                }

                // Only a successful zip is uploaded. On failure a toast is shown and the loading
                // dialog is dismissed.
                override fun onFinish(success: Boolean) {
                    if (success) {
                        // upLoadFile reports through upLoadFileResponseLiveData, whose observer
                        // shows the result and closes the loading dialog.
                        viewModel.upLoadFile(viewModel.dstFile!!)
                    } else {
                        showToast("压缩失败")
                        dismissLoadingDialog()
                    }
                }
            })
    }

    /**
     * These three are assigned anew on every showBiometricPrompt call and are read only there, so
     * they are set before any use.
     */
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    /**
     * Used on devices that aren't HarmonyOS. The prompt opens only for BIOMETRIC_SUCCESS; every
     * other result just resets the switch, and only NONE_ENROLLED also tells the user why.
     */
    private fun checkBiometric(){
        val biometricManager = BiometricManager.from(requireActivity())
        // Accepts a strong biometric or the device credential. Any other return code turns the
        // switch back off without a prompt.
        when (biometricManager.canAuthenticate(
            BIOMETRIC_STRONG or DEVICE_CREDENTIAL)) {
            BiometricManager.BIOMETRIC_SUCCESS ->{
                Log.d("FXT", "应用可以进行生物识别技术进行身份验证。")
                showBiometricPrompt()
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                // 设备不支持生物识别功能。
                Log.e("FXT", "该设备上没有搭载可用的生物特征功能。")
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->{
                Log.e("FXT", "生物识别功能当前不可用。")
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                // 设备当前无法使用生物识别功能。
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->{
                Log.e("FXT", "用户没有录入生物识别数据。")
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                showToast("请在系统录入指纹后使用此功能")
            }
            else -> {
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
            }
        }
    }

    private fun showBiometricPrompt() {
        // The main executor delivers every callback on the UI thread, so they can change the
        // switch and show toasts directly.
        executor = ContextCompat.getMainExecutor(requireActivity()) // UI线程
        biometricPrompt = BiometricPrompt(this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Errors include the user pressing the negative button, so cancelling also
                    // turns the switch off.
                    requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                    showToast("验证错误: $errString")
                }

                // The only path in this prompt that saves biometrics as true.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = true //验证成功，开关保持开启状态
                    showToast("验证成功")
                    viewModel.saveBiometrics(true);
                }

                // BiometricPrompt calls this for one rejected attempt while the prompt stays open,
                // so the switch already reads off even if a later attempt succeeds.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                    showToast("验证失败")
                }
            })
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("使用生物识别登录APP")
            .setSubtitle("使用您的生物识别凭据登录")
            .setNegativeButtonText("取消")
            .build()
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Any Throwable, such as a missing class or method on other systems, gives false, which sends
     * the caller to checkBiometric. The brand is compared without regard to case.
     */
    fun isHarmonyOs(): Boolean {
        return try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            "Harmony".equals(osBrand.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Any path that can't run authentication resets the switch; a null FaceManager does so with no
     * toast.
     */
    private fun checkFace() {
        val faceManager: FaceManager? = HwFaceManagerFactory.getFaceManager(activity)
        var cancelController: CancellationSignal? =null
        // Below this API level the signal stays null, so cancelling the dialog stops nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
           cancelController = CancellationSignal()
        }
        val backResultCallback = object : FaceManager.AuthenticationCallback() {
            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                Log.d("FXT","人脸识别错误：$errString")
                var errorMsg = ""
                // Only codes 1 to 12 have text; any other code leaves errorMsg empty, and the
                // toast then shows only its prefix.
                when (errMsgId) {
                    1 -> errorMsg = "硬件不可用"
                    2 -> errorMsg = "传感器无法处理当前图像"
                    3 -> errorMsg = "人脸识别超时"
                    4 -> errorMsg = "没有足够的存储空间"
                    5 -> errorMsg = "硬件临时不可用，操作被取消"
                    6 -> errorMsg = "删除人脸失败"
                    7 -> errorMsg = "人脸失败次数过多，人脸识别锁定"
                    8 -> errorMsg = "人脸与机主人脸不匹配"
                    9 -> errorMsg = "人脸失败次数过多，弱认证锁定"
                    10 -> errorMsg = "用户取消了人脸录入"
                    11 -> errorMsg = "用户未录入人脸"
                    12 -> errorMsg = "设备没有人脸识别传感器"
                }
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                showToast("人脸识别错误 $errorMsg")
                // myDialog is assigned in onActivityCreated, which runs before any switch callback
                // can reach here, so the `!!` holds.
                myDialog!!.dismiss()
            }

            // Help messages only log; the dialog stays open and authentication goes on.
            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                Log.d("FXT","人脸识别提示：$helpString")
            }

            override fun onAuthenticationSucceeded(result: FaceManager.AuthenticationResult) {
                Log.d("FXT","人脸识别成功：")
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = true //验证成功，开关保持开启状态
                showToast("人脸识别成功")
                myDialog!!.dismiss()
                viewModel.saveBiometrics(true);
            }

            override fun onAuthenticationFailed() {
                Log.d("FXT","人脸识别失败")
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                showToast("人脸识别失败")
                myDialog!!.dismiss()
            }
        }
        if (faceManager != null) {
            var isSupportFace:Boolean = false;
            var isHasFace:Boolean = false;
            // The capability query is tried first. Where FaceManager lacks that method,
            // NoSuchMethodError switches to the isHardwareDetected and hasEnrolledTemplates calls,
            // and a null capability returns early with the switch off.
            try {
                val supportFaceRecognize = faceManager.getFaceRecognitionCapability()
                if(supportFaceRecognize == null){
                    Log.e("FXT","设备不具备人脸识别")
                    requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                    return
                }
                isSupportFace = supportFaceRecognize.isSupport
                isHasFace = supportFaceRecognize.isEnrolled
                //某些开发套件是否具有3D功能。
                val is3D = supportFaceRecognize.is3D
            } catch (e: NoSuchMethodError) {
                isSupportFace = faceManager.isHardwareDetected
                isHasFace = faceManager.hasEnrolledTemplates()
            }

            // Authentication starts only when the hardware is supported and a face is enrolled;
            // each other case resets the switch and shows a toast with the reason.
            if (isSupportFace){
                if(isHasFace){
                    // The same CancellationSignal is handed to the dialog below, so closing the
                    // dialog can stop this authentication.
                    faceManager.authenticate(null, cancelController, 0, backResultCallback, null)
                    showToast("开始识别，请面对屏幕")

                    myDialog?.let {
                        // The dialog can be closed by back or by an outside touch; closing it
                        // cancels authentication.
                        it.setOnCancelListener { cancelController?.cancel() }
                        // Cancel is enabled on each run, so Back or an outside touch reaches the
                        // cancel listener set above.
                        it.setCancelable(true)
                        it.setCanceledOnTouchOutside(true)
                        it.show()
                    }
                }else{
                    requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                    showToast("未录入人脸信息")
                }

            }else{
                requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
                showToast("该设备不支持人脸识别")
            }
        } else {
            requireView().findViewById<SwitchButton>(R.id.sb_biometrics).isChecked = false //开关恢复原样
        }
    }

}
