/*
 * Shows a control dialog for one meeting, identified by nMeetID and strMeetDomainCode, that lists
 * the trial's participants with per-row buttons for mic, listening, camera, kick-out, invite and
 * notice. Startup is chained. onCreate builds the list and calls getPartyList7RoomNode, whose
 * encrypted HTTP reply fills selectListInfos and then calls requestInfo. requestInfo fetches
 * meeting detail from the HYClient SDK and copies live user state into the matching participant
 * records. Row actions call ApiMeet methods or HTTP services, and their callbacks update local
 * fields and redraw the adapter. EventBus status events and two registered SDP message types
 * trigger fresh requestInfo calls, and raised-hand user IDs are kept in the shared mRaiseUsers
 * list.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.MyApplication;
import com.syrino.ecs_c04.common.ErrorMsg;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.EncryptRequest;
import com.syrino.ecs_c04.logic.model.EncryptResponse;
import com.syrino.ecs_c04.logic.model.GetPartRequest;
import com.syrino.ecs_c04.logic.model.GetPartResponse;
import com.syrino.ecs_c04.logic.model.ModifyTrialResponse;
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeRequest;
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse;
import com.syrino.ecs_c04.logic.model.RaiseMessage;
import com.syrino.ecs_c04.logic.model.SendPartyMsgRequest;
import com.syrino.ecs_c04.logic.model.meet.MeetingInfoBean;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrailService;
import com.syrino.ecs_c04.logic.network.upload_file.RetrofitCallback;
import com.syrino.ecs_c04.util.LogUtil;
import com.syrino.ecs_c04.util.rsa.AESEncrypt;
import com.syrino.ecs_c04.util.rsa.AESUtil;
import com.syrino.ecs_c04.util.rsa.RSAUtil;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.meet.ParamsMeetKickout;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingKeynoteSpeaker;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CInviteUserMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CLockMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingKeynoteSpeakerRsp;
import com.syrino.sdk.sdpmsgs.meet.CStartMeetingReq;
import com.syrino.sdk.sdpmsgs.meet.CTurnOnOffCameraRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CkickMeetingUserRsp;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ttyy.com.recyclerexts.base.EXTRecyclerAdapter;
import ttyy.com.recyclerexts.base.EXTViewHolder;

/**
 * Receives SDP notifications through onSdpMessage once onCreate has registered it with an
 * SdpUITask. onStop exits that task, so no more messages arrive after the dialog stops.
 */
public class MeetControlDialog extends Dialog implements SdpUITask.SdpUIListener {
    ScrollView scrollView;
    ConstraintLayout bar_mainuser;
    RecyclerView joined_recyclerview;
    /**
     * Set from the meeting's nMuteStatus in requestInfo and by the success path of onekeyJinYan.
     * It is read only to pick which error text onekeyJinYan shows.
     */
    private boolean isAllInMute;
    /**
     * bt_jinyan_all and bt_jinyan_release start hidden and are shown only once
     * getPartyList7RoomNode finds a participant outside the two excluded roles. bt_lockmeet's text
     * and colors follow the lock state through setBtnLockMeet.
     */
    TextView bt_lockmeet, bt_jinyan_all, bt_jinyan_release;
    /**
     * Rows are the participant records from the HTTP service, not the SDK's UserInfo objects.
     * requestInfo copies live SDK state into these records before each redraw.
     */
    private EXTRecyclerAdapter<PartyList7RoomNodeResponse.SelectListInfo> mMeetingAdapter;

    /**
     * Created in onCreate, then exited and nulled in onStop. The null check there keeps a repeated
     * stop from calling exit on a task that is already gone.
     */
    SdpUITask mSdpUITask;


    /**
     * Mirrors the meeting's lock state. lockMeet reads it to choose the request value and the
     * success and error texts. It is written by lockMeet's success path and by setBtnLockMeet.
     */
    private boolean isLockMeeting;

    /**
     * Replaced wholesale from the SDK user list on each requestInfo success. onekeyJinYan rewrites
     * nMuteStatus on these entries, while the rows drawn come from selectListInfos instead.
     */
    private ArrayList<CGetMeetingInfoRsp.UserInfo> mJoinedList = new ArrayList<>();
    /**
     * Null until the first requestInfo success, and every SDK action method returns early while it
     * is null. Row click handlers dereference strMainUserID directly, which works because rows
     * only appear after requestInfo has set this field.
     */
    private CGetMeetingInfoRsp mCGetMeetingInfoRsp;
    public int nMeetID;
    public String strMeetDomainCode;
    /**
     * Raised-hand user IDs. The constructor stores the caller's list object directly, so removals,
     * clears and adds made here change that same list. It may arrive null, in which case
     * onSdpMessage creates a new list on the first raise notification.
     */
    public ArrayList<String> mRaiseUsers;
    /**
     * Filled once by getPartyList7RoomNode with addAll, then updated in place by each requestInfo
     * before being handed to the adapter.
     */
    private ArrayList<PartyList7RoomNodeResponse.SelectListInfo> selectListInfos = new ArrayList<>();
    /**
     * Starts true, which hides the two mute-all buttons. getPartyList7RoomNode sets it false when
     * any participant has a non-null SsdwMc containing neither "法官" nor "书记".
     */
    private boolean isLocalTrial = true;
    private boolean isMeetStarter;
    private String mTrialCode;

    TextView tv_title, tv_back;
    /**
     * Listen-block entries, each an object with domainCode, userId and information.listenStatus.
     * The whole array is sent as the meeting info string on every listen toggle. requestInfo
     * rebuilds it from the server's copy, keeping only entries whose listenStatus is 1.
     */
    JsonArray jintingArray = new JsonArray();
    private Activity activity;

    /**
     * Only stores the arguments. Views, listeners, registrations and network loading all start in
     * onCreate.
     */
    public MeetControlDialog(@NonNull Activity activity, String mTrialCode, int nMeetID,
                             String strMeetDomainCode, ArrayList<String> mRaiseUsers, boolean isMeetStarter) {
        super(activity);
        this.activity = activity;
        this.mTrialCode = mTrialCode;
        this.nMeetID = nMeetID;
        this.strMeetDomainCode = strMeetDomainCode;
        this.mRaiseUsers = mRaiseUsers;
        this.isMeetStarter = isMeetStarter;
    }

