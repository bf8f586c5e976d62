/*
 * Shows a handwriting pad, saves the finished drawing as a PNG in the external cache and sends it
 * as a Base64 data URI through SignatureViewModel. An empty meetingId sends the court-chat
 * signature; any other non-null meetingId sends the meeting signature. Both uploads report on one
 * LiveData, whose observer closes the screen on response code 0. The screen also closes on the
 * back button or on a MeetingFinishBean event from EventBus. The EventBus registration is made in
 * initView and released in onDestroy.
 */
package com.syrino.ecs_c04.ui.meet.signature

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.model.eventbus.MeetingFinishBean
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.view.SignatureView
import com.syrino.ecs_c04_hlwft.R
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignatureActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "FXT SignatureActivity"

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SignatureViewModel::class.java)
    }


    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Tablets get their own layout, and the same check later picks the save rotation.
        if (AppUtils.isTabletDevice(this)) {
            setContentView(R.layout.activity_signature_pad)
        } else {
            setContentView(R.layout.activity_signature)
        }
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back).setOnClickListener(this)
        EventBus.getDefault().register(this)

        // The upload callback reads these extras to choose and build the request, so they must be
        // set before a signature completes.
        viewModel.meetingId = intent.getStringExtra("meetingId")
        viewModel.meetingDomainCode = intent.getStringExtra("meetingDomainCode")
        viewModel.trialCode = intent.getStringExtra("trialCode")


        // 保存手写签名并上传
        findViewById<SignatureView>(R.id.signatureView).setSignatureCallBack(object : SignatureView.ISignatureCallBack {
            override fun onSignCompeleted(view: View?, bitmap: Bitmap?) {

                // 创建文件存放目录
                val dirPath = "${externalCacheDir}/signature/"
                // elapsedRealtime names the file, so repeated saves normally get distinct names
                // within one boot.
                val mImageName = "$dirPath${SystemClock.elapsedRealtime()}.png"
                val file = File(dirPath)
                if (!file.exists()) {
                    file.mkdir()
                }
                try {
                    // Tablets pass 0 and phones 270 as the second argument to save, matching the
                    // layout split in initView.
                    if (AppUtils.isTabletDevice(this@SignatureActivity)) {
                        findViewById<SignatureView>(R.id.signatureView).save(mImageName, 0)
                    } else {
                        findViewById<SignatureView>(R.id.signatureView).save(mImageName, 270)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("上传失败")
                    // Returns so that no upload is attempted for an image that failed to save.
                    return
                }

                // A null meetingId is not equal to the empty string, so it takes the else branch,
                // where the let chain then skips the upload.
                if (viewModel.meetingId.equals("")) {
                    viewModel.trialCode?.let {
                        // 上传笔录钉签名
                        viewModel.uploadCourtChatSig(9, it, File(mImageName).name,
                            "data:image/png;base64," + ECSUtils.convertFileToBase64(mImageName), viewModel.userCode!!)
                    }
                } else {
                    // 上传参会者签名
                    viewModel.meetingId?.let {
                        // The meeting upload runs only when meetingId, meetingDomainCode and
                        // trialCode are all non-null.
                        viewModel.meetingDomainCode?.let { meetingDomainCode ->
                            viewModel.trialCode?.let { trialCode ->
                                viewModel.uploadMeegingSig(it, meetingDomainCode, trialCode, File(mImageName).name,
                                    "data:image/png;base64," + ECSUtils.convertFileToBase64(mImageName), viewModel.userCode!!)
                            }
                        }
                    }
                }
            }
        })

        /**
         * 签名上传结果，成功后关闭页面
         */
        viewModel.meetingSigResponseLiveData.observe(this, Observer { result ->
            val response = result.getOrNull()
            // A failed Result gives null and is ignored; only a response with code 0 counts as
            // success and finishes the activity.
            if (response != null) {
                if (response.code == 0) {
                    showToast("上传成功")
                    finish()
                } else {
                    showToast("上传失败")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in initView so the event bus stops delivering to this
        // activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        // Each tap is matched by comparing the view with a fresh findViewById lookup; cancel
        // resets the pad and confirm calls the pad's finish.
        if (v == findViewById<ImageView>(R.id.iv_cancel)) {
            findViewById<SignatureView>(R.id.signatureView).reset()
        } else if (v == findViewById<ImageView>(R.id.iv_confirm)) {
            findViewById<SignatureView>(R.id.signatureView).finish()
        } else if (v == findViewById<TextView>(R.id.tv_back)) {
            finish()
        }
    }

    /**
     * 接收会议结束消息，并关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(meetingFinishBean: MeetingFinishBean) {
        // Runs on the main thread and closes the screen whether or not an upload is pending.
        finish()
    }
}
