/*
 * Lists trials from HomeViewModel in a RecyclerView and sends a tapped trial to a live meeting, a
 * chat screen, a message screen or a member-picking dialog. The list is reloaded by getTrial on
 * view creation, on swipe, 1.5 s after each resume, on a RefreshHomeBean event and after a meeting
 * is created, and the trialResponseLiveData observer rebuilds viewModel.trialList, the same list
 * the adapter shows. On tablets, a tap on a trial whose status is not 1 stores it in currentResult
 * and fetches its party list with an encrypted request, then shows ChooseMemberDialog. The chosen
 * members reach chooseMessage over EventBus; it checks for an existing meeting, calls modifyTrial,
 * and the modifyTrial observer creates the SDK meeting. Other taps check membership in
 * getTrialAllPeople, then getMeeting, whose observer opens MeetLiveActivity.
 */
package com.syrino.ecs_c04.ui.main.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syrino.ecs_c04.base.BaseFragment
import com.syrino.ecs_c04.common.ErrorMsg
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.EncryptRequest
import com.syrino.ecs_c04.logic.model.EncryptResponse
import com.syrino.ecs_c04.logic.model.MeetingRequest
import com.syrino.ecs_c04.logic.model.MeetingResponse
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeRequest
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.logic.model.TrialAllPeopleBean
import com.syrino.ecs_c04.logic.model.TrialPeopleRequest
import com.syrino.ecs_c04.logic.model.TrialRecordResponse
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.logic.model.eventbus.RefreshHomeBean
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.meet.ChooseMemberDialog
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.ui.meet.chat.CourtChatActivity
import com.syrino.ecs_c04.ui.meet.message.MessageActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04.util.rsa.AESEncrypt
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.ecs_c04.util.rsa.RSAUtil
import com.syrino.ecs_c04_hlwft.R
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.sdkabi._api.ApiMeet
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingRsp
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_home.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapter's two click callbacks: onItemClick for the trial card and
 * onMessageItemClick for its message entry.
 */
