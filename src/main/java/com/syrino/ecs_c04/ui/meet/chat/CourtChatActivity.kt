package com.syrino.ecs_c04.ui.meet.chat

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.liveData

import com.google.gson.Gson
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.confirmStage
import com.syrino.ecs_c04.logic.fire
import com.syrino.ecs_c04.logic.getAsyncTrial
import com.syrino.ecs_c04.logic.model.AsyncTrialRequest
import com.syrino.ecs_c04.logic.model.AsyncTrialResponse
import com.syrino.ecs_c04.logic.model.ConfirmStageRequest
import com.syrino.ecs_c04.logic.model.ConfirmStageResponse
import com.syrino.ecs_c04.logic.model.CourtChatListRequest
import com.syrino.ecs_c04.logic.model.CourtStageMessage
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 异步庭审: the written trial of one case (extras trialCode, caseCode), stage by stage. Each party
 * writes its statements, confirms the stage when done and signs the record; the case files open
 * from here. Other parties' messages and stage changes arrive over the push channel.
 */
class CourtChatActivity : BaseActivity(), View.OnClickListener {
    private var trialCode = ""
    private var caseCode = ""
    private var trial: AsyncTrialResponse.Result? = null
    private val messages = ArrayList<String>()
    private var adapter: ArrayAdapter<String>? = null

    override fun initView() {
        setContentView(R.layout.activity_court_chat)
        EventBus.getDefault().register(this)
        trialCode = intent.getStringExtra("trialCode") ?: ""
        caseCode = intent.getStringExtra("caseCode") ?: ""
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, messages)
        findViewById<ListView>(R.id.lv_chat).adapter = adapter
        for (id in intArrayOf(R.id.tv_back, R.id.tv_confirm, R.id.tv_file, R.id.tv_sign, R.id.tv_send)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        enterTrial()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_back -> finish()
            R.id.tv_confirm -> trial?.let { confirm(it) }
            R.id.tv_file -> startActivity(Intent(this, CourtFileActivity::class.java).putExtra("caseCode", caseCode))
            // An empty meetingId makes SignatureActivity upload the signature for this trial (type 9).
            R.id.tv_sign -> startActivity(Intent(this, SignatureActivity::class.java)
                .putExtra("meetingId", "").putExtra("trialCode", trialCode))
            R.id.tv_send -> send()
        }
    }

    private fun body(request: Any) =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(request))

    /**
     * Runs one of the async-trial calls of logic/ and hands its reply on.
     */
    private fun <T> call(block: suspend () -> Result<Observable<T>>, onReply: (T) -> Unit) {
        liveData<Result<Observable<T>>>(Dispatchers.IO) { fire { block() } }.observe(this, Observer { result ->
            val observable = result.getOrNull()
            if (observable == null) {
                showToast("请求失败")
                return@Observer
            }
            observable.compose(ECSUtils.rxud()).subscribe({ onReply(it) }, { showToast("请求失败") })
        })
    }

    //进入庭审：当前阶段及本人角色
    private fun enterTrial() {
        val request = body(AsyncTrialRequest(caseCode, trialCode, Repository.getUserCode() ?: ""))
        call({ getAsyncTrial(request) }) {
            if (it.code == 0) showTrial(it.result) else showToast(it.desc)
        }
    }

    //确认本阶段
    private fun confirm(current: AsyncTrialResponse.Result) {
        val request = body(ConfirmStageRequest(trialCode, Repository.getUserCode() ?: "", current.trialRole, current.stage))
        call({ confirmStage(request) }) {
            if (it.code == 0) {
                showToast("确认成功")
                showTrial(it.result)
            } else {
                showToast(it.desc)
            }
        }
    }

    private fun showTrial(result: AsyncTrialResponse.Result) {
        trial = result
        findViewById<TextView>(R.id.tv_title).text = result.caseName
        findViewById<TextView>(R.id.tv_stage).text = "${result.ah}  ${result.roleName}  第${result.stage}阶段"
        loadChat()
    }

    //本阶段的发言
    private fun loadChat() {
        val current = trial ?: return
        val request = CourtChatListRequest(trialCode, Repository.getUserCode() ?: "", Repository.getUserName() ?: "", current.stage)
        ServiceCreator.createByRx(TrailService::class.java).getCourtChatList(body(request))
            .compose(ECSUtils.rxud())
            .subscribe({ response ->
                messages.clear()
                response.result?.forEach { messages.add("${it.srcname}  ${it.createTime}\n${text(it.content)}") }
                adapter?.notifyDataSetChanged()
            }, { showToast("获取发言失败") })
    }

    /**
     * A message's content is the JSON of SendMeetChatRequest.Context, as send() writes it.
     */
    private fun text(content: String): String = try {
        Gson().fromJson(content, SendMeetChatRequest.Context::class.java)?.content ?: content
    } catch (e: Exception) {
        content
    }

    private fun send() {
        val editText = findViewById<EditText>(R.id.et_msg)
        val msg = editText.text.toString().trim()
        val userCode = Repository.getUserCode()
        if (msg.isEmpty() || userCode == null) {
            return
        }
        val content = SendMeetChatRequest.Context(1, msg, Repository.getUserImg() ?: "", Repository.getUserSeat() ?: "",
            Repository.getUserName() ?: "", trialCode, "", "all", "")
        val request = SendMeetChatRequest("asyncChat", 1, userCode, Gson().toJson(content), trialCode, "", "", "[]", "")
        ServiceCreator.createByRx(TrailService::class.java).sendAsyncTrialMsg(body(request))
            .compose(ECSUtils.rxud())
            .subscribe({
                editText.setText("")
                loadChat()
            }, { showToast("发送失败") })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(context: SendMeetChatRequest.Context) {
        if (context.trialCode == trialCode) loadChat()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: CourtStageMessage) {
        enterTrial()
    }
}
