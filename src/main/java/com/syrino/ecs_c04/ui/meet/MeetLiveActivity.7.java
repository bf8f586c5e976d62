package com.syrino.ecs_c04.ui.meet;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse;
import com.syrino.ecs_c04.logic.model.eventbus.FinishMainMessage;
import com.syrino.ecs_c04.logic.model.eventbus.MeetingFinishBean;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Use for Multi Meeting
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {

    boolean isMeetStarter;
    public int nMeetID = 0;
    public String strMeetDomainCode;
    int mPreviewWindowId = 0;


    SdkBaseParams.MediaMode mMediaMode;
    String strInviteUserTokenID;
    String strInviteUserDomainCode;


    private Handler mHandler = new Handler();


    private int mCurrentPage = 0;
    private int mUserCount = 1;
    protected String mDesktopSharer = "";
    protected String mKeynoteSpeaker = "";

    RelativeLayout mTopBar;

    boolean isCloseVideo;
    boolean isCloseVoice;

    protected String mMyUserId;
    protected int myUserIndx = 0;
    /**
     * Keyed by user. Cleared when switching meetings, after stopAll.
     */
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    private MediaProjection mProjection;
    private PlayerSession shareDesktopPlayer = null;
    private List<TrialPeopleResponse.Result> peopleList=new ArrayList<>();
    private boolean isQuiting=false;
    /**
     * Holds the last join-mode-2 user ID seen in a status or info update.
     */
    private String noCaptureUserId="";
    private HYCapture.CaptureOrientation mCaptureOrientation= HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;
    private void changeCurrentMeeting(CNotifyInviteUserJoinMeeting userJoinMeeting) {
        Logger.debug("FXT","MeetLiveActivity changeCurrentMeet");
        // Tablets always act as meeting starter, whatever the invite says.
        if (AppUtils.isTabletDevice(this)){
            isMeetStarter=true;
        } else {
            isMeetStarter = userJoinMeeting.isSelfMeetCreator();
        }
        strMeetDomainCode = userJoinMeeting.strMeetingDomainCode;
        nMeetID = userJoinMeeting.nMeetingID;
        mMediaMode = userJoinMeeting.getRequiredMediaMode();

        // Per-meeting state is reset so the new meeting starts with video and voice on and a
        // single-user layout.
        isCloseVideo = false;
        isCloseVoice = false;
        mUserCount = 1;
        if (mTopBar != null) {
            ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_title)).setText(String.valueOf(nMeetID));
        }

        // Players of the previous meeting are stopped before the map is cleared, since clearing
        // first would lose the references needed to stop them.
        stopAll();

        getTrialCode();

        mPlayerMap.clear();
        updateUserLayouts(mUserCount, true);

        // The join runs last, after the layout has been reset for one user, so the preview window
        // it requests belongs to the new layout.
        joinMeeting();
    }

    /**
     * This word is prefixed to the not-found and not-in-meeting error messages.
     */
    private String currentType="会话";
    public void joinMeeting() {

        Logger.debug("FXT","MeetLiveActivity isCloseVideo:"+isCloseVideo);
        updateBottomIndicators();
        HYClient.getModule(ApiMeet.class)
                .joinMeetingMultiPlay(SdkParamsCenter.Meet.JoinMeetMultiPlay()
                        .setAgreeMode(SdkBaseParams.AgreeMode.Agree)
                        .setIsAutoStopCapture(true)
                        .setMediaMode(mMediaMode)
                        .setMeetID(nMeetID)
                        .setCameraIndex(HYCapture.Camera.Foreground)
                        .setMeetDomainCode(strMeetDomainCode)
                        .setStrInviteUserDomainCode(strInviteUserDomainCode)
                        .setStrInviteUserTokenID(strInviteUserTokenID)
                        .setMeetScreen(SdkBaseParams.MeetScreen.Single)
                        .setnIsOnlyAudio(isCloseVideo ? 1 : 0)
                        .setCaptureOrientation(mCaptureOrientation)
                        .setCapturePreview(isCloseVideo ? null : getPreviewWindow(mPreviewWindowId))
                        .setCaptureVideoScaleType(SdkBaseParams.VideoScaleType.ASPECT_FIT),
                        new CallbackJoinMeet() {
                            @Override
                            public void onAgreeMeet(final CNotifyPeerUserMeetingInfo data) {
                                Logger.err("FXT","MeetLiveActivity onAgreeMeet");
                                if (isFinishing()) {
                                    return;
                                }
                                //自己
                                if (data.strToUserName.equals(Repository.INSTANCE.getUserName())){
                                    return;
                                }
                                if (!data.strToUserName.isEmpty()){
                                    // A toast is shown once for each matching entry in peopleList.
                                    // Duplicate names give repeated toasts, and names not in the
                                    // list give none.
                                    for(TrialPeopleResponse.Result people : peopleList){
                                        if (data.strToUserName.equals(people.getName())){
                                            Log.d("FXT","同意加入1"+" userCode:"+people.getName());
                                            showToast(data.strToUserName+" 同意加入");
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onRefuseMeet(final CNotifyPeerUserMeetingInfo data) {
                                Logger.err("FXT","MeetLiveActivity onRefuseMeet...");
                                if (isFinishing()) {
                                    return;
                                }
                                showToast(data.strToUserName+" 拒绝加入");
                            }

                            @Override
                            public void onNoResponse(CNotifyPeerUserMeetingInfo s) {
                                Logger.err("FXT","MeetLiveActivity onNoResponse...");
                                if (isFinishing()) {
                                    return;
                                }

                                showToast(s.strToUserName+" 无响应");
                            }

                            @Override
                            public void onUserOffline(CNotifyPeerUserMeetingInfo s) {
                                Logger.err("FXT","MeetLiveActivity onUserOffline...");
                                if (isFinishing()) {
                                    return;
                                }

                                showToast(s.strToUserName+" 不在线");
                            }



                            @Override
                            public void onRepeatInvitation(CNotifyPeerUserMeetingInfo s) {
                                Logger.err("FXT","MeetLiveActivity onRepeatInvitation...");
                                if (isFinishing()) {
                                    return;
                                }

                                showToast(s.strToUserName+" 重复邀请");
                            }

                        
                            @Override
                            public void onMeetStatusChanged(final CNotifyMeetingStatusInfo data) {
                                Logger.err("FXT","MeetLiveActivity onMeetStatusChanged...");
                                // A null status is ignored.
                                if (isFinishing() || data == null) return;
                                if (data.isMeetFinished()) {
                                    Logger.err("FXT", "MeetLiveActivity Meet Has Finished...");
                                    showToast("已结束");

                                    if (isSharingScreen()) {
                                        enableFloatingService(false);
                                    }
                                    // The finish event is posted after finish(), so listeners get
                                    // it while this activity is already closing.
                                    finish();
                                    EventBus.getDefault().post(new MeetingFinishBean());
                                } else {

                                    // drop join-mode-2 users unless they are the current desktop sharer
                                    for (int i = 0; i < data.lstMeetingUser.size(); i++) {

                                        // Users with join mode 2 are dropped from the status list
                                        // unless they are the current desktop sharer. When no one
                                        // is sharing, every such user is dropped and the share
                                        // player is stopped.
                                        if (data.lstMeetingUser.get(i).nJoinMode == 2) {
                                            // This is recorded before the removal check, so it
                                            // holds the last join-mode-2 user seen, whether or not
                                            // that user was kept.
                                            noCaptureUserId = data.lstMeetingUser.get(i).strUserID;
                                            if (!data.strDesktopSharerUserID.isEmpty()) {
                                                if (!data.strDesktopSharerUserID.equals(data.lstMeetingUser.get(i).strUserID)) {
                                                    if (null != shareDesktopPlayer) {
                                                        shareDesktopPlayer.stopPlay();
                                                    }
                                                    data.lstMeetingUser.remove(i);
                                                }
                                            } else {
                                                if (null != shareDesktopPlayer) {
                                                    shareDesktopPlayer.stopPlay();
                                                }
                                                data.lstMeetingUser.remove(i);
                                            }
                                        }

                                    }

                                    int lastIndex = myUserIndx;
                                    Log.d("FXT","状态变化onMeetStatusChanged：桌面分享num:"+data.nDesktopSharerMainStreamNum);
                                    Logger.debug("AHT","onMeetStatusChanged info.nDesktopSharerMainStreamNum "+data.nDesktopSharerMainStreamNum);
                                    // When nDesktopSharerMainStreamNum equals 2, one extra layout
                                    // slot is added on top of what updateMeetingInfo returns. For
                                    // example, 3 becomes 4.
                                    int count = data.nDesktopSharerMainStreamNum==2? updateMeetingInfo(null, data)+1
                                            : updateMeetingInfo(null, data);
                                    // The layout is forced to rebuild only while on page 0 and
                                    // only when updateMeetingInfo moved our own index. For
                                    // example, myUserIndx going from 0 to 1 forces it; the same
                                    // index does not.
                                    boolean forceUpdate = mCurrentPage == 0 && lastIndex != myUserIndx;
                                    Logger.debug("AHT","onMeetStatusChanged forceUpdate :"+forceUpdate);
                                    updateUserLayouts(count, forceUpdate);
                                    // If the layout is still sized for a single user but the
                                    // filtered list holds more than one, advance a page so the
                                    // other users' windows get shown.
                                    if (mUserCount == 1 && data.lstMeetingUser.size() > 1) {
                                        updatePage(mCurrentPage + 1, false);
                                    }
                                    updateWindows();

                                }
                            }

                            @Override
                            public void onKickedFromMeet(CNotifyKickUserMeeting data) {
                                Logger.err("FXT","MeetLiveActivity onKickedFromMeet...");
                                if (isFinishing()) {
                                    return;
                                }
                                // The quitting flag is set before any teardown begins.
                                isQuiting=true;
                                EventBus.getDefault().post(new MeetingFinishBean());
                                showToast("你被踢出了");
                                // Sharing is stopped when either a projection is active or we are
                                // listed as the desktop sharer. The projection is then dropped.
                                if (isSharingScreen() || mMyUserId.equals(mDesktopSharer)) {
                                    Logger.err("FXT","MeetLiveActivity onKickedFromMeet...你被踢出了,正在共享,应该立即停止,并退出");
                                    enableFloatingService(false);
                                    sendDesktopSharerReq(false,false);
                                    mProjection = null;
                                }

                                Logger.err("FXT","MeetLiveActivity onKickedFromMeet... 11 ");
                                // The quit request passes a null callback, so its result is not
                                // awaited before local teardown continues.
                                HYClient.getModule(ApiMeet.class)
                                        .quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                                                        .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                                                        .setMeetDomainCode(strMeetDomainCode)
                                                        .setStopCapture(true)
                                                        .setMeetID(nMeetID)
                                                ,
                                                null);
                                stopAll();
                                HYClient.getHYCapture().stopCapture(null);
                                // The court playback service is told to close through the "msg"
                                // extra.
                                Intent playCourt=new Intent(MeetLiveActivity.this, PlayCourtService.class);
                                playCourt.putExtra("msg","close");
                                startService(playCourt);
                                // finish() is deferred by 500 ms instead of being called directly
                                // after teardown.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },500);
                            }


                            @Override
                            public void onUserRaiseOfMeet(CNotifyMeetingRaiseInfo data) {
                                Logger.debug("FXT","MeetLiveActivity onUserRaiseOfMeet");
                            }

                            @Override
                            public void onVideoLimiteMeet(CNotifyMeetingPushVideo p) {
                                Logger.debug("FXT","MeetLiveActivity onVideoLimiteMeet");
                            }

                            @Override
                            public void onCaptureStatusChanged(SdpMessageBase base) {
                                Logger.debug("FXT","MeetLiveActivity CaptureStatusChanged");
                            }

                            @Override
                            public void onMeetFinished() {
                                Logger.debug("FXT","MeetLiveActivity onMeetFinished");
                            }

                            @Override
                            public void onReceiverWhiteboardStatus(CNotifyWhiteboardStatus status) {
                                Logger.debug("FXT","MeetLiveActivity onReceiverWhiteboardStatus");
                            }

                            @Override
                            public void onMeetRefresh(CNotifyResetUserMedia mediaData) {
                            }

                            @Override
                            public void onAfterSuccess(CGetMeetingInfoRsp userData) {
                                Logger.err("FXT",  "MeetLiveActivity onAfterSuccess... "+userData.listUser.size());

                                // This applies the same join-mode-2 filtering as the status
                                // handler, but here no player is stopped.
                                for (int i=0;i<userData.listUser.size();i++){
                                    if (userData.listUser.get(i).nJoinMode == 2) {
                                        noCaptureUserId = userData.listUser.get(i).strUserID;
                                        if (!userData.strDesktopSharerUserID.isEmpty()) {
                                            if (!userData.strDesktopSharerUserID.equals(userData.listUser.get(i).strUserID)) {
                                                userData.listUser.remove(i);
                                            }
                                        } else {
                                            userData.listUser.remove(i);
                                        }
                                    }
                                }
                                // Tablets are always treated as the meeting starter. Other devices
                                // are the starter only when the main user ID equals our own user
                                // code as a string.
                                if (AppUtils.isTabletDevice(MeetLiveActivity.this)){
                                    isMeetStarter=true;
                                }else {
                                    isMeetStarter = userData.strMainUserID.equals(String.valueOf(Repository.INSTANCE.getUserCode()));
                                }

                                // This is the same rule as the status handler: when
                                // nDesktopSharerMainStreamNum is 2, one extra slot is reserved.
                                int count = userData.nDesktopSharerMainStreamNum == 2 ? updateMeetingInfo(userData, null)+1
                                        : updateMeetingInfo(userData, null);
                                updateUserLayouts(count, false);
                                updatePage(mCurrentPage + 1, false);
                                updateWindows();
                                // Once the windows exist, the mic and camera indicators are synced
                                // to the real capture state instead of the isCloseVoice and
                                // isCloseVideo flags.
                                notifyMicState(HYClient.getHYCapture().isCaptureAudioOn());
                                notifyCameraState(HYClient.getHYCapture().isCaptureVideoOn());

                            }


                            @Override
                            public void onSuccess(CJoinMeetingRsp rsp) {
                                Logger.err("FXT","MeetLiveActivity onSuccess...");
                                showToast("成功进入");
                                enableCamera(!isCloseVideo,true);
                            }

                            @Override
                            public void onError(SdkCallback.ErrorInfo error) {
                                Logger.err("FXT","MeetLiveActivity onError...>>> "+error.toString());
                                // Capture is stopped before the isFinishing check, so it runs even
                                // when the activity is already closing.
                                HYClient.getHYCapture().stopCapture(null);
                                if (isFinishing()) {
                                    return;
                                }
                                int errorCode = error.getCode();
                                int messageCode = error.getRespMessageId();
                                // There is no return here, so a re-login warning can be followed
                                // by one of the warnings below for the same error.
                                if (errorCode == -501 || messageCode == -1) {
                                    showReLoginWarning("登录失效，请重新登录");
                                }
                                // A locked meeting returns early. This skips the later 54409
                                // branch that would otherwise toast and finish the activity.
                                if (errorCode == 1720510015&&messageCode==54409) {
                                    showReJoinMeetingWarning("抱歉，已被锁定，请联系主持人");
                                    return;
                                }else if (errorCode == 1720310003&&messageCode==54409){
                                    showReJoinMeetingWarning(currentType+"不存在");
                                }else if (errorCode==54409||messageCode==54409){
                                    showReJoinMeetingWarning("加入失败");
                                }
                                if (errorCode==54455||messageCode==54455){
                                    showReJoinMeetingWarning("获取信息失败，请重新加入");
                                }
                                if (errorCode==-1||messageCode==45013){
                                    showReJoinMeetingWarning("视频采集失败，请重新加入");
                                }
                                if (errorCode==-200||messageCode==-200){
                                    showReJoinMeetingWarning("加入超时，请重新加入");
                                }
                                if (errorCode == 1720200007||messageCode==54211) {
                                    showReLoginWarning("您已掉线，请重新登录");
                                }
                                if (errorCode == 1720410017||messageCode==55270){
                                    showExitWarning("您不在"+currentType+"中，或已经掉线");
                                }
                                // Any messageCode of 54409 also lands here. The join-failure
                                // warnings above are therefore followed by a toast, stopAll and
                                // finish, except in the locked case.
                                if (errorCode==1720310003||messageCode==54409){
                                    showToast(currentType+"不存在，或已结束");
                                    stopAll();
                                    finish();
                                }
                            }

                        });
    }

    /**
     * This follows the same teardown as the kick handler. It additionally posts FinishMainMessage
     * and, after 500 ms, opens LoginActivity before finishing.
     */
    private void exitToLogin() {
        if (isFinishing()) {
            return;
        }
        EventBus.getDefault().post(new MeetingFinishBean());
        showToast("你被踢出了");
        if (isSharingScreen() || mMyUserId.equals(mDesktopSharer)) {
            Logger.err("FXT","MeetLiveActivity onKickedFromMeet...你被踢出了,正在共享,应该立即停止,并退出");
            enableFloatingService(false);
            sendDesktopSharerReq(false,false);
            mProjection = null;
        }

        Logger.err("FXT","MeetLiveActivity onKickedFromMeet... 11 ");
        HYClient.getModule(ApiMeet.class)
                .quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                                .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                                .setMeetDomainCode(strMeetDomainCode)
                                .setStopCapture(true)
                                .setMeetID(nMeetID)
                        ,
                        null);
        stopAll();
        HYClient.getHYCapture().stopCapture(null);
        Intent playCourt=new Intent(MeetLiveActivity.this, PlayCourtService.class);
        playCourt.putExtra("msg","close");
        startService(playCourt);
        // This is posted before the login screen is started.
        EventBus.getDefault().post(new FinishMainMessage());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MeetLiveActivity.this, LoginActivity.class);
                // setFlags replaces any earlier flags, so CLEAR_TASK must come first and
                // SINGLE_TOP is added after it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        },500);

    }

    /**
     * The raise-hand request targets the meeting held in nMeetID and strMeetDomainCode. The result
     * is reported only by toast.
     */
    private void handup(){
        HYClient.getModule(ApiMeet.class)
                .raiseHandsInMeeting(SdkParamsCenter.Meet.UserRaise()
                        .setStrMeetingDomainCode(strMeetDomainCode)
                        .setnMeetingID(nMeetID), new SdkCallback<CMeetingUserRaiseRsp>() {
                    @Override
                    public void onSuccess(CMeetingUserRaiseRsp cMeetingUserRaiseRsp) {
                        showToast("举手成功");
                    }

                    @Override
                    public void onError(SdkCallback.ErrorInfo error) {
                        Log.d("AHT","举手失败："+error.getMessage());
                        showToast("举手失败");
                    }
                });
    }




    /**
     * Returns our own user index, not the mPreviewWindowId field.
     */
    private int getmPreviewWindowId() {
        return myUserIndx;
    }

    private int getCornerVideoId() {
        // Returns 1 unless both a desktop sharer and a keynote speaker are set and our own index
        // is 2, in which case it returns 2. For example, with both set and myUserIndx 0 it returns
        // 1; with either one empty it always returns 1.
        return mDesktopSharer.isEmpty() || mKeynoteSpeaker.isEmpty() ? 1 : myUserIndx == 2 ? 2 : 1;
    }


}
