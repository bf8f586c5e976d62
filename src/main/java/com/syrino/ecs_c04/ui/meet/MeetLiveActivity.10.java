package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.GetTrialCodeRequest;
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse;
import com.syrino.ecs_c04.logic.model.InsertTrialMeetRequest;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.SieMessageBean;
import com.syrino.ecs_c04.logic.model.SieMessageResponse;
import com.syrino.ecs_c04.logic.model.TrialAllPeopleBean;
import com.syrino.ecs_c04.logic.model.TrialPeopleBean;
import com.syrino.ecs_c04.logic.model.TrialPeopleRequest;
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse;
import com.syrino.ecs_c04.logic.model.TrialRecordResponse;
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse;
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean;
import com.syrino.ecs_c04.logic.model.eventbus.IdentityMessage;
import com.syrino.ecs_c04.logic.model.eventbus.RestoreActivity;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrailService;
import com.syrino.ecs_c04.logic.network.upload_file.RetrofitCallback;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiSocial;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetLiveActivity extends Activity
        implements
        SdpUITask.SdpUIListener,
        MessageObserver,
        GestureDetectorLayout.OnGestureListener,
        View.OnClickListener,
        PlayerSession.LivePlayerCallback {
    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();   //除自己的其他参会人员
    private List<TrialPeopleResponse.Result> peopleList = new ArrayList<>();
    private TrialAllPeopleBean allPeopleBean;   //庭审角色
    public MediaPlayer mediaPlayer;
    RelativeLayout mTopBar;
    LinearLayout mBtmBar;
    FrameLayout[] mVideoLayouts;
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    private VoiceBroadCastBean mVoiceBroadCaseBean;
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;
    private MeetChatDialog meetChatDialog;   //聊天弹框
    private Vibrator vibrator;
    private boolean isResume;
    public String strMeetDomainCode;
    public int nMeetID = 0;
    public String mTrialCode = "";
    boolean mAudioMute = false;
    private Handler mHandler = new Handler();
    private int mCurrentPage = 0;
    private boolean mLandscape = false;
    private boolean mHideBars = false;
    protected int nDesktopVedioWidth = 0;
    protected int nDesktopVedioHeight = 0;


    /**
     * Returns null when no meeting info is loaded or the index is out of range.
     */
    @Override
    public CGetMeetingInfoRsp.UserInfo getUserInfo(int nUserIndex) {
        /*获取会议中人员信息*/
        if (mCurrentGetMeetingInfoRsp != null && nUserIndex >= 0 && nUserIndex < mCurrentGetMeetingInfoRsp.listUser.size()) {
            return mCurrentGetMeetingInfoRsp.listUser.get(nUserIndex);
        }
        return null;
    }

    @Override
    public TextureView getPlayerTextureView(int nSlotIndex) {
        if (nSlotIndex >= 0 && nSlotIndex < mVideoLayouts.length) {
            return (TextureView) mVideoLayouts[nSlotIndex].findViewById(R.id.texture);
        }
        return null;
    }

    /**
     * Indexes are checked against the slot array and the user list, so mCurrentGetMeetingInfoRsp
     * must already be set when this is called. Overlays are hidden when the bars are hidden or a
     * page other than 0 is shown.
     */
    @Override
    public void updatePlayerState(int nUserIndex, int nSlotIndex, int nPlayerState) {
        if (nSlotIndex >= 0 && nSlotIndex < mVideoLayouts.length) {
            if (nUserIndex >= 0 && nUserIndex < mCurrentGetMeetingInfoRsp.listUser.size()) {
                CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(nUserIndex);
                if (userInfo != null) {
                    int keynoteType = getKeynoteFlag(nUserIndex);
                    updateVideoOverlay(nSlotIndex, userInfo.strUserName, nPlayerState, mHideBars || mCurrentPage > 0, keynoteType);
                }
            }
        }
    }

    /**
     * The panel is updated even when infoRsp is null. Desktop video size is recorded only when the
     * sharer main stream number is 2.
     */
    @Override
    public void updateMediaInfo(int userIndex, int nSlotIndex, final SdpMsgGetMediaInfoRsp infoRsp) {
        if (nSlotIndex >= 0 && nSlotIndex < mVideoLayouts.length) {
            updatePanelInfo(nSlotIndex, infoRsp);
            if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {
                if (infoRsp != null) {
                    nDesktopVedioWidth = infoRsp.m_nVideoWidth;
                    nDesktopVedioHeight = infoRsp.m_nVideoHeight;
                }
            }
        }
    }

    @Override
    public boolean isAudioMute() {
        return mAudioMute;
    }

    /**
     * Pages other than page 0 always report landscape.
     */
    @Override
    public boolean isLandscape1() {
        if (mCurrentPage == 0) {
            return mLandscape;
        } else {
            return true;
        }
    }

    /**
     * The user lookup only validates the index. The VAD overlay uses the slot and the bar state.
     */
    @Override
    public void updateAudioAvd(int userIndex, int nSlotIndex, int nPlayerState, int nValue) {
        if (nSlotIndex >= 0 && nSlotIndex < mVideoLayouts.length) {
            if (userIndex >= 0 && userIndex < mCurrentGetMeetingInfoRsp.listUser.size()) {
                CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(userIndex);
                if (userInfo != null) {
                    updateAudioVad(nSlotIndex, mHideBars, nPlayerState, nValue);
                }
            }
        }
    }

    /**
     * Needs both a meeting ID and a domain code, otherwise nothing is sent. On success with at
     * least one record, the last record's trial code is used and the participant list is then
     * fetched. A failure is silently ignored.
     */
    private void getTrialCode() {
        if (nMeetID != 0 && !TextUtils.isEmpty(strMeetDomainCode)) {
            GetTrialCodeRequest getTrialCodeRequest = new GetTrialCodeRequest(String.valueOf(nMeetID), strMeetDomainCode);
            Logger.debug("AHT", "查询庭审码参数nMeetID：" + nMeetID + " strMeetDomainCode:" + strMeetDomainCode);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(getTrialCodeRequest));
            ServiceCreator.INSTANCE.create(TrailService.class).getTrialCodeByMeetingId(body).enqueue(new RetrofitCallback<GetTrialCodeResponse>() {
                @Override
                public void onSuccess(Call<GetTrialCodeResponse> call, Response<GetTrialCodeResponse> response) {
                    GetTrialCodeResponse getTrialCodeResponse = response.body();
                    Logger.debug("AHT", "查询庭审码结果：" + String.valueOf(getTrialCodeResponse));
                    if (getTrialCodeResponse != null && getTrialCodeResponse.getCode() == 0 && getTrialCodeResponse.getResult().size() > 0) {
                        //取最后一条记录
                        GetTrialCodeResponse.Result lastResult = getTrialCodeResponse.getResult().get(getTrialCodeResponse.getResult().size() - 1);
                        mTrialCode = lastResult.getTrialCode();
                        Logger.debug("AHT", "庭审数据：" + lastResult.toString());
                        // An empty trial code is not stored in the repository, but the participant
                        // query below still runs with it.
                        if (!TextUtils.isEmpty(mTrialCode)) {
                            Repository.INSTANCE.setTrialCode(mTrialCode);
                        }
                        getTrialPeople();
                    }
                }

                @Override
                public void onFailure(Call<GetTrialCodeResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Loads the participants for mTrialCode. Everyone except this user goes into
     * trialPeopleBeanList. The raw list is kept in peopleList.
     */
    private void getTrialPeople() {
        TrialPeopleRequest trialPeopleRequest = new TrialPeopleRequest(mTrialCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(trialPeopleRequest));
        ServiceCreator.INSTANCE.create(TrailService.class).getTrialPeople(body).enqueue(new Callback<TrialPeopleResponse>() {
            @Override
            public void onResponse(Call<TrialPeopleResponse> call, Response<TrialPeopleResponse> response) {
                // Cleared before the response is checked, so a failed or non-zero-code reply
                // leaves this list empty. peopleList keeps its previous contents in that case.
                trialPeopleBeanList.clear();
                TrialPeopleResponse trialPeopleResponse = response.body();
                if (trialPeopleResponse != null && trialPeopleResponse.getCode() == 0) {
                    peopleList.clear();
                    peopleList.addAll(trialPeopleResponse.getResult());
                    for (TrialPeopleResponse.Result result : trialPeopleResponse.getResult()) {
                        if (!result.getUserCode().equals(Repository.INSTANCE.getUserCode())) {
                            trialPeopleBeanList.add(new TrialPeopleBean(result.getUserCode(), result.getName(), true));
                        } else {                      //自己
                            // For this user's own record, case trial type 1 hides the screen-share
                            // button.
                            if (result.getCaseTrialType() == 1) {
                                mBtmBar.findViewById(R.id.btn_share_screen).setVisibility(View.GONE);
                            }
                            Repository.INSTANCE.saveUserSeat(result.getSsdwMc());    //储存司法岗位
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<TrialPeopleResponse> call, Throwable t) {
                Log.d("FXT", "error" + t.toString());
            }
        });
    }

    /**
     * Parses the trial run info of the first record as JSON into the role bean.
     */
    private void getTrialAllPeople() {
        TrialPeopleRequest trialPeopleRequest = new TrialPeopleRequest(mTrialCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(trialPeopleRequest));
        ServiceCreator.INSTANCE.create(TrailService.class).getTrialRecord(body).enqueue(new Callback<TrialRecordResponse>() {
            @Override
            public void onResponse(Call<TrialRecordResponse> call, Response<TrialRecordResponse> response) {
                TrialRecordResponse trialRecordResponse = response.body();
                allPeopleBean = new Gson().fromJson(trialRecordResponse.getResult().get(0).getTrialRuninfo(), TrialAllPeopleBean.class);
            }

            @Override
            public void onFailure(Call<TrialRecordResponse> call, Throwable t) {
                Log.d("FXT", "error" + t.toString());
            }
        });
    }

    /**
     * Sends the meeting status update only when the meeting ID, domain code and trial code are all
     * set.
     */
    private void updateTrialMeet() {
        if (nMeetID != 0 && !TextUtils.isEmpty(strMeetDomainCode) && !TextUtils.isEmpty(mTrialCode)) {
            InsertTrialMeetRequest insertTrialMeetRequest = new InsertTrialMeetRequest(mTrialCode, strMeetDomainCode, String.valueOf(nMeetID), 2, 1);
            Logger.debug("AHT", "毕庭更新状态参数nMeetID：" + nMeetID + " strMeetDomainCode:" + strMeetDomainCode);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(insertTrialMeetRequest));
            ServiceCreator.INSTANCE.create(TrailService.class).updateTrialMeet(body).enqueue(new RetrofitCallback<UpdateTrialMeetResponse>() {
                @Override
                public void onSuccess(Call<UpdateTrialMeetResponse> call, Response<UpdateTrialMeetResponse> response) {
                    Logger.debug("AHT", "毕庭更新状态结果：" + String.valueOf(response.body()));
                }

                @Override
                public void onFailure(Call<UpdateTrialMeetResponse> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Incoming chat message. Vibration and sound follow the user's settings. The message is
     * forwarded only if the chat dialog is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendMeetChatRequest.Context context) {   //接收消息
        if (Repository.INSTANCE.getIsOpenMsgShake()) {
            vibrator.vibrate(150);//震动效果
        }
        if (Repository.INSTANCE.getIsOpenMsgVoice()) playVoice(this);
        if (meetChatDialog != null) {//聊天框已经打开
            meetChatDialog.receiveMsg(context);
        }
    }

    /**
     * A new player is created on each call and stored in mediaPlayer, replacing the previous
     * reference. Errors are printed and the tone is skipped.
     */
    public void playVoice(Context ctx) {//播放消息提示音
        try {
            mediaPlayer = MediaPlayer.create(ctx, R.raw.tone);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False while a ban is active. It tells both ban paths whether a ban or an unban actually
     * changes the state, so the toast shows only once per change.
     */
    private boolean canToggleVoiceBySelf = true;    //是否允许自行切换声音

    /**
     * Ban message sent directly to this user. Status 1 bans and mutes, and any other status lifts
     * the ban. Either way, a reply carrying the same listen status is sent back to the sender
     * only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SieMessageBean message) {    //禁听消息
        Gson gson = new Gson();
        ArrayList<SendUserBean> toUserList = new ArrayList<>();
        SieMessageBean.TelephoneReceiveBean telephoneReceiveBean = gson.fromJson(message.getContent(), SieMessageBean.TelephoneReceiveBean.class);
        SendUserBean sendUserBean = new SendUserBean(message.getFromUserId(), message.getFromUserDomain(), message.getFromUserName());
        toUserList.add(sendUserBean);
        if (telephoneReceiveBean.getListenStatus() == 1) {
            showToast("已被禁听");
            canToggleVoiceBySelf = false;
            // Mute only if not already muted, so an earlier manual mute is kept as it is.
            if (!mAudioMute) {
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                ImageButton btnMute = mTopBar.findViewById(R.id.btn_mute);
                btnMute.setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
        } else {
            Log.d("FXT", "收到禁听消息");
            showToast("解除禁听");
            canToggleVoiceBySelf = true;
            // This branch flips the mute state without checking it, unlike the ban branch above.
            mAudioMute = !mAudioMute;
            HYClient.getHYPlayer().setAudioOn(!mAudioMute);
            ImageButton btnMute = mTopBar.findViewById(R.id.btn_mute);
            btnMute.setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
        }
        HYClient.getModule(ApiSocial.class).sendMessage(SdkParamsCenter.Social.SendMuliteMessage()
                .setIsImportant(true)//是否是重要消息
                .setMessage(gson.toJson(new SieMessageResponse(
                        gson.toJson(new SieMessageBean.TelephoneReceiveBean(telephoneReceiveBean.getListenStatus())),
                        23024,
                        message.getFromUserDomain(),
                        Repository.INSTANCE.getUserCode(),
                        Repository.INSTANCE.getUserName()
                ))).setUser(toUserList), new SdkCallback<CSendMsgToMuliteUserRsp>() {
            @Override
            public void onSuccess(CSendMsgToMuliteUserRsp cSendMsgToMuliteUserRsp) {
                Log.d("FXT", "send voice success:" + cSendMsgToMuliteUserRsp);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d("FXT", "send voice error");
            }
        });
    }


    /**
     * Applies the listen ban from the meeting info, given as a JSON array of per-user entries. An
     * empty array, or a list with no entry for this user at status 1, lifts an active ban. A null
     * parse result or a parse exception leaves the state unchanged.
     */
    private void setPlayerAudioOn(String strMettingInfo) {
        Logger.debug("FXT","setPlayerAudioOn() strMettingInfo: "+strMettingInfo);
        SieMessageBean.MeetReceiveBean[] meetReceiveBeans;
        try {
            Gson gson = new Gson();
            meetReceiveBeans = gson.fromJson(strMettingInfo, SieMessageBean.MeetReceiveBean[].class);
            if (meetReceiveBeans == null){
                return;
            }
            // An empty list while banned means every ban was lifted, so unmute if the ban had
            // muted us.
            if (meetReceiveBeans.length == 0 && !canToggleVoiceBySelf){
                canToggleVoiceBySelf = true;
                Log.d("FXT", "法官解除禁听");
                showToast("解除禁听");
                Logger.debug("FXT","setPlayerAudioOn() 法官解除禁听 ");
                if (mAudioMute) {
                    mAudioMute = !mAudioMute;
                    HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                    ImageButton btnMute = mTopBar.findViewById(R.id.btn_mute);
                    btnMute.setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
                }
                return;
            }
        } catch (Exception e) {
            Logger.debug("FXT","setPlayerAudioOn() exception: "+e.getMessage());
            return;
        }

        // Only this user's entry counts. Entries for other users are ignored.
        for (SieMessageBean.MeetReceiveBean bean : meetReceiveBeans) {
            Logger.debug("FXT","setPlayerAudioOn() bean : "+bean.getUserId()+" ,myUserID "+Repository.INSTANCE.getUserCode());
            if (Repository.INSTANCE.getUserCode().equals(bean.getUserId())) {//被法官禁听
                // Status 1 is a ban. Returning here, even when already banned, keeps the lift-ban
                // branch below from running while our entry is still set.
                if (bean.getInformation().getListenStatus() == 1) {
                    if (canToggleVoiceBySelf){
                        canToggleVoiceBySelf = false;
                        showToast("已被禁听");
                        Logger.debug("FXT","setPlayerAudioOn() 已被法官禁听 ");
                        if (!mAudioMute) {
                            // The flag and button change now. The player call runs 200 ms later
                            // and reads mAudioMute at that time, not the value set here.
                            mAudioMute = !mAudioMute;
                            //延迟200毫秒再设置播放器声音
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                                }
                            },200);

                            ImageButton btnMute = mTopBar.findViewById(R.id.btn_mute);
                            btnMute.setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
                        }
                    }
                    return;
                }
            }
        }
        //解除禁听
        if (!canToggleVoiceBySelf){
            canToggleVoiceBySelf = true;
            Log.d("FXT", "法官解除禁听");
            showToast("解除禁听");
            Logger.debug("FXT","setPlayerAudioOn() 法官解除禁听 ");
            if (mAudioMute) {
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                ImageButton btnMute = mTopBar.findViewById(R.id.btn_mute);
                btnMute.setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
        }
    }

    /**
     * Broadcast events for other trials are ignored, and the dialog only changes while the
     * activity is resumed. Unknown operate types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceBroadCastBean voiceBroadCastBean) {    //语音播报消息
        if (!voiceBroadCastBean.getTrialCode().equals(mTrialCode)){
            return;
        }
        switch (voiceBroadCastBean.getOperateType()) {
            case "pauseTostart":
                if (isResume){
                    // Text is set only when the dialog is closed, so a repeated start does not
                    // replace text already on screen.
                    if (!voiceBroadcastTextDialog.isShowing()){
                        voiceBroadcastTextDialog.setText(voiceBroadCastBean.getVoiceContent());
                    }
                    voiceBroadcastTextDialog.show();
                }
                break;
            case "pausePlay":
                if (isResume){
                    if (voiceBroadcastTextDialog.isShowing()){
                        voiceBroadcastTextDialog.dismiss();
                    }
                }
                break;
            case "closePlay":  //关闭播报
                if (isResume){
                    if (voiceBroadcastTextDialog.isShowing()){
                        voiceBroadcastTextDialog.dismiss();
                    }
                }
                break;
            case "resterPlayResp":
                if (isResume){
                    // This case shows the stored broadcast bean's text, not the incoming event's.
                    voiceBroadcastTextDialog.setText(mVoiceBroadCaseBean.getVoiceContent());
                    voiceBroadcastTextDialog.show();
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IdentityMessage bean) {
        showIdentityDialog();
    }




    /**
     * Closes any dialog still showing when the invitation is cancelled.
     */
    @Override
    public void onMeetInviteCancel(@Nullable CNotifyInviteUserCancelJoinMeeting cNotifyInviteUserCancelJoinMeeting, long lSenderID) {
        if (getSafeDialog() != null) {
            hideDialog();
        }
    }


    private void sendMeetingInvite() {
    }





    @Override
    public void onLocalFaceAlarm(SdpMsgFRAlarmNotify info) {
    }

    @Override
    public void onServerFaceAlarm(CServerNotifyAlarmInfo info) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RestoreActivity restoreActivity) {
    }

}
