/*
 * Shows a full-screen dialog that fetches the newest trial record for a trial code and shows it as
 * read-only HTML in a rich editor. A checkbox marks this trial code as the one to follow and
 * stores that choice in Repository. While it is checked, a Handler loop fetches the record again
 * every five seconds, and a refresh button fetches it on demand. The confirm button opens
 * SignatureActivity with the meeting and trial identifiers. Dismissing the dialog stops the loop
 * and posts DialogShowMessage(false) on the default EventBus.
 */
package com.syrino.ecs_c04.ui.meet

import Decoder.BASE64Decoder

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Handler
import android.util.Log
import android.widget.CheckBox
import android.widget.TextView

import com.google.gson.Gson
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.logic.model.TrialRecordRequest
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
import com.syrino.ecs_c04.logic.model.eventbus.DialogShowMessage
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04.util.RealScreenUtil
import com.syrino.ecs_c04.util.ScreenUtil
import com.syrino.ecs_c04.view.BottomWebView
import com.syrino.ecs_c04_hlwft.R
import com.rex.editor.view.RichEditorNew

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlin.text.Charsets

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

class RecordWordsDialog(context: Context, meetingId: String, meetingDomainCode: String, trialCode: String) :
    Dialog(context, R.style.myDialog_style) {

    /**
     * Drives the polling loop: runnable is first posted here in init and removed in dismiss.
     */
    private var handler: Handler? = null
    /**
     * Mirrors the checkbox state; the polling loop fetches only while this is true.
     */
    private var isSelected: Boolean = false

    // Polls the record every 5 seconds while the checkbox is selected
    private val runnable =  object: Runnable{
        override fun run() {
            if (isSelected) {
                getTrialRecord(trialCode)
            }
            // Reposts even when nothing was fetched, so the loop keeps running while the box is
            // unchecked and ends only when dismiss removes the callback.
            handler?.postDelayed(this, 5000)
        }
    }

    init {
        // 设置对话框布局
        setContentView(R.layout.activity_record_words)

        changeScreenSize(SCREEN_ORIENTATION_PORTRAIT)

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Ignores rapid repeat taps so SignatureActivity is not started twice.
            if (ECSUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val intent = Intent(context, SignatureActivity::class.java)
            intent.putExtra("meetingId", meetingId)
            intent.putExtra("meetingDomainCode", meetingDomainCode)
            intent.putExtra("trialCode", trialCode)
            context.startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            if (ECSUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            getTrialRecord(trialCode)
        }

        handler = Handler()
        // Restores the checked state when the trial code stored in Repository equals this dialog's
        // code.
        if (Repository.getRecordTrialCode()!! == trialCode){
            isSelected = true
            findViewById<CheckBox>(R.id.rb).isChecked = true
        }
        // Also picks up a checkbox that the layout already shows as checked.
        if (findViewById<CheckBox>(R.id.rb).isChecked){
            isSelected = true
        }
        getTrialRecord(trialCode)

        // Attached after the initial state is set, so restoring the check does not write back to
        // Repository; unchecking stores an empty code so this trial is no longer followed.
        findViewById<CheckBox>(R.id.rb).setOnCheckedChangeListener { _, b ->
            if (b){
                Repository.setRecodeTrialCode(trialCode)
            }else{
                Repository.setRecodeTrialCode("")
            }
            isSelected = b
        }
        // The first poll runs 5 seconds after the immediate fetch above.
        handler?.postDelayed(runnable, 5000)

        val webView = findViewById<BottomWebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        val richEditor = findViewById<RichEditorNew>(R.id.richEditor)
        richEditor.focusEditor()
    }


    /**
     * Posts the trial code as a JSON body and, when code is 0, shows the last entry of the result
     * list; a non-zero code or an empty list shows a toast, and errors are only logged.
     */
    @SuppressLint("CheckResult")
    fun getTrialRecord(trialCode: String) {
        val request = TrialRecordRequest(trialCode)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(request))
        ServiceCreator.createByRx(TrailService::class.java)
            .getTrialRecordByRxjava(requestBody)
            .compose(ECSUtils.rxud())
            .subscribe(object : Observer<TrialRecordResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(trialRecordResponse: TrialRecordResponse) {
                    if (trialRecordResponse.code == 0) {
                        if (trialRecordResponse.result.isNullOrEmpty()){
                            AppUtils.showToast("获取笔录失败")
                            return
                        }
                        // Takes the last element, e.g. index 2 of three entries; a null element or
                        // a null note falls through to the toast below.
                        val trialNote = trialRecordResponse.result[trialRecordResponse.result.size - 1]?.trialNote
                        trialNote?.let {
                            // trialNote holds JSON for a SendMeetChatRequest.Context.
                            val context : SendMeetChatRequest.Context = Gson().fromJson(it, SendMeetChatRequest.Context::class.java)
                            // An entry whose content is the RefreshAutograph marker leaves the
                            // editor unchanged.
                            if (context.content != "RefreshAutograph") {
                                val decoder = BASE64Decoder()
                                // Any other content is treated as Base64 text of UTF-8 HTML.
                                val decodedBytes = decoder.decodeBuffer(context.content)
                                val recordHtml = String(decodedBytes, Charsets.UTF_8)
                                LogUtil.d("FXT2", recordHtml)
                                findViewById<RichEditorNew>(R.id.richEditor).setHtml(recordHtml)
                                // Disabled so the displayed record cannot be edited.
                                findViewById<RichEditorNew>(R.id.richEditor).isEnabled = false
                            }
                        } ?: let {
                            AppUtils.showToast("暂时还没有笔录")
                        }
                    } else {
                        AppUtils.showToast("获取笔录失败")
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d("FXT", "get record words onError${e.message}")
                }

                override fun onComplete() {
                }
            })
    }

    override fun dismiss() {
        super.dismiss()
        // Stops the 5-second loop; without this the handler would keep fetching after the dialog
        // has closed.
        handler?.removeCallbacks(runnable)
        EventBus.getDefault().post(DialogShowMessage(false))
    }

    fun setScreenOrientation(screenOrientation: Int) {
        changeScreenSize(screenOrientation)
    }

    /**
     * To change the Dialog size.
     */
    private fun changeScreenSize(screenOrientation: Int) {
        // Sizes the window to the screen width and the screen content height.
        val params = window?.attributes
        params?.width = ScreenUtil.getScreenWidth(context)
        params?.height = RealScreenUtil.getScreenContentHeight(context)
        window?.attributes = params
    }
}