class HomeFragment : BaseFragment(), TrialAdapter.OnItemClickListener {
    //庭审集合页面，进入Meet页面时Intent传递MDC和MeetID，isMeetStarter = false
    private val viewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }
    /**
     * Stays null until onActivityCreated builds it, which is why every call on it uses a safe
     * call.
     */
    private var trialAdapter: TrialAdapter? = null;

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onCreateView; EventBus throws if the same subscriber is
        // registered twice, so each view creation must be matched by this unregister.
        EventBus.getDefault().unregister(this);
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.hideStatusBarWithBlack()
        // Registering here lets refreshHome and chooseMessage receive events for as long as the
        // view exists.
        EventBus.getDefault().register(this);

        // Both layouts must contain every synthetic view id used below (rv_trial, swipeRefresh,
        // tv_title and the others), because the code reads them whichever layout was inflated.
        if (AppUtils.isTabletDevice(activity)) {
            return inflater.inflate(R.layout.fragment_home_pad, container, false)
        } else {
            return inflater.inflate(R.layout.fragment_home, container, false)
        }
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.apply {
            // The adapter gets viewModel.trialList itself rather than a copy, so the observer
            // below refills it in place.
            trialAdapter = TrialAdapter(this, viewModel.trialList)
            if (AppUtils.isTabletDevice(context)) {
                // Three columns on tablets; the decoration adds 8dp on each side and 15dp below
                // every card, so neighbouring cards end up 16dp apart.
                rv_trial.layoutManager = GridLayoutManager(this, 3);
                rv_trial.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                        super.getItemOffsets(outRect, itemPosition, parent)
                        outRect.left = AppUtils.dip2Px(context, 8f)
                        outRect.right = AppUtils.dip2Px(context, 8f)
                        outRect.bottom = AppUtils.dip2Px(context, 15f)
                    }
                })
            } else {
                rv_trial.layoutManager = LinearLayoutManager(this)
            }
            rv_trial.adapter = trialAdapter;
            // The fragment itself is the listener, so onItemClick and onMessageItemClick receive
            // the tapped positions.
            trialAdapter?.addOnItemClickListener(this@HomeFragment)
        }
        Log.d("FXT","viewModel.getTrial()")
        // First load; onResume also schedules a reload 1.5 s later, so opening the screen can
        // fetch the list twice.
        viewModel.getTrial();
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getTrial()
            }
        })
        viewModel.trialResponseLiveData.observe(this, Observer {
            // Null when the Result holds a failure, so a failed request shows the same empty state
            // as an empty list.
            val result = it.getOrNull()
            swipeRefresh.isRefreshing = false;
            // Cleared on every response so each result replaces the previous list instead of
            // adding to it.
            viewModel.trialList.clear()
            if (!result.isNullOrEmpty()) {
                hideStatusBar()
                tv_without_trial.visibility = View.GONE;
                rv_trial.visibility = View.VISIBLE;
                view_title_blue.visibility = View.VISIBLE
                tv_title.setTextColor(Color.WHITE);
                if (AppUtils.isTabletDevice(requireContext())) {
                    // Tablets keep only trialType 1; for a response whose types are [1, 9, 1] two
                    // cards are shown, while a phone shows all three.
                    for (result in result) {
                        if (result.trialType == 1) {
                            viewModel.trialList.add(result)
                        }
                    }
                } else {
                    viewModel.trialList.addAll(result)
                }

                trialAdapter?.notifyDataSetChanged()
            } else {
                hideStatusBarWithBlack()
                tv_without_trial.visibility = View.VISIBLE;
                rv_trial.visibility = View.GONE;
                view_title_blue.visibility = View.GONE
                tv_title.setTextColor(Color.BLACK);
            }
            // alarmTrialCode comes from the last RefreshHomeBean; it is never cleared, so every
            // later refresh writes the matching trial's type to "currentTrialType" again.
            if (!TextUtils.isEmpty(alarmTrialCode)) {
                for (result in viewModel.trialList) {
                    if (result.trialCode == alarmTrialCode) {
                        val sharedPreferences = LoginDao.sharedPreferences()
                        val edit = sharedPreferences.edit()
                        edit.putInt("currentTrialType", result.trialType)
                        edit.apply()
                    }
                }
            }

        })

        //获取会议号后直接进入会议
        viewModel.meetingResponseLiveData.observe(this, Observer {
            // Null or empty means no meeting exists yet for the trial, which leads to the toast
            // and a list reload.
            val meetingResult = it.getOrNull()
            if (!meetingResult.isNullOrEmpty()) {
                // Only the last entry is used; with three meetings returned, index 2 supplies
                // domain code, id and trial code.
                var meetingDomainCode = meetingResult[meetingResult.size - 1].meetingDomainCode
                var meetNum = meetingResult[meetingResult.size - 1].meetingId
                var trialCode = meetingResult[meetingResult.size - 1].trialCode

                activity?.apply {
                    val intent = Intent(this, MeetLiveActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
                    intent.putExtra("strMeetDomainCode", meetingDomainCode)
                    // meetingId is converted to Int for the nMeetID extra that MeetLiveActivity
                    // receives.
                    intent.putExtra("nMeetID", meetNum.toInt())
                    intent.putExtra("isMeetStarter", false)
                    intent.putExtra("mMediaMode", SdkBaseParams.MediaMode.AudioAndVideo)
                    intent.putExtra("mTrialCode", trialCode)
                    startActivity(intent)
                }

            } else {
                showToast("庭审未开始")
                viewModel.getTrial()
            }
        })

        // Fires once modifyTrial, called from chooseMessage, has answered; the invite list is
        // built from chooseList and the meeting from currentResult, both set before modifyTrial
        // was called.
        viewModel.modifyTrialResponseData.observe(this, Observer {
            val modifyTrialResult = it.getOrNull()

            val memberList = java.util.ArrayList<CStartMeetingReq.UserInfo>()
            for (item in chooseList) {
                val stUserInfo = CStartMeetingReq.UserInfo()
                stUserInfo.strUserDomainCode = item.obj.domainCode
                // A null userCode marks a device; its ID joins domain, device, channel and stream
                // codes with hyphens, so codes d1, v2, c3 and s4 give "d1-v2-c3-s4".
                if (item.obj.userCode == null) {
                    //表明是设备
                    stUserInfo.strUserID =
                        "${item.obj.domainCode}-${item.obj.devCode}-${item.obj.videoChannelCode}-${item.obj.videoStreamCode}"
                    stUserInfo.setDevTypeDevice()
                    stUserInfo.strUserName = item.name;
                } else {
                    //表明是用户
                    stUserInfo.strUserID = item.obj.userCode
                    stUserInfo.setDevTypeUser()
                    stUserInfo.strUserName = item.obj.name;
                }
                memberList.add(stUserInfo)
            }
            val request = SdkParamsCenter.Meet.CreateMeet().apply {
                setInviteSelf(1)
            }
            // Name and description are both "ah-ajMc", and the trunk message ties the meeting to
            // its trial: trialCode T7 gives "trial_T7".
            request.setUsers(memberList)
                    .setMeetDomainCode(currentResult?.domainCode)
                    .setMeetName("${currentResult!!.ah}-${currentResult!!.ajMc}")
                    .setMeetDesc("${currentResult!!.ah}-${currentResult!!.ajMc}")
                    .setSynthesise(false)
                    .setMeetTrunkMessage("trial_${currentResult!!.trialCode}");
            // On success three steps run in order: update the trial's meeting record by trial
            // code, insert the new meeting's domain code and id (as a string), then reload the
            // list so the trial shows its new state.
            HYClient.getModule(ApiMeet::class.java).createMeeting(request, object : SdkCallback<CStartMeetingRsp> {
                override fun onSuccess(rsp: CStartMeetingRsp?) {
                    Log.d("FXT","创建会议成功")
                    viewModel.updateTrialMeetBySIE(currentResult!!.trialCode)
                    viewModel.insertTrialMeet(currentResult!!.trialCode, rsp!!.strMeetingDomainCode, rsp.nMeetingID.toString(), 1, 1)
                    viewModel.getTrial()
                }

                override fun onError(errorInfo: SdkCallback.ErrorInfo?) {
                    Log.d("AHT", "创建会议失败：$errorInfo")
                    // The toast shows the text ErrorMsg gives for code 1, not the SDK's errorInfo,
                    // which only goes to the log.
                    var errMsg = ErrorMsg.getMsg(1);
                    showToast(errMsg)
                }
            })
        })

        viewModel.updateTrialMeetResponseData.observe(this, Observer {
            val updateTrialMeetResult = it.getOrNull()

        })

        viewModel.insertTrialMeetResponseData.observe(this, Observer {
            val insertTrialMeetResult = it.getOrNull()

        })


    }

    override fun onResume() {
        super.onResume()
        // Every resume, including coming back from MeetLiveActivity or the chat and message
        // screens, reloads the list after 1500 ms on the main thread's looper.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                viewModel.getTrial()
            }
        }, 1500)
    }

    override fun onItemClick(position: Int) {
        // Rapid repeated taps are dropped so a single trial cannot start two requests or screens.
        if (ECSUtils.isFastDoubleClick()) {
            return
        }

        // On a tablet, any status other than 1 goes to member selection; a trial with status 1
        // falls through to the same checks a phone uses, and being a non-async trial it reaches
        // getTrialAllPeople.
        if (AppUtils.isTabletDevice(context) && (viewModel.trialList[position].trialStatus != 1)) {
            // Must be set before the party-list request, because the dialog and later
            // chooseMessage and the modifyTrial observer read currentResult.
            currentResult = viewModel.trialList[position]
            getPartyList7RoomNode(viewModel.trialList[position].trialCode);
        } else {
            //非异步庭审在未开始或已结束时只提示
            if (viewModel.trialList!![position].trialType != 9) {
                if (viewModel.trialList!![position].trialStatus == 0) {
                    showToast("庭审未开始");
                    return
                }
                if (viewModel.trialList!![position].trialStatus == 2) {
                    showToast("庭审已结束");
                    return
                }
            }
            if (position != -1) {
                if (viewModel.trialList!![position].trialType == 9) {
                    // Async trials (type 9) go by asyncTrialStatus instead: only 1 opens the chat
                    // screen, 0 and 2 just show a toast.
                    when (viewModel.trialList!![position].asyncTrialStatus) {
                        0 -> {
                            showToast("未开始")
                        }
                        1 -> {
                            activity?.apply {
                                val intent = Intent(this, CourtChatActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
                                intent.putExtra("trialCode", viewModel.trialList!![position].trialCode)
                                intent.putExtra("caseCode", viewModel.trialList!![position].caseCode)
                                startActivity(intent)
                            }
                        }
                        2 -> {
                            showToast("已结束")
                        }
                    }
                } else {
                    getTrialAllPeople(viewModel.trialList!![position].trialCode)
                }
            }
        }

        // Runs for every tap that passes the double-click guard, including taps that only showed a
        // toast, so "currentTrialType" always holds the last tapped trial's type.
        if (position != -1) {
            val sharedPreferences = LoginDao.sharedPreferences()
            val edit = sharedPreferences.edit()
            edit.putInt("currentTrialType", viewModel.trialList!![position].trialType)
            edit.apply()
        }
    }

    /**
     * Written by chooseMessage just before modifyTrial and read by the modifyTrial observer to
     * build the invite list.
     */
    var chooseList = ArrayList<PartyList7RoomNodeResponse.SelectListInfo>()
    /**
     * Set only by the tablet branch of onItemClick; chooseMessage and the meeting creation path
     * dereference it with !!.
     */
    var currentResult: TrialResponse.Result? = null;

    /**
     * A new 16-character AES key is made per call and kept in scope, because the same key decrypts
     * the response's obj; a code other than 0 shows the server's desc.
     */
    fun getPartyList7RoomNode(trialCode: String) {

        val request = PartyList7RoomNodeRequest(trialCode);
        Log.d("FXT","查询参与人参数：${Gson().toJson(request)}");
        //随机AES密钥加密请求数据，再用RSA公钥加密该密钥
        val encryptKey = AESEncrypt.getRandomKey(16);
        val encryptedKey = RSAUtil.encrypt(encryptKey, RSAUtil.getPublicKey("MIGfMA0GCSpSAQk2HYXCPEDLG6UODHOSbMXPqLP0cVy5xe8ty8H57cb5wJfJt8Z5J4O2oeAm4YwjaoMJmKfLwoIU9Y1tIy5WIrRWcfIKOfxqLz52Jz3x1i+IOATDjRHo23ly2XWCYMM0hTHwP09tLpcQ40t93ORGOX7qXLjTpF3YpLuI252XAWdMc/2Cf8W1tU7eJbSPnM7rB8p+XXBGPFTW"))
        val encryptedData = AESUtil.encrypt(Gson().toJson(request), encryptKey)
        // The wrapper carries the RSA-wrapped key next to the AES-encrypted JSON, so the server
        // can recover the key and then the data.
        val encryptRequest = EncryptRequest(1, encryptedKey, encryptedData)

        // The HTTP body is the JSON of the wrapper, not of the plain PartyList7RoomNodeRequest.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(encryptRequest))
        val service = ServiceCreator.createByRx(TrailService::class.java);
        service.getPartyList7RoomNode(requestBody)
                .compose(ECSUtils.rxud())
                .subscribe(object : io.reactivex.Observer<EncryptResponse> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(encryptResponse: EncryptResponse) {
                        if (encryptResponse.code == 0) {
                            if (encryptResponse.obj == null) {
                                dismissLoadingDialog()
                            } else {
                                // obj is decrypted with encryptKey, the key sent in the request
                                // above.
                                val decryptedJson = AESUtil.decrypt(encryptResponse.obj, encryptKey)
                                LogUtil.d("FXT", "解密：${decryptedJson}")
                                val resultType =
                                    object : TypeToken<PartyList7RoomNodeResponse.Result>() {}.type
                                // A payload that does not parse into
                                // PartyList7RoomNodeResponse.Result is logged and yields null.
                                var partyListResult: PartyList7RoomNodeResponse.Result? = try {
                                    Gson().fromJson<PartyList7RoomNodeResponse.Result>(
                                        decryptedJson,
                                        resultType
                                    )
                                } catch (e: Exception) {
                                    System.out.println("try exception,${e.message}")
                                    null
                                }
                                // The dialog is kept in a field; chooseMessage is the subscriber
                                // for a posted list of SelectListInfo.
                                chooseMemberDialog = ChooseMemberDialog(
                                    requireActivity(),
                                    currentResult!!.trialCode,
                                    partyListResult!!
                                );
                                chooseMemberDialog!!.show();
                            }
                        } else {
                            showToast(encryptResponse.desc)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                })
    }

    private var chooseMemberDialog: ChooseMemberDialog? = null;

    /**
     * Shows the loading dialog, fetches the trial record and reads its participant tree; if any
     * node's userCode equals Repository.userCode, getMeeting is requested and its observer opens
     * the meeting. Every path, failure included, dismisses the loading dialog.
     */
    private fun getTrialAllPeople(mTrialCode: String) {
        this.showLoadingDialog();
        val request = TrialPeopleRequest(mTrialCode);
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(request))
        val service = ServiceCreator.create(TrailService::class.java);
        service.getTrialRecord(requestBody).enqueue(object : Callback<TrialRecordResponse> {
            override fun onResponse(call: Call<TrialRecordResponse>, response: Response<TrialRecordResponse>) {
                var flag = false;

                // Membership is read from the trialRuninfo JSON of the first record only, which must
                // be present. An error status has no body and ends like a failure.
                if (response.body() == null) {
                    dismissLoadingDialog()
                    return
                }
                // Gson returns null for null or empty JSON input, which the next check treats as
                // not being in the trial.
                val list = Gson().fromJson(response.body()!!.result[0].trialRuninfo, TrialAllPeopleBean::class.java)
                if (list == null) {
                    showToast("您未在庭审当中，不能进去庭审")
                    dismissLoadingDialog();
                    return;
                }
                // The loop stops at the first match, so getMeeting is requested at most once per
                // tap.
                for (item in list.treeList) {
                    if (item.obj.userCode == Repository.userCode) {
                        flag = true
                        viewModel.getMeeting(mTrialCode)
                        break;
                    }
                }
                if (!flag) {
                    showToast("您未在庭审当中，不能进去庭审")
                }
                dismissLoadingDialog();
            }

            override fun onFailure(call: Call<TrialRecordResponse>, t: Throwable) {
                Log.d("FXT", "error$t")
                dismissLoadingDialog();
            }

        })
    }

    /**
     * Copies the tapped trial's case fields into extras; createTime is ktrq and pqkssj joined by
     * two spaces.
     */
    override fun onMessageItemClick(position: Int) {
        if (ECSUtils.isFastDoubleClick()) {
            return;
        }
        activity?.apply {
            val intent = Intent(this, MessageActivity::class.java)
            intent.putExtra("ajMc", viewModel.trialList!![position].ajMc)
            intent.putExtra("ah", viewModel.trialList!![position].ah)
            intent.putExtra("createTime", viewModel.trialList!![position].ktrq + "  " + viewModel.trialList!![position].pqkssj)
            intent.putExtra("ayMs", viewModel.trialList!![position].ayMs)
            intent.putExtra("ktfgMc", viewModel.trialList!![position].ktfgMc)
            intent.putExtra("hycy", viewModel.trialList!![position].hycy)
            intent.putExtra("sjyMc", viewModel.trialList!![position].sjyMc)
            intent.putExtra("partyNames", viewModel.trialList!![position].partyNames)
            intent.putExtra("caseCode", viewModel.trialList!![position].caseCode)
            intent.putExtra("trialCode", viewModel.trialList!![position].trialCode)
            startActivity(intent)
        }
    }

    /**
     * Trial code from the latest RefreshHomeBean, matched against the list in the
     * trialResponseLiveData observer.
     */
    private var alarmTrialCode: String? = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHome(refreshHomeBean: RefreshHomeBean) {
        alarmTrialCode = refreshHomeBean.alarmTrialCode;
        viewModel.getTrial()
    }

    //选择人员后选择人员数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseMessage(chooseListResult: ArrayList<PartyList7RoomNodeResponse.SelectListInfo>) {
        /*
            选择参会人员后：
            1.该案件已有会议，则提示加入并刷新庭审列表
            2.如果没有，则修改庭审，随后创建会议，成功后更新trial表并将会议信息记录到trial_meet表中
         */
        val trialCode = currentResult!!.trialCode
        // The existing-meeting check runs on currentResult's trial code, so currentResult must
        // still refer to the trial chosen in onItemClick.
        val request = MeetingRequest(trialCode)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(request))
        val service = ServiceCreator.createByRx(TrailService::class.java)
        service.checkMeetingByTrialCode(requestBody)
                .compose(ECSUtils.rxud())
                .subscribe(object : io.reactivex.Observer<MeetingResponse> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(meetingResponse: MeetingResponse) {
                        if (meetingResponse.code == 0) {
                            // An empty result means no meeting yet: the selection is saved to
                            // chooseList before modifyTrial so the modifyTrial observer can invite
                            // those members.
                            if (meetingResponse.result.isNullOrEmpty()) {
                                chooseList = chooseListResult
                                viewModel.modifyTrial(currentResult?.id!!, chooseList)
                            } else {
                                showToast("庭审已开始，请加入")
                                viewModel.getTrial();
                            }
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }


}
