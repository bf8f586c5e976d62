package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.MyApplication;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.RaiseMessage;
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse;
import com.syrino.ecs_c04.logic.model.eventbus.RefreshHomeBean;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingDesktopSharer;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * Meeting live screen: camera, microphone and screen-share controls,
 * orientation handling, raised-hand users and meeting quit flow.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
    public String strMeetDomainCode;
    public int nMeetID = 0;
    LinearLayout mBtmBar;
    FrameLayout[] mVideoLayouts;
    boolean isMeetStarter;
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    private MediaProjection mProjection;
    boolean isCloseVideo, isCloseVoice, isForceMute = false;
    boolean isForceCameraClose = false;
    int mPreviewWindowId = 0; 

    private Handler mHandler = new Handler();
    private int mCurrentPage = 0;

    private OrientationEventListener mScreenOrientationEventListener = null;
    public int mLastScreenOrientation = 0;

    private long mLastRotationTick = 0;
    protected int myUserIndx = 0;
    private  ArrayList<String> mRaiseUsers = new ArrayList<>();// 举手用户列表
    private List<TrialPeopleResponse.Result> peopleList = new ArrayList<>();
    private String currentType = "会话";
    private TextureView getPreviewWindow(int id) {
        // Returns null for an id outside mVideoLayouts and for any page past 1. Callers pass the
        // result straight to setPreviewWindow, so in those cases null reaches the capture.
        if (id < 0 || id >= mVideoLayouts.length || mCurrentPage > 1) {
            Logger.debug("FXT", "getPreviewWindow() null winId" + id);
            return null;
        }
        Logger.debug("FXT", "getPreviewWindow() winId " + id);
        return (TextureView) mVideoLayouts[id].findViewById(R.id.texture);
    }

    private void updateBottomIndicators() {
        TextView btn = mBtmBar.findViewById(R.id.btn_video);
        // Draws from the local flags, where a forced close counts the same as a user close.
        // enableCamera and enableMic instead draw after changing the capture itself.
        if (isForceCameraClose || isCloseVideo) {
            btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_disabled, 0, 0);
            btn.setTextColor(getResources().getColor(R.color.red));
            btn.setText(R.string.open_video);
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_enabled, 0, 0);
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setText(R.string.close_video);
        }

        btn = mBtmBar.findViewById(R.id.btn_mic);
        if (isForceMute || isCloseVoice) {
            btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_disabled, 0, 0);
            btn.setTextColor(getResources().getColor(R.color.red));
            btn.setText(R.string.open_mic);
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_enabled, 0, 0);
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setText(R.string.close_mic);
        }
    }

    private void updatePreviewWindow(int nPrevieWinderId) {
        // The preview is moved only while capture is running with video on. Otherwise the call
        // leaves the capture untouched.
        if (HYClient.getHYCapture().isCapturing() && HYClient.getHYCapture().isCaptureVideoOn()) {
            HYClient.getHYCapture().setPreviewWindow(getPreviewWindow(nPrevieWinderId));
        }
    }

    private void enableCamera(boolean enable, boolean notify) {
        // Camera toggles are ignored while the screen is being shared.
        if (isSharingScreen()) return;
        // Runs only on a real state change, so a repeat call neither redraws the button nor
        // notifies the meeting again.
        if (HYClient.getHYCapture().isCaptureVideoOn() != enable) {
            if (enable) {
                // The preview target is set before video is switched on.
                HYClient.getHYCapture().setPreviewWindow(getPreviewWindow(mPreviewWindowId));
            }
            HYClient.getHYCapture().setCaptureVideoOn(enable);
            TextView btn = mBtmBar.findViewById(R.id.btn_video);
            if (enable) {
                btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_enabled, 0, 0);
                btn.setTextColor(getResources().getColor(R.color.white));
                btn.setText(R.string.close_video);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_video_disabled, 0, 0);
                btn.setTextColor(getResources().getColor(R.color.red));
                btn.setText(R.string.open_video);
            }
            if (notify) notifyCameraState(enable);
        }
    }

    private void enableMic(boolean enable, boolean notify) {
        // As with the camera, an unchanged state skips the button update and the notification.
        if (HYClient.getHYCapture().isCaptureAudioOn() != enable) {
            Logger.debug("FXT", "设置麦克风开关：" + enable);
            HYClient.getHYCapture().setCaptureAudioOn(enable);
            TextView btn = mBtmBar.findViewById(R.id.btn_mic);
            if (enable) {
                btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_enabled, 0, 0);
                btn.setTextColor(getResources().getColor(R.color.white));
                btn.setText(R.string.close_mic);
            } else {
                btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mic_disabled, 0, 0);
                btn.setTextColor(getResources().getColor(R.color.red));
                btn.setText(R.string.open_mic);
            }
            if (notify) notifyMicState(enable);
        }
    }

    /**
     * 添加举手
     */
    protected void addRaiseUser(String userId) {
        // Keeps each user at most once, so repeated raise notices do not pile up.
        if (!mRaiseUsers.contains(userId)) {
            mRaiseUsers.add(userId);
        }
    }

    /**
     * 删除举手
     */
    protected void deleteRaiseUser(String userId) {
        // remove(Object) drops the first match. Because addRaiseUser never adds duplicates, that
        // is the only match.
        if (mRaiseUsers.contains(userId)) {
            mRaiseUsers.remove(userId);
        }
    }

    /**
     * 清除举手
     */
    protected void clearRaiseUsers() {
        mRaiseUsers.clear();
    }

    /**
     * 通知会议，麦克风状态
     */
    protected void notifyMicState(boolean isOn) {
        // Before meeting info has arrived, the change is applied locally but never reported to the
        // meeting.
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus paramsUpdateMicStatus = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnMicStatus(isOn ? 1 : 0)
                    .setnCameraStatus(2);
            // Both callbacks are empty, so a failed report leaves the local state and the
            // meeting's view out of step.
            HYClient.getModule(ApiMeet.class).setMeetingUpdateMicStatus(paramsUpdateMicStatus, new SdkCallback<CUpdateMicStatusRsp>() {
                @Override
                public void onSuccess(CUpdateMicStatusRsp cUpdateMicStatusRsp) {

                }

                @Override
                public void onError(ErrorInfo errorInfo) {

                }
            });
        }
    }

    /**
     * 通知会议，摄像头状态
     */
    protected void notifyCameraState(boolean isOn) {
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus paramsUpdateMicStatus = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnCameraStatus(isOn ? 1 : 0)
                    .setnMicStatus(2);
            HYClient.getModule(ApiMeet.class).setMeetingUpdateMicStatus(paramsUpdateMicStatus, new SdkCallback<CUpdateMicStatusRsp>() {
                @Override
                public void onSuccess(CUpdateMicStatusRsp cUpdateMicStatusRsp) {

                }

                @Override
                public void onError(ErrorInfo errorInfo) {

                }
            });
        }
    }

    /**
     * 通知会议，音视频状态
     */
    protected void notifyAudioState(boolean audio) {
        if (mCurrentGetMeetingInfoRsp != null) {
            // This sends 2 in both status fields and does not use the audio argument.
            ParamsUpdateMicStatus paramsUpdateMicStatus = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnCameraStatus(2)
                    .setnMicStatus(2);
            HYClient.getModule(ApiMeet.class).setMeetingUpdateMicStatus(paramsUpdateMicStatus, new SdkCallback<CUpdateMicStatusRsp>() {
                @Override
                public void onSuccess(CUpdateMicStatusRsp cUpdateMicStatusRsp) {

                }

                @Override
                public void onError(ErrorInfo errorInfo) {

                }
            });
        }
    }

    /**
     * 启用悬浮窗
     */
    protected void enableFloatingService(boolean enabled) {
        Intent intent = new Intent(this, FloatingService.class);
        intent.putExtra("action", enabled ? "show" : "hide");
        if (enabled) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    private boolean isRotationLocked() {
        try {
            // ACCELEROMETER_ROTATION is 0 when auto-rotate is off. If the setting cannot be read,
            // the screen is treated as not locked.
            int rotationLokced = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return rotationLokced == 0;
        } catch (Exception error) {
        }
        return false;
    }

    protected void enableScreenOrientationDetect(boolean enabled) {
        // The listener is built once and reused. Later calls only enable or disable it, and
        // disabling before it exists does nothing.
        if (enabled && mScreenOrientationEventListener == null) {
            mScreenOrientationEventListener = new OrientationEventListener(MeetLiveActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
                                                          @Override
                                                          public void onOrientationChanged(int orientation1) {
                                                              // Snaps the sensor angle to the nearest quarter turn
                                                              // and mirrors it. For example, 100 gives (145/90)*90
                                                              // = 90, then 360-90 = 270. 350 gives 395/90*90 =
                                                              // 360, which ends as 0. ORIENTATION_UNKNOWN (-1),
                                                              // sent when the device lies flat, gives 44/90 = 0
                                                              // and so also ends as 0.
                                                              int newOrientation = (360 - (orientation1 + 45) / 90 * 90) % 360;
                                                              // Repeated sensor callbacks at the same snapped
                                                              // angle post nothing, so the delayed checks are
                                                              // scheduled only on a change.
                                                              if (mLastScreenOrientation != newOrientation) {
                                                                  mLastScreenOrientation = newOrientation;
                                                                  mLastRotationTick = System.currentTimeMillis();

                                                                  // apply only once the orientation has been stable for a moment
                                                                  mHandler.postDelayed(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          // Every change stamps mLastRotationTick and posts
                                                                          // its own 550 ms check. A check applies only if no
                                                                          // newer change arrived in the last 500 ms, so under
                                                                          // quick turning the earlier posted checks do nothing
                                                                          // and only the last settled angle is applied.
                                                                          if (System.currentTimeMillis() - mLastRotationTick > 500) {
                                                                              int newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                                                                              // The switch reads the latest field value, not the
                                                                              // angle that posted this runnable.
                                                                              switch (mLastScreenOrientation) {
                                                                                  // 180 and the default case both request portrait and
                                                                                  // leave the capture orientation as it was. Only 90
                                                                                  // and 270 change what the encoder is told.
                                                                                  case 180:
                                                                                      Log.d("FXT","180");
                                                                                      break;
                                                                                  case 90:
                                                                                      Log.d("FXT","90");
                                                                                      HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT);
                                                                                      newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                                                                      break;
                                                                                  case 270:
                                                                                      Log.d("FXT","270");
                                                                                      HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT);
                                                                                      newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                                                                                      break;
                                                                                  default:
                                                                                      Log.d("FXT","default");
                                                                                      break;
                                                                              }
                                                                              setRequestedOrientation(newOrientation);
                                                                          }
                                                                      }
                                                                  }, 550);
                                                              }
                                                          }
                                                      };
        }

        if (mScreenOrientationEventListener != null) {
            if (enabled) {
                mScreenOrientationEventListener.enable();
            } else {
                mScreenOrientationEventListener.disable();
            }
        }
    }

    /**
     * stopAll and finish run right after the request is sent and again in whichever callback
     * fires. Those callbacks therefore run on an activity that is already finishing.
     */
    protected void quitMeeting(boolean isFinish) {
        HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                .setQuitMeetType(isFinish ? SdkBaseParams.QuitMeetType.Finish : SdkBaseParams.QuitMeetType.Quit)
                .setMeetDomainCode(strMeetDomainCode)
                .setStopCapture(true)
                .setMeetID(nMeetID), new CallbackQuitMeet() {
            @Override
            public void onSuccess(Object o) {
                Logger.err("FXT", "quitMeeting() onSuccess " + ",strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
                // The home screen is told to refresh only when the quit succeeded.
                EventBus.getDefault().post(new RefreshHomeBean(""));
                //结束试用会议
                if (isFinish){
                    updateTrialMeet();
                }
                stopAll();
                finish();
            }

            @Override
            public void onError(SdkCallback.ErrorInfo errorInfo) {
                Logger.err("FXT", "quitMeeting() onError " + errorInfo.toString() + " ,strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
                showToast("退出当前"+currentType+"失败");
                stopAll();
                finish();
            }

            @Override
            public boolean isContinueOnStopCaptureError(SdkCallback.ErrorInfo errorInfo) {
                Logger.err("FXT", "quitMeeting() isContinueOnStopCaptureError " + errorInfo.toString() + " ,strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
                showToast("退出当前"+currentType+"失败");
                stopAll();
                finish();
                // Returning false tells the SDK not to carry on with the quit after a capture-stop
                // error. The activity still closes here.
                return false;
            }
        });
        stopAll();
        finish();
    }

    private void onRefuseMeetActivity(CNotifyPeerUserMeetingInfo info) {
        if (isMeetStarter) {
            showToast(info.strToUserName + " 拒绝加入");
        }
    }

    private void onUserOfflineActivity(CNotifyPeerUserMeetingInfo info) {
        if (isMeetStarter) {
        }
    }

    private void onNoResponseActivity(CNotifyPeerUserMeetingInfo info) {
        if (isMeetStarter) {
            showToast(info.strToUserName + " 不响应");
        }
    }

    private void onAgreeMeetActivity(CNotifyPeerUserMeetingInfo info) {
        // The agreement notice about this user is ignored. For other users, a toast appears only
        // when the name matches the trial people list, once for each matching entry.
        if (info.strUserID.equals(HYClient.getSdkOptions().User().getUserId()) &&
                info.strToUserDomainCode.equals(HYClient.getSdkOptions().User().getDomainCode())) {
        } else {
            // strToUserName must be non-null here, or isEmpty throws.
            if (!info.strToUserName.isEmpty()) {
                for (int i = 0; i < peopleList.size(); i++) {
                    TrialPeopleResponse.Result item = peopleList.get(i);
                    if (info.strToUserName.equals(item.getName())) {
                        Log.d("FXT", "同意加入2 userCode:" + item.getName());
                        showToast(info.strToUserName + " 同意加入");
                    }
                }
            }

        }
    }

    /**
     * 用户请求发言
     */
    private void onUserRaiseOfMeetActivity(final CNotifyMeetingRaiseInfo cNotifyMeetingRaiseInfo) {
        // Only the cancel button dismisses this dialog in this method.
        final ChooseDialog dialog = getSafeDialog();
        dialog.setMessageText("用户 " + cNotifyMeetingRaiseInfo.strUserName + " 请求发言，是否同意？");
        dialog.setConfirmText("同意");
        dialog.setCancelText("不同意");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<CMeetingSpeakSetReq.User> mData = new ArrayList<>();
                CMeetingSpeakSetReq.User user1 = new CMeetingSpeakSetReq.User();
                user1.setMode(SdkBaseParams.MuteStatus.UnMute);
                user1.strUserDomainCode = cNotifyMeetingRaiseInfo.strUserDomainCode;
                user1.strUserID = cNotifyMeetingRaiseInfo.strUserID;
                mData.add(user1);
                // Approving a raised hand means unmuting that single user in the current meeting.
                HYClient.getModule(ApiMeet.class).mgrUserSpeaker(
                        SdkParamsCenter.Meet.MgrUsrSpeaker()
                                .setMeetDomainCode(strMeetDomainCode)
                                .setMeetID(nMeetID)
                                .setUsers(mData), new SdkCallback<CMeetingSpeakSetRsp>() {
                            @Override
                            public void onSuccess(CMeetingSpeakSetRsp rsp) {

                                RaiseMessage message = new RaiseMessage();
                                message.code = 1;
                                message.userId = cNotifyMeetingRaiseInfo.strUserID;
                                EventBus.getDefault().post(message);
                                // The user leaves the raised list only after the server accepts
                                // the unmute. After an error the user stays listed.
                                if (mRaiseUsers != null && mRaiseUsers.contains(cNotifyMeetingRaiseInfo.strUserID)) {
                                    mRaiseUsers.remove(cNotifyMeetingRaiseInfo.strUserID);
                                }

                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                Log.d("FXT", "解禁言错误：" + errorInfo.getMessage());
                            }
                        });
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A dialog shown on a finishing activity can throw, so it is skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    protected void showToast(String msg) {
        // Uses the application context so the toast can still appear after this activity finishes,
        // as in the quit flow.
        ToastCompat.makeText(MyApplication.Companion.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private String getGlobalUserId(CGetMeetingInfoRsp.UserInfo u) {
        if (u != null) {
            // Builds the id as "userID@domainCode", for example "1001@d01". A null user gives "".
            return u.strUserID + "@" + u.strUserDomainCode;
        }
        return "";
    }
    /**
     * With canSharing true, this asks to become the desktop sharer. With false, it clears the
     * sharer by sending empty domain and token values.
     */
    private void sendDesktopSharerReq(final boolean canSharing, final boolean isMeetScreenShare) { // 申请共享屏幕
        ParamsSetMeetingDesktopSharer params = new ParamsSetMeetingDesktopSharer();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        if (canSharing) {
            // Starting a share needs this user's token from the meeting info, so it is refused
            // until that info has arrived.
            if (mCurrentGetMeetingInfoRsp == null) {
                showToast("申请共享桌面失败,请稍后再试.");
                return;
            }
            params.strDesktopSharerDomainCode = Repository.INSTANCE.getDomainCode();
            // myUserIndx must be a valid index into listUser, or get throws.
            params.strDesktopSharerTokenID = mCurrentGetMeetingInfoRsp.listUser.get(myUserIndx).strUserTokenID;
            params.nDesktopSharerMainStreamNum = 1;
        } else {
            params.strDesktopSharerDomainCode = "";
            params.strDesktopSharerTokenID = "";
            params.nDesktopSharerMainStreamNum = 1;
        }


        HYClient.getModule(ApiMeet.class).setMeetingDesktopSharer(params, new SdkCallback<CSetMeetingDesktopSharerRsp>() {
            @Override
            public void onSuccess(CSetMeetingDesktopSharerRsp cSetMeetingDesktopSharerRsp) {
                if (canSharing) {
                    // Capture switches only when a projection is held. Without one, a granted
                    // share changes nothing locally.
                    if (mProjection != null) {
                        // Projection frames go through the video capture, so video is switched on
                        // first if it was off.
                        if (!HYClient.getHYCapture().isCaptureVideoOn()) {
                            HYClient.getHYCapture().setCaptureVideoOn(true);
                        }
                        HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig().copy();
                        config.setEnableProjection(true);
                        config.setMediaProjection(mProjection);
                        HYClient.getHYCapture().switchCaptureConfig(config);
                        enableFloatingService(true);
                        hide();
                    }
                } else {
                    // The stop toast appears only when a screen share was actually running.
                    if (isMeetScreenShare) {
                        showToast("已停止屏幕共享");
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug("FXT", "申请屏幕共享失败" + errorInfo.toString());
                showToast("申请屏幕共享失败");
            }
        });
    }

}
