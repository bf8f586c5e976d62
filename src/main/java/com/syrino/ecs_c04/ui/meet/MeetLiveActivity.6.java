package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.RaiseMessage;
import com.syrino.ecs_c04.logic.model.eventbus.DialogShowMessage;
import com.syrino.ecs_c04.logic.model.eventbus.FinishMeet;
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage;
import com.syrino.ecs_c04.logic.model.eventbus.SignatureMessage;
import com.syrino.ecs_c04.logic.model.meet.ChatGroupMsgBean;
import com.syrino.ecs_c04.logic.model.meet.ChatMessageBase;
import com.syrino.ecs_c04.logic.model.meet.ChatSingleMsgBean;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._api.ApiTalk;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingMsg;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyTurnOnOffCamera;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Meeting screen that reacts to SDK notifications, meeting and talkback invitations, network and
 * kick-out events, and EventBus messages for chat, hand raising and signatures.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
    GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
  private CNotifyInviteUserJoinMeeting currentMeetingInvite;
  /**
   * Both flags store the closed state, so true means the local camera or microphone is off.
   */
  boolean isCloseVideo;
  boolean isCloseVoice;
  String strInviteUserDomainCode;
  String strInviteUserTokenID;
  /**
   * Together with strMeetDomainCode this identifies the current meeting, and notifications are
   * handled only when both match.
   */
  public int nMeetID = 0;
  public String strMeetDomainCode;
  public String mTrialCode = "";
  boolean isForceMute = false;
  boolean isForceCameraClose = false;
  boolean isMicManual = false;
  private int mCurrentPage = 0;
  private boolean mLandscape = false;
  private boolean mHideBars = false;
  private Handler handlerDialog = new Handler();
  private boolean isQuiting = false;

  @Override
  public void onSdpMessage(SdpMessageBase message, int nFromInstID) {
    int type = message.GetMessageType();
    switch (type) {
      // peer user answered the meeting invitation
      case 54411: {
        CNotifyPeerUserMeetingInfo status = (CNotifyPeerUserMeetingInfo) message;
        // Notifications for other meetings are ignored, and nIsAgree values other than 0 to 3 do
        // nothing.
        if (status.nMeetingID == nMeetID && status.strMeetingDomainCode.equals(strMeetDomainCode)) {
          if (status.nIsAgree == 0) {
            onRefuseMeetActivity(status);
          } else if (status.nIsAgree == 1) {
            onAgreeMeetActivity(status);
          } else if (status.nIsAgree == 2) {
            onNoResponseActivity(status);
          } else if (status.nIsAgree == 3) {
            onUserOfflineActivity(status);
          }
        }
        break;
      }
      // camera turned on/off remotely
      case 55250: {
        CNotifyTurnOnOffCamera status = (CNotifyTurnOnOffCamera) message;
        // A nonzero nCameraAuth asks for the camera on.
        boolean isStartCamera = status.nCameraAuth != 0;
        if (isSharingScreen()) {
          // isCloseVideo stores the inverse, so equal values mean the stored state differs from
          // the request, and only then is it changed.
          if (isCloseVideo == isStartCamera) {
            notifyCameraState(isStartCamera);
            isCloseVideo = !isStartCamera;
          }
        } else {
          Logger.debug("FXT", "法官强制关闭/打开摄像头-- " + isStartCamera+" ,当前摄像头状态-- "+ HYClient.getHYCapture().isCaptureVideoOn());
          // Turning the camera on goes through a warning for the user first, while turning it off
          // is applied at once.
          if (isStartCamera) {
            showTurnOnCameraWarning(isStartCamera);
          } else {
            enableCamera(isStartCamera, true);
            isCloseVideo = !isStartCamera;
            showToast("您已被关闭摄像头");
            // Page 0 redraws the front page layout and any other page redraws the preview overlay,
            // so the icons follow the new state.
            if (mCurrentPage == 0) {
              updateFrontPageLayout(mLandscape);
            } else {
              updatePreviewOverlay(mHideBars);
            }
          }
        }
        break;
      }
      // meeting message, type 1 sets the microphone
      case 55272: {
        // Tablets ignore these microphone messages entirely.
        if (AppUtils.isTabletDevice(this)) {
          break;
        }
        CNotifyMeetingMsg status = (CNotifyMeetingMsg) message;
        if (status.nMsgType == 1) {
          // An nParam of 0 allows speaking and any other value forbids it.
          boolean isAllowSpeak = status.nParam == 0;
          if (isAllowSpeak) {
            // The three checks run in order. The first one leaves isCloseVoice false, so the later
            // two cannot also fire in the same message.
            if (!isForceMute && !isCloseVoice) {
              enableMic(isAllowSpeak, true);
              isCloseVoice = !isAllowSpeak;
            }
            if (!isForceMute && isCloseVoice) {
              // The user closed the microphone by hand, so they are asked before it is reopened.
              if (isMicManual) {
                showTurnOnMicWarning(isAllowSpeak);
              } else {
                enableMic(isAllowSpeak, true);
                isCloseVoice = !isAllowSpeak;
              }
            }
            // A forced mute is lifted regardless of how the microphone was closed, and the manual
            // mark is cleared. If isForceMute is set but the microphone is open, nothing changes.
            if (isForceMute && isCloseVoice) {
              if (isMicManual) {
                enableMic(isAllowSpeak, true);
                isCloseVoice = !isAllowSpeak;
              } else {
                enableMic(isAllowSpeak, true);
                isCloseVoice = !isAllowSpeak;
                showToast("允许发言");
              }
              isMicManual = false;
            }
          } else {
            // A ban always closes the microphone, whatever the force and manual flags are.
            enableMic(isAllowSpeak, true);
            isCloseVoice = !isAllowSpeak;
            showToast("您已被禁止发言");
          }
          if (mCurrentPage == 0) {
            updateFrontPageLayout(mLandscape);
          } else {
            updatePreviewOverlay(mHideBars);
          }
        }
        break;
      }
      // a user raised a hand in the meeting
      case 54497: {
        CNotifyMeetingRaiseInfo status = (CNotifyMeetingRaiseInfo) message;
        if (status.nMeetingID == nMeetID && status.strMeetingDomainCode.equals(strMeetDomainCode)) {
          onUserRaiseOfMeetActivity(status);
        }
        break;
      }
      // audio voice activity of the local session
      case 45070: {
        SdpMsgAudioVadActivityNotify status = (SdpMsgAudioVadActivityNotify) message;
        // Only the local session id, -1, is drawn.
        if (status.m_nSessionId == -1) {
          // Bit 2 marks live video and bit 1 marks live audio. For example, an open camera and
          // open microphone give 3, and a closed camera with an open microphone gives 1.
          int flag = 0;
          if (!isForceCameraClose && !isCloseVideo) {
            flag |= 2;
          }
          if (!isForceMute && !isCloseVoice) {
            flag |= 1;
          }
          // The VAD indicator exists only on pages 0 and 1.
          if (mCurrentPage <= 1) {
            updateAudioVad(
                getmPreviewWindowId(), mHideBars, flag, status.m_nVadActivity
            );
          }
        }
        break;
      }
      default:
        break;
    }
  }

  // 被请求加入会议
  @Override
  public void onMeetInvite(final CNotifyInviteUserJoinMeeting data, final long oid) {
    if (data == null) {
      Logger.err("FXT", "MeetLiveActivity onMeetInvite() data = null !!!!");
      quitMeeting(false);
      return;
    }
    // Only invitations with meeting status 1 are handled, and all others are dropped without a
    // reply.
    if (data.nMeetingStatus != 1) {
      return;
    }
    // While quitting, the invitation is also handed to InviteAlarmActivity with everything needed
    // to answer it there.
    if (isQuiting) {
      Intent intent = new Intent(this, InviteAlarmActivity.class);
      intent.putExtra("strInvitorName", data.strInviteUserName);
      intent.putExtra("mExpectedMediaMode", data.getRequiredMediaMode());
      intent.putExtra("nMeetID", data.nMeetingID);
      intent.putExtra("strMeetingName", data.strMeetingName);
      intent.putExtra("millis", oid);
      intent.putExtra("strMeetDomainCode", data.strMeetingDomainCode);
      intent.putExtra("strInviteUserDomainCode", data.strInviteUserDomainCode);
      intent.putExtra("strInviteUserTokenID", data.strInviteUserTokenID);
      startActivity(intent);
    }
    if (isShowingDialog()) {
      HYClient.getModule(ApiMeet.class).joinMeeting(
          SdkParamsCenter.Meet.JoinMeet()
              .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
              .setMeetID(data.nMeetingID)
              .setMeetDomainCode(data.strMeetingDomainCode),
          null);
      // 如果当前有对话框,则自动拒绝邀请
      return;
    }

    // The pending invitation is kept so a later meeting status event can close this dialog if that
    // meeting ends.
    currentMeetingInvite = data;
    inviteDialog = getSafeDialog();
    inviteDialog
        .setTitleText("邀请")
        .setMessageText(data.strInviteUserName + "邀请你参加" + data.strMeetingName + "，是否接受？")
        .setCancelClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppMessages.get().del(oid);
            HYClient.getModule(ApiMeet.class).joinMeeting(
                SdkParamsCenter.Meet.JoinMeet()
                    .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                    .setMeetID(data.nMeetingID)
                    .setMeetDomainCode(data.strMeetingDomainCode),
                null);
          }
        })
        .setConfirmClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppMessages.get().del(oid);
            // On accept, the current meeting is left first and the new one is entered only from
            // onSuccess. Capture keeps running, and errors stopping it do not abort the quit. On
            // failure the user stays where they are.
            HYClient.getModule(ApiMeet.class).quitMeeting(
                SdkParamsCenter.Meet.QuitMeet()
                    .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                    .setMeetDomainCode(strMeetDomainCode)
                    .setStopCapture(false)
                    .setMeetID(nMeetID),
                new CallbackQuitMeet() {
                  @Override
                  public boolean isContinueOnStopCaptureError(SdkCallback.ErrorInfo errorInfo) {
                    return true;
                  }

                  @Override
                  public void onSuccess(Object o) {
                    changeCurrentMeeting(data);
                  }

                  @Override
                  public void onError(SdkCallback.ErrorInfo errorInfo) {
                    Logger.err("FXT", "onMeetInvite() quitMeeting onError " + errorInfo.toString()
                        + " ,strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID
                    );
                    showToast("加入失败");
                  }
                }
            );
          }
        });
    // Dismissal by any path, including the timeout below, clears both pending invitations, so
    // later status events no longer touch a dialog.
    inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        currentMeetingInvite = null;
        currentTalkInvite = null;
      }
    });
    inviteDialog.show();
    // An unanswered invitation dialog closes itself after 30 seconds.
    handlerDialog.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (inviteDialog != null) {
          inviteDialog.dismiss();
        }
      }
    }, 30000);
    // While the screen is shared the dialog may not be visible, so a toast repeats the invitation.
    if (isSharingScreen()) {
      showToast(data.strInviteUserName + "邀请你参加" + data.strMeetingName);
    }
  }

  // 踢出登录
  @Override
  public void onKickedOut(CNotifyUserKickout data) {
    showToast("你已被踢出登录");
    // While the screen is shared, the floating service is stopped instead of showing the warning
    // dialog.
    if (isSharingScreen()) {
      enableFloatingService(false);
    } else {
      showKickOutWarning();
    }
    // Order: leave the meeting with capture stopped, stop local playback and capture, then tell
    // PlayCourtService to close.
    HYClient.getModule(ApiMeet.class).quitMeeting(
        SdkParamsCenter.Meet.QuitMeet()
            .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
            .setMeetDomainCode(strMeetDomainCode)
            .setStopCapture(true)
            .setMeetID(nMeetID),
        null
    );
    stopAll();
    HYClient.getHYCapture().stopCapture(null);
    Intent intent = new Intent(this, PlayCourtService.class);
    intent.putExtra("msg", "close");
    startService(intent);
  }

  // 网络状态
  @Override
  public void onNetworkStatusChanged(SdkBaseParams.ConnectionStatus status, CQueryUserListRsp.UserInfo info) {
    switch (status) {
      case Disconnected:
        showReLoginWarning("");
        break;
      case Connected:
        if (info != null) {
          // Login is retried only for user states 2, 3 and 4. Other states and a null info do
          // nothing.
          if (info.nState == 2 || info.nState == 3 || info.nState == 4) {
            HYClient.getModule(ApiAuth.class).login(
                SdkParamsCenter.Auth.Login()
                    .setAddress(Repository.INSTANCE.getSieIp(), Repository.INSTANCE.getSiePort())
                    .setUserId(Repository.INSTANCE.getUserCode())
                    .setUserName(Repository.INSTANCE.getUserName()),
                new SdkCallback<CUserRegisterRsp>() {
                  @Override
                  public void onSuccess(CUserRegisterRsp data) {
                    Logger.debug("FXT", "CUserRegisterRsp " + data.strUserTokenID);
                  }

                  @Override
                  public void onError(SdkCallback.ErrorInfo errorInfo) {
                    showReLoginWarning("");
                  }
                }
            );
          }
        }
        break;
      case Connecting:
        showToast("服务器正在重新连接");
        break;
      default:
        break;
    }
  }

  private CNotifyUserJoinTalkback currentTalkInvite;
  private ChooseDialog inviteDialog;

  // 被请求加入对讲
  @Override
  public void onTalkInvite(final CNotifyUserJoinTalkback info, final long oid) {
    // Unlike a meeting invitation, a null talkback invitation is ignored without leaving the
    // meeting.
    if (info == null) {
      return;
    }
    if (isShowingDialog()) {
      HYClient.getModule(ApiTalk.class).joinTalking(
          SdkParamsCenter.Talk.JoinTalk()
              .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
              .setTalkId(info.nTalkbackID)
              .setTalkDomainCode(info.strTalkbackDomainCode),
          null);
      // 如果当前有对话框,则自动拒绝邀请
      return;
    }
    currentTalkInvite = info;
    ChooseDialog dialog = getSafeDialog();
    dialog
        .setTitleText("邀请")
        .setMessageText(info.strFromUserName + "邀请您对讲，要切换到对讲嘛？")
        .setCancelClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppMessages.get().del(oid);
            HYClient.getModule(ApiTalk.class).joinTalking(
                SdkParamsCenter.Talk.JoinTalk()
                    .setAgreeMode(SdkBaseParams.AgreeMode.Refuse)
                    .setTalkId(info.nTalkbackID)
                    .setTalkDomainCode(info.strTalkbackDomainCode),
                null);
          }
        })
        .setConfirmClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppMessages.get().del(oid);
            // Switching to talkback leaves the meeting and stops capture. Nothing else happens on
            // success.
            HYClient.getModule(ApiMeet.class).quitMeeting(
                SdkParamsCenter.Meet.QuitMeet()
                    .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                    .setMeetDomainCode(strMeetDomainCode)
                    .setStopCapture(true)
                    .setMeetID(nMeetID),
                new CallbackQuitMeet() {
                  @Override
                  public boolean isContinueOnStopCaptureError(SdkCallback.ErrorInfo errorInfo) {
                    return true;
                  }

                  @Override
                  public void onSuccess(Object o) {

                  }

                  @Override
                  public void onError(SdkCallback.ErrorInfo errorInfo) {
                    Logger.err("FXT", "onTalkInvite() onError " + errorInfo.toString()
                        + " ,strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
                    showToast("切换对讲失败");
                  }
                }
            );
          }
        });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        currentMeetingInvite = null;
        currentTalkInvite = null;
      }
    });
    dialog.show();
    if (isSharingScreen()) {
      showToast(info.strFromUserName + "邀请您对讲");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CNotifyMeetingStatusInfo event) {
    // Only the dialog of the pending invitation is closed, and only when that same meeting has
    // finished.
    if (currentMeetingInvite == null) {
      return;
    }
    if (event.nMeetingID == currentMeetingInvite.nMeetingID
        && event.isMeetFinished()
        && isShowingDialog()) {
      hideDialog();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(FinishMeet event) {
    Logger.err("FXT", "MeetLiveActivity onEvent() FinishMeet event  庭审结束消息 !!!!");
    quitMeeting(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LogoutMessage event) {
    showToast("你已被踢出登录");
    showKickOutWarning();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CNotifyTalkbackStatusInfo event) {
    if (currentTalkInvite == null) {
      return;
    }
    // Same rule for talkback: close only when the pending talkback has stopped.
    if (event.nTalkbackID == currentTalkInvite.nTalkbackID
        && event.isTalkingStopped()
        && isShowingDialog()) {
      hideDialog();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RaiseMessage event) {
    // Code 1 removes one user's raised hand, and any other code clears them all.
    if (event.code == 1) {
      deleteRaiseUser(event.userId);
    } else {
      clearRaiseUsers();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DialogShowMessage event) {
    // Orientation detection is turned back on for phones only.
    if (!AppUtils.isTabletDevice(this)) {
      enableScreenOrientationDetect(true);
    }
  }

  private ChatMessageBase mCurrentMessage = null;
  private TextView mMessageNotify = null;
  private Handler mHandler = new Handler();

  /**
   * A null message changes nothing on screen. Each shown message schedules its own hide 5 seconds
   * later.
   */
  private void updateMessage(ChatMessageBase message) {
    mCurrentMessage = message;
    if (mCurrentMessage != null) {
      mMessageNotify.setVisibility(View.VISIBLE);
      String from = mCurrentMessage.fromUserName + ": ";
      String all = from + mCurrentMessage.content;
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(all);
      ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#00FFEA"));
      ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
      // The sender prefix and the body get separate colours. For sender "A" and content "hi", "A:
      // " spans 0 to 3 and "hi" spans 3 to 5.
      spannableStringBuilder.setSpan(colorSpan1, 0, from.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.setSpan(colorSpan2, from.length(), all.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      mMessageNotify.setText(spannableStringBuilder);
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (mMessageNotify != null) {
            mMessageNotify.setVisibility(View.GONE);
          }
        }
      }, 5000);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ChatSingleMsgBean message) {
    Logger.debug("FXT", "MeetLiveActivity 接受私聊消息");
    updateMessage(message);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ChatGroupMsgBean message) {
    Logger.debug("FXT", "MeetLiveActivity 接受群聊消息");
    updateMessage(message);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SignatureMessage message) {
    Logger.debug("FXT", "MeetLiveActivity 接收到签名消息");
    Intent intent = new Intent(this, SignatureActivity.class);
    // SINGLE_TOP keeps a repeated signature message from stacking a second SignatureActivity on
    // top of a running one. The meeting id is passed as a string.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("meetingId",String.valueOf(nMeetID));
    intent.putExtra("meetingDomainCode",strMeetDomainCode);
    intent.putExtra("trialCode",mTrialCode);
    startActivity(intent);
  }
}