    /**
     * Undoes the registrations made in onCreate: the SDP task is exited and EventBus stops
     * delivering onEvent calls to this dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the views and adapter, registers for EventBus and SDP notifications, and ends by
     * starting the participant download. The list stays empty until that download and the
     * following requestInfo both succeed.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_control);
        scrollView = findViewById(com.necer.R.id.scrollView);

        joined_recyclerview = findViewById(R.id.joined_recyclerview);
        bar_mainuser = findViewById(R.id.bar_mainuser);
        bt_lockmeet = findViewById(R.id.bt_lockmeet);
        bt_jinyan_all = findViewById(R.id.bt_jinyan_all);
        bt_jinyan_release = findViewById(R.id.bt_jinyan_release);
        tv_title = findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_title);
        tv_back = findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_back);
        // isLocalTrial still holds its initial true here, so both mute-all buttons start hidden.
        // Only the participant download callback can reveal them.
        if (isLocalTrial) {
            bt_jinyan_all.setVisibility(View.GONE);
            bt_jinyan_release.setVisibility(View.GONE);
        }

        //返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This registration is what delivers onEvent on the main thread; onStop unregisters it.
        EventBus.getDefault().register(this);
        mSdpUITask = new SdpUITask();
        mSdpUITask.setSdpMessageListener(this);

        // Only these two message types have a handling branch in onSdpMessage. The first refreshes
        // the meeting detail and the second records a raised hand.
        mSdpUITask.registerSdpNotify(54411);
        mSdpUITask.registerSdpNotify(54497);

        bar_mainuser.setVisibility(View.VISIBLE);

        // Each bind sets the row's icons, texts, visibilities and click listeners from the
        // record's current fields. Rows are recycled, so any view a branch below does not set
        // keeps what the previous record left.
        mMeetingAdapter = new EXTRecyclerAdapter<PartyList7RoomNodeResponse.SelectListInfo>(R.layout.meet_control_item) {
            @Override
            public void onBindViewHolder(EXTViewHolder viewHolder, int position, PartyList7RoomNodeResponse.SelectListInfo userInfo) {
                // Default button set for a row. The join-status block at the end of this method
                // sets these six views again, so its choice is the one that holds.
                viewHolder.setVisibility(R.id.tv_mic, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_jinting, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_camera, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_tichu, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_invite, View.GONE);
                viewHolder.setVisibility(R.id.tv_send_msg, View.GONE);
                // A record with a non-null devName shows its name field. Other records show
                // strUserName, which requestInfo copies from the matching meeting user.
                if (userInfo.getObj().getDevName() != null) {
                    viewHolder.setText(R.id.tv_user_name, userInfo.getName());
                } else {
                    viewHolder.setText(R.id.tv_user_name, userInfo.getStrUserName());
                }
                final TextView tv_1 = viewHolder.findViewById(R.id.tv_mic);


                // Only the icon is set here: status 0 gets kongzhi_ico_kaimai and 1 gets
                // kongzhi_ico_jingmai. Any other value leaves whatever drawable the recycled view
                // already had.
                if (userInfo.getNMicStatus() == 0) {//打开状态 显示静麦
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.kongzhi_ico_kaimai);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_1.setCompoundDrawables(drawable, null, null, null);
                } else if (userInfo.getNMicStatus() == 1) {//静麦状态 显示开麦
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.kongzhi_ico_jingmai);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_1.setCompoundDrawables(drawable, null, null, null);
                }
                viewHolder.setVisibility(R.id.tv_mic, View.VISIBLE);
                tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userInfo.getStrUserID()) && userInfo.getStrUserID().compareTo(Repository.INSTANCE.getUserCode()) == 0) {
                            return;
                        }
                        if (mCGetMeetingInfoRsp.strMainUserID
                                .equals(Repository.INSTANCE.getUserCode())) {
                            jinyan(userInfo);
                        }
                    }
                });


                // Camera icon by nCameraStatus: 0 shows kongzhi_ico_shipinjin and 1 shows
                // kongzhi_ico_shipin. Other values leave the previous drawable.
                final TextView tv_shipin = viewHolder.findViewById(R.id.tv_camera);
                //判断摄像头状态
                if (userInfo.getNCameraStatus() == 0) {//0已打开，显示禁止
                    Drawable drawable1 = activity.getResources().getDrawable(R.drawable.kongzhi_ico_shipinjin);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tv_shipin.setCompoundDrawables(drawable1, null, null, null);
                } else if (userInfo.getNCameraStatus() == 1) {//1已禁止，显示允许
                    Drawable drawable1 = activity.getResources().getDrawable(R.drawable.kongzhi_ico_shipin);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tv_shipin.setCompoundDrawables(drawable1, null, null, null);
                }
                tv_shipin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(userInfo.getStrUserID()) && userInfo.getStrUserID().compareTo(Repository.INSTANCE.getUserCode()) == 0) {
                            return;
                        }
                        if (mCGetMeetingInfoRsp.strMainUserID
                                .equals(Repository.INSTANCE.getUserCode())) {
                            jinShipin(userInfo);
                        }
                    }
                });

                // Device icon by nDevType: 1 gets ico_phone, 2 gets ico_pc, 3 gets ico_zhongduan
                // and hides the mic, the ll_button group and the badge, and any other value gets
                // ico_pad. Later blocks in this method may set those views visible again.
                if (userInfo.getNDevType() == 1) {
                    viewHolder.setImageResouce(R.id.tv_device, R.drawable.ico_phone);
                } else if (userInfo.getNDevType() == 2) {
                    viewHolder.setImageResouce(R.id.tv_device, R.drawable.ico_pc);
                } else if (userInfo.getNDevType() == 3) {
                    viewHolder.setVisibility(R.id.tv_mic, View.GONE);
                    viewHolder.setImageResouce(R.id.tv_device, R.drawable.ico_zhongduan);
                    viewHolder.setVisibility(R.id.ll_button, View.GONE);
                    viewHolder.setVisibility(R.id.iv_renzheng, View.GONE);
                } else {
                    viewHolder.setImageResouce(R.id.tv_device, R.drawable.ico_pad);
                }
                // For records with a user ID, the controls and the verification badge are hidden
                // for the meeting's main user, for the current user, and for trialRole "0" or "1".
                // Other records show them, and this overrides the type-3 hiding above.
                if (userInfo.getStrUserID() != null) {
                    if (userInfo.getStrUserID().equals(mCGetMeetingInfoRsp.strMainUserID) || userInfo.getStrUserID().equals(Repository.INSTANCE.getUserCode())) {
                        viewHolder.setVisibility(R.id.ll_button, View.GONE);
                        viewHolder.setVisibility(R.id.iv_renzheng, View.GONE);
                    } else if (userInfo.getObj().getTrialRole().equals("0") || userInfo.getObj().getTrialRole().equals("1")) {
                        viewHolder.setVisibility(R.id.ll_button, View.GONE);
                        viewHolder.setVisibility(R.id.iv_renzheng, View.GONE);
                    } else {
                        viewHolder.setVisibility(R.id.ll_button, View.VISIBLE);
                        viewHolder.setVisibility(R.id.iv_renzheng, View.VISIBLE);
                    }
                } else {
                    if (userInfo.getObj().getDevName() != null) {
                        viewHolder.setVisibility(R.id.ll_button, View.GONE);
                        viewHolder.setVisibility(R.id.iv_renzheng, View.GONE);
                    } else {
                        viewHolder.setVisibility(R.id.ll_button, View.VISIBLE);
                        viewHolder.setVisibility(R.id.iv_renzheng, View.VISIBLE);
                    }
                }

                // A SsdwMc containing "法官" gets ic_faguan and one containing "书记" gets
                // ic_shujiyuan; both hide the badge. Anything else gets ic_dangshiren. A null
                // SsdwMc skips this whole block.
                if (null != userInfo.getObj().getSsdwMc()) {
                    if (userInfo.getObj().getSsdwMc().toString().contains("法官") || userInfo.getObj().getSsdwMc().toString().contains("书记")) {
                        viewHolder.setVisibility(R.id.iv_renzheng, View.GONE);
                        viewHolder.setVisibility(R.id.tv_send_msg, View.GONE);

                        if (userInfo.getObj().getSsdwMc().toString().contains("法官")) {
                            viewHolder.setImageResouce(R.id.iv_user_head, R.drawable.ic_faguan);
                        } else {
                            viewHolder.setImageResouce(R.id.iv_user_head, R.drawable.ic_shujiyuan);
                        }
                    } else {
                        viewHolder.setImageResouce(R.id.iv_user_head, R.drawable.ic_dangshiren);
                    }
                    // The role is wrapped in parentheses, so a SsdwMc of "书记" shows "(书记)". An
                    // empty value does not set tv_role at all.
                    if (!userInfo.getObj().getSsdwMc().toString().isEmpty()) {
                        viewHolder.setText(R.id.tv_role, "(" + userInfo.getObj().getSsdwMc() + ")");
                    }
                }

                // Records with a non-null devName replace any head image chosen above with
                // ic_ipc_camera and hide the role line. This check must therefore stay after the
                // role block.
                if (userInfo.getObj().getDevName() != null) {
                    viewHolder.setImageResouce(R.id.iv_user_head, R.drawable.ic_ipc_camera);
                    viewHolder.setVisibility(R.id.tv_role, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.tv_role, View.VISIBLE);
                }

                // Sets the badge image for checkuseridStatus 0, 1 or 2. Other values leave the
                // current image.
                switch (userInfo.getObj().getCheckuseridStatus()) {
                    case 0:
                        viewHolder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_weirenzheng);
                        break;
                    case 1:
                        viewHolder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_yishiming);
                        break;
                    case 2:
                        viewHolder.setImageResouce(R.id.iv_renzheng, R.drawable.ic_yishiren);
                        break;
                }

                // Mic clicks act only when the row is not the current user and the current user is
                // the meeting's main user. jinyan then chooses mute or unmute from nMicStatus.
                TextView tv_2 = viewHolder.findViewById(R.id.tv_mic);
                tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Repository.INSTANCE.getUserCode().equals(userInfo.getStrUserID())
                                && mCGetMeetingInfoRsp.strMainUserID.equals(Repository.INSTANCE.getUserCode())) {
                            jinyan(userInfo);
                        }
                    }
                });


                TextView tv_listen = viewHolder.findViewById(R.id.tv_jinting);

                // The initial listen state comes from listenStatus, which requestInfo takes from
                // the server's meeting info. A value of 1 shows "解禁" and anything else shows "禁听".
                // The click handler then treats the button text itself as the current state.
                if (userInfo.getListenStatus() == 1) {
                    Drawable drawable1 = activity.getResources().getDrawable(R.drawable.ic_jinting_close);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tv_listen.setCompoundDrawables(drawable1, null, null, null);
                    tv_listen.setText("解禁");
                    Log.d("FXT", "解禁" + userInfo.getStrUserName());
                } else {
                    Drawable drawable1 = activity.getResources().getDrawable(R.drawable.ic_jinting);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tv_listen.setCompoundDrawables(drawable1, null, null, null);
                    tv_listen.setText("禁听");
                    Log.d("FXT", "禁听" + userInfo.getStrUserName());

                }
                tv_listen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text shown decides whether this user is added to jintingArray or
                        // removed from it, and this happens before the request is sent. For
                        // example, with "禁听" showing for user u1, it appends {domainCode,
                        // userId:"u1", information:{listenStatus:1}}.
                        if (tv_listen.getText().toString().equals("禁听")) {
                            JsonObject object = new JsonObject();
                            //领域编码
                            object.addProperty("domainCode", userInfo.getStrUserDomainCode());
                            //用户ID
                            object.addProperty("userId", userInfo.getStrUserID());
                            //状态
                            JsonObject property = new JsonObject();
                            property.addProperty("listenStatus", 1);
                            object.add("information", property);
                            jintingArray.add(object);

                        } else {
                            // Walks backwards so that removing index i does not shift entries
                            // still to be checked. For [u1, u2, u1] and user u1, it removes index
                            // 2, keeps index 1 and removes index 0, dropping every copy of that
                            // user.
                            for (int i = jintingArray.size() - 1; i >= 0; i--) {
                                Log.d("FXT2", "JINTING userId:" + jintingArray.get(i).getAsJsonObject().get("userId").getAsString()
                                        + " userInfo.ID:" + userInfo.getStrUserID());
                                if (jintingArray.get(i).getAsJsonObject().get("userId").getAsString().
                                        equals(userInfo.getStrUserID())) {
                                    jintingArray.remove(i);
                                }
                            }
                        }

                        LogUtil.d("FXT2", "禁听json:" + jintingArray.toString());
                        // Sends the complete array, not just this user's change, as the meeting
                        // info string. requestInfo reads the same string back to restore listen
                        // states, so the two must agree on the JSON shape.
                        HYClient.getModule(ApiMeet.class).updateMeetingInfo(new ParamsUpdateMeetingInfo()
                                        .setnMeetingID(nMeetID)
                                        .setStrMeetingDomainCode(strMeetDomainCode)
                                        .setStrMeetingInfo(jintingArray.toString()),
                                new SdkCallback<CUpdateMeetingInfoRsp>() {
                                    @Override
                                    public void onSuccess(CUpdateMeetingInfoRsp cUpdateMeetingInfoRsp) {
                                        Log.d("FXT", "send updateMeetingInfo success:" + cUpdateMeetingInfoRsp);
                                        // The label has not changed since the click, so it still
                                        // shows which action was requested. On success the icon
                                        // and text flip to the opposite state.
                                        if (tv_listen.getText().toString().equals("禁听")) {
                                            Drawable drawable1 = activity.getResources().getDrawable(R.drawable.ic_jinting_close);
                                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                            tv_listen.setCompoundDrawables(drawable1, null, null, null);
                                            tv_listen.setText("解禁");
                                            Log.d("FXT", "解禁");
                                        } else {
                                            Drawable drawable1 = activity.getResources().getDrawable(R.drawable.ic_jinting);
                                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                            tv_listen.setCompoundDrawables(drawable1, null, null, null);
                                            tv_listen.setText("禁听");
                                            Log.d("FXT", "禁听");

                                        }
                                    }

                                    // A failure only logs. The label is left unchanged, while
                                    // jintingArray already holds the change made before the call.
                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        Log.d("FXT", "send updateMeetingInfo error");
                                    }
                                });
                    }
                });

                // Camera clicks need the same two conditions as the mic button (not the current
                // user, and the current user is the main user) before calling jinShipin.
                TextView tv_3 = viewHolder.findViewById(R.id.tv_camera);
                tv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Repository.INSTANCE.getUserCode().equals(userInfo.getStrUserID())
                                && mCGetMeetingInfoRsp.strMainUserID.equals(Repository.INSTANCE.getUserCode())) {
                            jinShipin(userInfo);
                        }
                    }
                });
                // There is no main-user check here. kitOut itself refuses only the current user
                // and needs the meeting detail to be loaded.
                TextView tv_kick = viewHolder.findViewById(R.id.tv_tichu);
                tv_kick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kitOut(userInfo);
                    }
                });
                // Invite first refreshes the user's domain code through getPart. getPart then
                // re-invites with reCall whether or not that lookup succeeds.
                TextView tv_invite = viewHolder.findViewById(R.id.tv_invite);
                tv_invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPart(userInfo);
                    }
                });
                // Sends a trial notice over HTTP addressed to this record's user ID only.
                TextView tv_msg = viewHolder.findViewById(R.id.tv_send_msg);
                tv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPartyMsg(userInfo.getStrUserID());
                    }
                });
                // Join status decides the final button set. Any value other than 2 shows only
                // invite and message, and 2 shows mic, listen, camera and kick-out instead.
                if (userInfo.getNJoinStatus() != 2) {
                    viewHolder.setVisibility(R.id.tv_mic, View.GONE);
                    viewHolder.setVisibility(R.id.tv_jinting, View.GONE);
                    viewHolder.setVisibility(R.id.tv_camera, View.GONE);
                    viewHolder.setVisibility(R.id.tv_tichu, View.GONE);
                    viewHolder.setVisibility(R.id.tv_invite, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tv_send_msg, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.tv_mic, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tv_jinting, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tv_camera, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tv_tichu, View.VISIBLE);
                    viewHolder.setVisibility(R.id.tv_invite, View.GONE);
                    viewHolder.setVisibility(R.id.tv_send_msg, View.GONE);
                }
            }
        };

        // canScrollVertically returns true unconditionally, so the layout manager always reports
        // itself as vertically scrollable.
        joined_recyclerview.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        joined_recyclerview.setAdapter(mMeetingAdapter);

        // Lock toggling goes through lockMeet, which does nothing until requestInfo has loaded the
        // meeting detail.
        bt_lockmeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockMeet();
            }
        });

        // true mutes and false unmutes every participant outside the two excluded roles. Both
        // buttons stay hidden while isLocalTrial is true.
        bt_jinyan_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onekeyJinYan(true);
            }
        });
        bt_jinyan_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onekeyJinYan(false);
            }
        });
        // Starts the chain that fills the list: the participant download first, then requestInfo
        // from its callback.
        getPartyList7RoomNode();
    }

    /**
     * Fetches meeting detail and rebuilds jintingArray from the meeting info string. It then
     * copies each meeting user's live state into the participant record whose userCode, or
     * videoChannelCode when userCode is empty, equals that user's ID, and redraws. It runs after
     * the participant download, after a kick-out, and on status events and SDP messages.
     */
    private void requestInfo() {
        Log.d("FXT", "会议信息：nMeetID：" + nMeetID + " strMeetDomainCode:" + strMeetDomainCode);
        HYClient.getModule(ApiMeet.class).requestMeetDetail(SdkParamsCenter.Meet.RequestMeetDetail()
                        .setnListMode(1)
                        .setMeetID(nMeetID).setMeetDomainCode(strMeetDomainCode),
                new SdkCallback<CGetMeetingInfoRsp>() {
                    @Override
                    public void onSuccess(CGetMeetingInfoRsp cGetMeetingInfoRsp) {
                        // Stored before anything else, because the row click handlers and every
                        // action method read it.
                        mCGetMeetingInfoRsp = cGetMeetingInfoRsp;
                        //会议信息中的禁听列表
                        List<MeetingInfoBean> jintingList = new ArrayList<>();
                        // An empty meeting info string leaves jintingArray as it was. Otherwise
                        // the string must parse as a JSON array of MeetingInfoBean entries.
                        if (!mCGetMeetingInfoRsp.strMeetingInfo.isEmpty()) {
                            JsonParser jsonParser = new JsonParser();
                            JsonArray strMeetingInfo = jsonParser.parse(cGetMeetingInfoRsp.strMeetingInfo).getAsJsonArray();
                            Gson gson = new Gson();
                            //清空
                            while (jintingArray.size() > 0) {
                                jintingArray.remove(0);
                            }
                            // jintingList keeps every entry for the per-record lookup below.
                            // jintingArray keeps only entries with listenStatus 1, which is the
                            // list the listen button later sends back.
                            for (JsonElement value : strMeetingInfo) {
                                MeetingInfoBean meetingInfoBean = gson.fromJson(value, MeetingInfoBean.class);
                                jintingList.add(meetingInfoBean);
                                if (meetingInfoBean.getInformation().getListenStatus() == 1) {
                                    jintingArray.add(value);
                                }
                            }
                            Log.d("FXT2", "当前禁听人数：" + jintingArray.toString());
                        }

                        mJoinedList.clear();
                        mJoinedList.addAll(mCGetMeetingInfoRsp.listUser);
                        // Nested match of every record against every meeting user. Records with a
                        // null userCode are never updated, and if several users match one record,
                        // the last match wins.
                        for (PartyList7RoomNodeResponse.SelectListInfo item : selectListInfos) {
                            for (CGetMeetingInfoRsp.UserInfo userInfo : cGetMeetingInfoRsp.listUser) {
                                if (item.getObj().getUserCode() != null) {
                                    // With an empty userCode, the record is matched on
                                    // videoChannelCode instead, and listenStatus is not touched in
                                    // this branch.
                                    if (item.getObj().getUserCode().isEmpty()) {
                                        //跟视频监控匹配
                                        if (item.getObj().getVideoChannelCode().equals(userInfo.strUserID)) {
                                            item.setStrUserID(userInfo.strUserID);
                                            item.setStrUserName(userInfo.strUserName);
                                            item.setNMicStatus(userInfo.nMicStatus);
                                            item.setNCameraStatus(userInfo.nCameraStatus);
                                            item.setNDevType(userInfo.nDevType);
                                            item.setNJoinStatus(userInfo.nJoinStatus);
                                            item.setJoined(userInfo.isInMeeting());
                                            item.setStrUserDomainCode(userInfo.strUserDomainCode);
                                            item.setStrUserTokenID(userInfo.strUserTokenID);
                                            item.setCameraForbidden(userInfo.isCameraForbidden());
                                            item.setNCameraAuth(userInfo.nCameraAuth);
                                            item.setSpeakerMute(userInfo.isSpeakerMute());
                                        }
                                    } else {
                                        if (item.getObj().getUserCode().equals(userInfo.strUserID)) {
                                            item.setStrUserID(userInfo.strUserID);
                                            item.setStrUserName(userInfo.strUserName);
                                            item.setNMicStatus(userInfo.nMicStatus);
                                            item.setNCameraStatus(userInfo.nCameraStatus);
                                            item.setNDevType(userInfo.nDevType);
                                            item.setNJoinStatus(userInfo.nJoinStatus);
                                            item.setJoined(userInfo.isInMeeting());
                                            item.setStrUserDomainCode(userInfo.strUserDomainCode);
                                            item.setStrUserTokenID(userInfo.strUserTokenID);
                                            item.setCameraForbidden(userInfo.isCameraForbidden());
                                            item.setNCameraAuth(userInfo.nCameraAuth);
                                            item.setSpeakerMute(userInfo.isSpeakerMute());
                                            // listenStatus is reset to 0 and then set from the
                                            // last jintingList entry whose userId equals this
                                            // userCode. For example, an entry with listenStatus 1
                                            // makes the row show "解禁" on the next bind.
                                            item.setListenStatus(0);//归零，插入解禁
                                            if (jintingList.size() != 0) {
                                                for (MeetingInfoBean bean : jintingList) {
                                                    if (bean.getUserId().equals(item.getObj().getUserCode())) {
                                                        item.setListenStatus(bean.getInformation().getListenStatus());
                                                        Log.d("FXT", item.getStrUserName() + " 添加：" + bean.getInformation().getListenStatus());
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // The title shows the participant count; for example, three records give
                        // "参审管理(3)".
                        if (selectListInfos.size() != 0) {
                            tv_title.setText("参审管理(" + selectListInfos.size() + ")");
                        } else {
                            tv_title.setText("参审管理");
                        }
                        // Rows appear only here, after mCGetMeetingInfoRsp has been set.
                        mMeetingAdapter.setDatas(selectListInfos);
                        mMeetingAdapter.notifyDataSetChanged();


                        // Mute and lock state are synced only when the current user is the
                        // meeting's main user. For anyone else, isAllInMute and the lock button
                        // keep their earlier values.
                        if (mCGetMeetingInfoRsp.strMainUserID
                                .equals(Repository.INSTANCE.getUserCode())) {
                            if (cGetMeetingInfoRsp.nMuteStatus == 1) {
                                MeetControlDialog.this.isAllInMute = true;
                            } else {
                                MeetControlDialog.this.isAllInMute = false;
                            }
                            // Passes nLockStatus == 1 as the lock flag, so setBtnLockMeet updates
                            // both the button and isLockMeeting.
                            setBtnLockMeet((mCGetMeetingInfoRsp.nLockStatus) == 1);
                        }

                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        showToast("获取庭审信息失败");
                    }
                });
    }

    /**
     * Toggles one participant's mic by nMicStatus: 0 sends Mute and any other value sends UnMute,
     * so a row at 1 sends UnMute. Nothing here changes nMicStatus, so the icon changes only when
     * requestInfo copies a new value.
     */
    private void jinyan(PartyList7RoomNodeResponse.SelectListInfo userInfo) {
        if (mCGetMeetingInfoRsp == null) {
            return;
        }
        ArrayList<CMeetingSpeakSetReq.User> cMeetingSpeakSetReqsusers = new ArrayList<>();
        CMeetingSpeakSetReq.User user = new CMeetingSpeakSetReq.User();
        user.setMode(userInfo.getNMicStatus() == 0 ? SdkBaseParams.MuteStatus.Mute : SdkBaseParams.MuteStatus.UnMute);
        user.strUserDomainCode = userInfo.getStrUserDomainCode();
        user.strUserID = userInfo.getStrUserID();
        cMeetingSpeakSetReqsusers.add(user);
        HYClient.getModule(ApiMeet.class).mgrUserSpeaker(SdkParamsCenter.Meet.MgrUsrSpeaker().setMeetDomainCode(strMeetDomainCode)
                .setMeetID(nMeetID)
                .setUsers(cMeetingSpeakSetReqsusers), new SdkCallback<CMeetingSpeakSetRsp>() {
            @Override
            public void onSuccess(CMeetingSpeakSetRsp cMeetingSpeakSetRsp) {
                // When the user's mic was closed (status not 0), a RaiseMessage with code 1 is posted
                // for that user, and the user is dropped from mRaiseUsers so the raised-hand mark clears.
                if (userInfo.getNMicStatus() != 0) {
                    RaiseMessage msg = new RaiseMessage();
                    msg.code = 1;
                    msg.userId = userInfo.getStrUserID();
                    EventBus.getDefault().post(msg);
                    if (MeetControlDialog.this.mRaiseUsers != null && MeetControlDialog.this.mRaiseUsers.contains(userInfo.getStrUserID())) {
                        MeetControlDialog.this.mRaiseUsers.remove(userInfo.getStrUserID());
                    }
                } else {
                    showToast("禁言成功");
                }
                // The redraw picks up the change to mRaiseUsers; the record's own fields are not
                // modified in this callback.
                mMeetingAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The error text depends on the record's isSpeakerMute: true picks message 15 and
                // false picks message 14.
                if (userInfo.isSpeakerMute()) {
                    showToast(ErrorMsg.getMsg(15));
                } else {
                    showToast(ErrorMsg.getMsg(14));
                }
            }
        });
    }

    /**
     * Changes one participant's camera permission, targeting the user's domain code and token ID.
     * nCameraAuth is sent as 0 when nCameraStatus is 0 and as 1 otherwise.
     */
    private void jinShipin(PartyList7RoomNodeResponse.SelectListInfo userInfo) {
        if (mCGetMeetingInfoRsp == null) {
            return;
        }

        HYClient.getModule(ApiMeet.class).mgrUserCamera(SdkParamsCenter.Meet.MgrUserCamera()
                .setnMeetingID(nMeetID)
                .setStrMeetingDomainCode(strMeetDomainCode)
                .setStrDestUserDomainCode(userInfo.getStrUserDomainCode())
                .setStrDestUserTokenID(userInfo.getStrUserTokenID())
                .setnCameraAuth(userInfo.getNCameraStatus() == 0 ? 0 : 1), new SdkCallback<CTurnOnOffCameraRsp>() {
            @Override
            public void onSuccess(CTurnOnOffCameraRsp cTurnOnOffCameraRsp) {
                // On success, nCameraAuth is set from isCameraForbidden (true gives 1), not from
                // the value sent. nCameraStatus, which drives the icon, is left for requestInfo to
                // refresh.
                userInfo.setNCameraAuth(userInfo.isCameraForbidden() ? 1 : 0);
                mMeetingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The error text follows isCameraForbidden: true picks message 31 and false picks
                // message 30.
                if (userInfo.isCameraForbidden()) {
                    showToast(ErrorMsg.getMsg(31));
                } else {
                    showToast(ErrorMsg.getMsg(30));
                }
            }
        });
    }


    /**
     * Requests the opposite of isLockMeeting: when unlocked it sends nLock 1, and when locked it
     * sends 0. The state and the button change only after success.
     */
    private void lockMeet() {
        if (mCGetMeetingInfoRsp == null) {
            return;
        }
        HYClient.getModule(ApiMeet.class).lockMeeting(SdkParamsCenter.Meet.LockMeeting()
                .setnMeetingID(nMeetID)
                .setStrMeetingDomainCode(strMeetDomainCode)
                .setnLock(isLockMeeting ? 0 : 1), new SdkCallback<CLockMeetingRsp>() {
            @Override
            public void onSuccess(CLockMeetingRsp cLockMeetingRsp) {
                // The callback reads isLockMeeting again to decide which way the lock flipped. It
                // must therefore still hold the value that chose the request when the reply
                // arrives.
                if (!isLockMeeting) {
                    isLockMeeting = true;
                    showToast("锁定庭审成功");
                    setBtnLockMeet(isLockMeeting);
                } else {
                    isLockMeeting = false;
                    showToast("解锁庭审成功");
                    setBtnLockMeet(isLockMeeting);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!isLockMeeting) {
                    showToast("锁定庭审失败");
                } else {
                    showToast("解锁庭审失败");
                }
            }
        });
    }

    /**
     * Keeps the field and the button in step. Locked shows "解锁庭审" in white on orange_ctrl;
     * unlocked shows "锁定庭审" in the two blue_ctrl colors.
     */
    private void setBtnLockMeet(boolean isLockMeeting) {
        this.isLockMeeting = isLockMeeting;

        if (isLockMeeting) {
            bt_lockmeet.setText("解锁庭审");
            bt_lockmeet.setTextColor(activity.getResources().getColor(R.color.white));
            bt_lockmeet.setBackgroundColor(activity.getResources().getColor(R.color.orange_ctrl));
        } else {
            bt_lockmeet.setText("锁定庭审");
            bt_lockmeet.setTextColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
            bt_lockmeet.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_light));
        }
    }


    /**
     * Sets the keynote speaker from an SDK UserInfo's domain code and token ID. It reports the
     * result only by toast and does not refresh the list.
     */
    private void setSpeaker(CGetMeetingInfoRsp.UserInfo userInfo) {
        if (mCGetMeetingInfoRsp == null) {
            return;
        }
        ParamsSetMeetingKeynoteSpeaker params = new ParamsSetMeetingKeynoteSpeaker();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        params.strKeynoteSpeakerDomainCode = userInfo.strUserDomainCode;
        params.strKeynoteSpeakerTokenID = userInfo.strUserTokenID;
        HYClient.getModule(ApiMeet.class).setMeetingKeynoteSpeaker(params, new SdkCallback<CSetMeetingKeynoteSpeakerRsp>() {
            @Override
            public void onSuccess(CSetMeetingKeynoteSpeakerRsp cSetMeetingKeynoteSpeakerRsp) {
                showToast("主讲人设置成功");

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d("MCApp", "onError = " + errorInfo.getMessage());
                Log.d("MCApp", "onError code = " + errorInfo.getCode());
                showToast("主讲人设置失败");

            }
        });
    }

    /**
     * Uses the same SDK call as setSpeaker, but fills both speaker fields with empty strings; the
     * userInfo argument is not read.
     */
    private void cancelSpeaker(CGetMeetingInfoRsp.UserInfo userInfo) {
        if (mCGetMeetingInfoRsp == null) {
            return;
        }
        ParamsSetMeetingKeynoteSpeaker params = new ParamsSetMeetingKeynoteSpeaker();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        params.strKeynoteSpeakerDomainCode = "";
        params.strKeynoteSpeakerTokenID = "";
        HYClient.getModule(ApiMeet.class).setMeetingKeynoteSpeaker(params, new SdkCallback<CSetMeetingKeynoteSpeakerRsp>() {
            @Override
            public void onSuccess(CSetMeetingKeynoteSpeakerRsp cSetMeetingKeynoteSpeakerRsp) {
                showToast("取消主讲人设置成功");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d("MCApp", "onError = " + errorInfo.getMessage());
                Log.d("MCApp", "onError code = " + errorInfo.getCode());
                showToast("取消主讲人设置失败");
            }
        });
    }

    /**
     * Removes a participant from the meeting and refuses the current user with a toast. Success
     * calls requestInfo so the row's join status and buttons are refreshed.
     */
    private void kitOut(PartyList7RoomNodeResponse.SelectListInfo userInfo) {
        if (mCGetMeetingInfoRsp == null) {
            return;
        }
        if (Repository.INSTANCE.getUserCode().equals(userInfo.getStrUserID())) {
            showToast("不能把自己踢出庭审哦");
            return;
        }
        ParamsMeetKickout.User user = new ParamsMeetKickout.User();
        user.setDomainCode(userInfo.getStrUserDomainCode());
        user.setUserID(userInfo.getStrUserID());
        HYClient.getModule(ApiMeet.class).kickoutUser(SdkParamsCenter.Meet.KickoutMeet()
                        .setMeetDomainCode(strMeetDomainCode)
                        .setMeetID(nMeetID)
                        .addKickoutUser(user),
                new SdkCallback<CkickMeetingUserRsp>() {
                    @Override
                    public void onSuccess(CkickMeetingUserRsp ckickMeetingUserRsp) {
                        showToast("踢出成功");
                        requestInfo();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        showToast(ErrorMsg.getMsg(11));
                    }
                });

    }

    /**
     * Re-invites a participant using the name, ID and domain code on the record. getPart calls it
     * after its lookup on both success and failure, so the domain code may or may not have been
     * refreshed.
     */
    private void reCall(PartyList7RoomNodeResponse.SelectListInfo userInfo) {
        if (mCGetMeetingInfoRsp == null) {
            return;
        }
        CStartMeetingReq.UserInfo us = new CStartMeetingReq.UserInfo();
        us.setDevTypeUser();
        us.strUserName = userInfo.getStrUserName();
        us.strUserID = userInfo.getStrUserID();
        us.strUserDomainCode = userInfo.getStrUserDomainCode();
        HYClient.getModule(ApiMeet.class).inviteUser(SdkParamsCenter.Meet.InviteMeet()
                        .setMeetDomainCode(strMeetDomainCode)
                        .setMeetID(nMeetID)
                        .addUsers(us),
                new SdkCallback<CInviteUserMeetingRsp>() {
                    @Override
                    public void onSuccess(CInviteUserMeetingRsp cInviteUserMeetingRsp) {
                        showToast("邀请中");

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        showToast(ErrorMsg.getMsg(8));
                    }
                });
    }

    /**
     * 一键禁言 一键解禁
     */
    private void onekeyJinYan(boolean isJinyan) {
        // Builds one mgrUserSpeaker request covering every record whose SsdwMc is non-null and
        // contains neither role string. Records without SsdwMc, or with those roles, are left out
        // of the request.
        if (mCGetMeetingInfoRsp == null) {
            return;
        }
        ArrayList<CMeetingSpeakSetReq.User> users = new ArrayList<>();

        //参审人
        for (PartyList7RoomNodeResponse.SelectListInfo selectListInfo : selectListInfos) {
            if (selectListInfo.getObj().getSsdwMc() == null) {
                //没有身份的跳过
                continue;
            }
            if (selectListInfo.getObj().getSsdwMc().contains("法官") ||
                    selectListInfo.getObj().getSsdwMc().contains("书记"))

            {
                //法官，书记
                continue;
            }
            CMeetingSpeakSetReq.User user = new CMeetingSpeakSetReq.User();
            user.strUserDomainCode = selectListInfo.getStrUserDomainCode();
            user.strUserID = selectListInfo.getStrUserID();
            // nSetSpeak is 0 for a mute-all and 1 for a release; for example, isJinyan true gives
            // 0 for each included user.
            user.nSetSpeak = isJinyan ? 0 : 1;
            users.add(user);
        }

        HYClient.getModule(ApiMeet.class).mgrUserSpeaker(SdkParamsCenter.Meet.MgrUsrSpeaker()
                .setMeetDomainCode(strMeetDomainCode)
                .setMeetID(nMeetID)
                .setUsers(users), new SdkCallback<CMeetingSpeakSetRsp>() {
            @Override
            public void onSuccess(CMeetingSpeakSetRsp cMeetingSpeakSetRsp) {
                // Success rewrites nMuteStatus on mJoinedList and restyles both buttons, so the
                // one just used shows white text on blue_ctrl_dark.
                if (isJinyan) {
                    isAllInMute = true;
                    showToast("全体禁言成功");
                    for (CGetMeetingInfoRsp.UserInfo item : mJoinedList) {
                        item.nMuteStatus = 1;
                    }
                    bt_jinyan_all.setTextColor(activity.getResources().getColor(R.color.white));
                    bt_jinyan_all.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
                    bt_jinyan_release.setTextColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
                    bt_jinyan_release.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_light));
                } else {
                    isAllInMute = false;
                    showToast("全体解禁成功");
                    for (CGetMeetingInfoRsp.UserInfo item : mJoinedList) {
                        item.nMuteStatus = 0;
                    }
                    bt_jinyan_all.setTextColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
                    bt_jinyan_all.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_light));
                    bt_jinyan_release.setTextColor(activity.getResources().getColor(R.color.white));
                    bt_jinyan_release.setBackgroundColor(activity.getResources().getColor(R.color.blue_ctrl_dark));
                    // Releasing also clears raised hands: a RaiseMessage with code 2 and a null
                    // userId is posted, and mRaiseUsers is emptied in place.
                    RaiseMessage msg = new RaiseMessage();
                    msg.code = 2;
                    msg.userId = null;
                    EventBus.getDefault().post(msg);
                    if (null != mRaiseUsers) {
                        mRaiseUsers.clear();
                    }
                }

                mMeetingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The error text uses the state from before this call: not muted gives message 14
                // and muted gives message 15.
                if (!isAllInMute) {
                    showToast(ErrorMsg.getMsg(14));
                } else {
                    showToast(ErrorMsg.getMsg(15));
                }
            }
        });
    }

    /**
     * 会议状态通知，会议结束时关闭，否则刷新列表。
     *
     * @param cNotifyMeetingStatusInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CNotifyMeetingStatusInfo cNotifyMeetingStatusInfo) {
        //这里只处理自己关心的即可
        if (cNotifyMeetingStatusInfo != null) {
            // A status event for this meeting with nMeetingStatus 2 closes the dialog through
            // onBackPressed and returns without refreshing. Every other event, including a null
            // one or an event for another meeting, falls through to requestInfo.
            if (nMeetID == cNotifyMeetingStatusInfo.nMeetingID
                    && strMeetDomainCode.equals(cNotifyMeetingStatusInfo.strMeetingDomainCode)) {
                if (cNotifyMeetingStatusInfo.nMeetingStatus == 2) {
                    onBackPressed();
                    return;
                }
            }
        }
        requestInfo();
    }


    /**
     * Called by the SdpUITask. The message type picks the branch, and any other type is ignored.
     */
    @Override
    public void onSdpMessage(SdpMessageBase sdpMessageBase, int i) {
        switch (sdpMessageBase.GetMessageType()) {
            case 54411:
                requestInfo();
                break;
            case 54497:
                // Raise notifications for another meeting ID or domain code are dropped. For this
                // meeting the user ID is added once, creating mRaiseUsers if it was null, and the
                // list is redrawn only when a new ID was added.
                CNotifyMeetingRaiseInfo cNotifyMeetingRaiseInfo = (CNotifyMeetingRaiseInfo) sdpMessageBase;
                if (cNotifyMeetingRaiseInfo.nMeetingID != nMeetID) {
                    return;
                }
                if (!cNotifyMeetingRaiseInfo.strMeetingDomainCode.equals(strMeetDomainCode)) {
                    return;
                }
                if (mRaiseUsers == null || !mRaiseUsers.contains(cNotifyMeetingRaiseInfo.strUserID)) {
                    if (null == mRaiseUsers) {
                        mRaiseUsers = new ArrayList<>();
                    }
                    mRaiseUsers.add(cNotifyMeetingRaiseInfo.strUserID);
                    mMeetingAdapter.notifyDataSetChanged();//发布刷新列表
                }
                break;
            default:
                break;
        }
    }


    /**
     * Every toast in the dialog goes through here, using the application context from
     * MyApplication and a short duration.
     */
    protected void showToast(String s) {
        ToastCompat.makeText(MyApplication.Companion.getContext(),
                s, Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the trial's participant list for mTrialCode over HTTP with an encrypted body. It
     * decrypts the reply, appends the records to selectListInfos, then calls requestInfo and
     * decides isLocalTrial.
     */
    private void getPartyList7RoomNode() {
        PartyList7RoomNodeRequest trialDetail = new PartyList7RoomNodeRequest(mTrialCode);
        Log.d("FXT", "查询参与人参数：" + new Gson().toJson(trialDetail));
        String encryptedKey = null;
        String aesKey = AESEncrypt.getRandomKey(16);
        String encryptedData;
        try {
            // The request uses two layers of encryption. A random 16-character AES key aesKey encrypts
            // the JSON body, and that key is itself encrypted with the embedded RSA public key.
            // The server response is decrypted with the same aesKey, so aesKey must stay in scope for the
            // callback below. Do not regenerate the key between sending and decrypting.
            encryptedKey = RSAUtil.encrypt(aesKey, RSAUtil.getPublicKey("MIGfMA0GCSpSAQk2HYXCPEDLG6UODHOSbMXPqLP0cVy5xe8ty8H57cb5wJfJt8Z5J4O2oeAm4YwjaoMJmKfLwoIU9Y1tIy5WIrRWcfIKOfxqLz52Jz3x1i+IOATDjRHo23ly2XWCYMM0hTHwP09tLpcQ40t93ORGOX7qXLjTpF3YpLuI252XAWdMc/2Cf8W1tU7eJbSPnM7rB8p+XXBGPFTW"));
            encryptedData = AESUtil.encrypt(new Gson().toJson(trialDetail), aesKey);

        } catch (Exception e) {
            // If either encryption step throws, encryptedData becomes null while encryptedKey may
            // already hold a value, and the request is still sent.
            e.printStackTrace();
            encryptedData = null;
        }

        // The first argument to EncryptRequest is passed as 1 on both encrypted calls here. Leave
        // it matching the layout of encryptedKey and encryptedData that the server expects.
        EncryptRequest encryptRequest = new EncryptRequest(1, encryptedKey, encryptedData);
        // The EncryptRequest wrapper, not the plain request, is what gets serialized as the JSON
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(encryptRequest));
        ServiceCreator
                .INSTANCE.create(TrailService.class)
                .getPartyList7RoomNodeCall(requestBody)
                .enqueue(new Callback<EncryptResponse>() {
                    @Override
                    public void onResponse(Call<EncryptResponse> call, Response<EncryptResponse> response) {
                        // A missing body only logs the HTTP code. Nothing is added and requestInfo
                        // is not called, so the list stays empty.
                        if (response.body() == null) {
                            Log.d("FXT", "error" + response.code());
                            return;
                        }
                        // Code 0 is the success case; any other code shows the server's desc text
                        // as a toast.
                        if (response.body().getCode() == 0) {
                            if (null == response.body().getObj()) {
                                return;
                            }
                            String decryptedJson = null;
                            try {
                                // The obj field is decrypted with the key generated for this
                                // request. If decryption throws, decryptedJson stays null and is handed to
                                // Gson unchanged.
                                decryptedJson = AESUtil.decrypt(response.body().getObj(), aesKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LogUtil.d("FXT", "解密：" + decryptedJson);

                            PartyList7RoomNodeResponse.Result result = new Gson().fromJson(decryptedJson, PartyList7RoomNodeResponse.Result.class);
                            // Records are appended with addAll rather than replacing the list;
                            // this method runs once, from onCreate.
                            selectListInfos.addAll(result.getSelectList());

                            // requestInfo is asynchronous, so the isLocalTrial check below
                            // finishes before the meeting detail arrives.
                            requestInfo();
                            // Stops at the first record whose non-null SsdwMc contains neither
                            // role string. A list holding only "法官" or "书记" roles and null SsdwMc
                            // values leaves isLocalTrial true.
                            for (PartyList7RoomNodeResponse.SelectListInfo selectListInfo : selectListInfos) {
                                if (selectListInfo.getObj().getSsdwMc() != null) {
                                    if (selectListInfo.getObj().getSsdwMc().contains("法官") ||
                                            selectListInfo.getObj().getSsdwMc().contains("书记"))

                                    {
                                        continue;
                                    } else {
                                        isLocalTrial = false;
                                        break;//有法官、书记以外的参审人
                                    }
                                }

                            }
                            // Nothing sets isLocalTrial back to true, so once shown the buttons
                            // stay visible.
                            if (!isLocalTrial) {
                                bt_jinyan_all.setVisibility(View.VISIBLE);
                                bt_jinyan_release.setVisibility(View.VISIBLE);
                            }

                        } else {
                            showToast(response.body().getDesc());
                        }
                    }

                    @Override
                    public void onFailure(Call<EncryptResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }

                });
    }


    /**
     * Builds a SendPartyMsgRequest for mTrialCode with a one-element list that holds userCode.
     */
    private void sendPartyMsg(String userCode) {
        List<String> strings = new ArrayList<>();
        strings.add(userCode);
        SendPartyMsgRequest request = new SendPartyMsgRequest(mTrialCode, strings);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        ServiceCreator
                .INSTANCE.create(TrailService.class)
                .sendPartyMsg(requestBody)
                .enqueue(new Callback<ModifyTrialResponse>() {
                    @Override
                    public void onResponse(Call<ModifyTrialResponse> call, Response<ModifyTrialResponse> response) {
                        if (response.body() == null) {
                            Log.d("FXT", "error" + response.code());
                            return;
                        }
                        // A non-zero code shows "发送失败" and logs desc. Code 0 shows nothing more.
                        if (response.body().getCode() != 0) {
                            showToast("发送失败");
                            Logger.debug("AHT", "发送庭审通知失败：" + response.body().getDesc());
                        }

                    }

                    @Override
                    public void onFailure(Call<ModifyTrialResponse> call, Throwable t) {
                        Log.d("FXT", "error" + t.toString());
                    }
                });
        // This toast runs right after enqueue, before any reply, so "已发送" appears even when the
        // request later fails.
        showToast("已发送");
    }


    /**
     * Looks up the participant's current domain code by user ID, stores it on the record when the
     * reply code is 0, and then re-invites via reCall.
     */
    private void getPart(PartyList7RoomNodeResponse.SelectListInfo selectListInfo) {
        GetPartRequest request = new GetPartRequest(selectListInfo.getStrUserID());
        Logger.debug("AHT", "查询domainCode参数userCode：" + selectListInfo.getStrUserID());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        ServiceCreator
                .INSTANCE.create(TrailService.class)
                .getPart(requestBody)
                .enqueue(new RetrofitCallback<GetPartResponse>() {
                    @Override
                    public void onSuccess(Call<GetPartResponse> call, Response<GetPartResponse> response) {
                        Logger.debug("AHT", "查询人员domainCode结果：" + response.body());
                        GetPartResponse partResponse = response.body();
                        // Only code 0 updates the domain code. Other codes keep the old one, and
                        // reCall still runs.
                        if (0 == partResponse.getCode()) {
                            Log.d("FXT", "之前domainCode:" + selectListInfo.getStrUserDomainCode());
                            //更新参加人信息
                            selectListInfo.setStrUserDomainCode(partResponse.getResult().getDomainCode());
                        }
                        Log.d("FXT", "之后domainCode:" + selectListInfo.getStrUserDomainCode());

                        reCall(selectListInfo);
                    }

                    @Override
                    public void onFailure(Call<GetPartResponse> call, Throwable t) {
                        // A failed lookup still re-invites, using the domain code already on the
                        // record.
                        reCall(selectListInfo);
                    }
                });
    }

}
