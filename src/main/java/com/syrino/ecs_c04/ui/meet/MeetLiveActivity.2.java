package com.syrino.ecs_c04.ui.meet;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.model.LogoutResponse;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrailService;
import com.syrino.ecs_c04.service.CaptureService;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.identify.IdentifyFaceActivity;
import com.syrino.ecs_c04.ui.identify.IdentifyIdCardActivity;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04.util.ECSUtils;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class MeetLiveActivity extends Activity
        implements SdpUITask.SdpUIListener,

        MessageObserver, GestureDetectorLayout.OnGestureListener, View.OnClickListener,
        PlayerSession.LivePlayerCallback {
    //视频区域参数
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;

    private int mCurrentPage = 0;

    //视频区域界面参数
    private boolean mLandscape = false;
    private boolean mHideBars = false;
    private boolean hideOnly = false;

    //放大显示的视频窗口序号
    private int mZoomVideoIdx = -1;

    //是否已经授予VIEW 上层显示
    private boolean mCanDrawOverlay = false;
    private boolean mWaitResult = false;
    private long mHideTick = 0;

    //视频流并发播放器
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();

    public int nMeetID = 0;
    public String strMeetDomainCode;
    private SdpUITask mSdpUITask;

    //会议是否自己创建状态
    boolean isMeetStarter;
    private MeetChatDialog meetChatDialog;
    private MeetControlDialog meetControlDialog;

    private ChooseDialog mChooseDialog = null;

    //屏幕共享录屏设备
    private MediaProjectionManager mProjectionManager;
    private MediaProjection mProjection;
    /**
     * 语音识别
     */
    private RecordWordsDialog recordWordsDialog;
    /**
     * 语音播报
     */
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("FXT", "MeetLiveActivity onStart");
        HYClient.getHYPlayer().onPlayFront();

        // Skip the rejoin work while a started activity's result is pending, or when the activity
        // reappears within 100 ms of hide(). Either case would otherwise stop sharing or reset the
        // camera on a restart that the user did not cause.
        if (mWaitResult || System.currentTimeMillis() - mHideTick <= 100) {
            return;
        }

        CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq req = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID,
                strMeetDomainCode);
        // Returning to the foreground while sharing the screen ends the share. Capture switches
        // back to the camera, and the camera is on only when it is neither force-closed nor closed
        // by the user.
        if (isSharingScreen()) {
            Log.d("FXT", "onStart isSharingScreen");
            HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig().copy();
            config.setEnableProjection(false);
            config.setMediaProjection(null);
            config.setMobileDeviceInfoReq(req);
            HYClient.getHYCapture().switchCaptureConfig(config);

            enableFloatingService(false);
            sendDesktopSharerReq(false, true); // 停止屏幕共享
            mProjection = null;
            enableCamera(!isForceCameraClose && !isCloseVideo, false);
            notifyCameraState(!isForceCameraClose && !isCloseVideo);
            if (mCurrentPage == 0) {
                updateFrontPageLayout(mLandscape);
            } else {
                updatePreviewOverlay(mHideBars);
            }
            // The main stream of the zoomed window is asked for only after the layout above has
            // been rebuilt. Starting it earlier would target a window that is still being reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟0.5秒播放放大窗口的主码流
                    if (mZoomVideoIdx != -1) {
                        // Grid pages start at 1, and page 0 is the front layout. With 4 windows
                        // per page, page 2 and zoomed window 1 give index (2-1)*4+1 = 5.
                        int index = (mCurrentPage - 1) * mVideoMaxCount + mZoomVideoIdx;
                        PlayerSession session = mPlayerMap.get(getGlobalUserId(getUserInfo(index)));
                        if (session != null) {
                            // This gives back the window slot on the current page, for example 5 %
                            // 4 = 1, which equals mZoomVideoIdx while that stays below
                            // mVideoMaxCount.
                            int videoId = index % mVideoMaxCount;
                            session.startPlay(videoId, 0); // 主码流
                            Logger.debug("AHT", "onWindowClick()) 播放主码流 videoId " + videoId);
                        }
                    }
                }
            }, 500);
        } else {
            HYClient.getHYCapture().setCaptureVideoOn(!isCloseVideo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("FXT", "MeetLiveActivity onDestroy Start");
        if (inviteDialog != null) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
        // Teardown stops orientation detection, the loud speaker and all players before the camera
        // mode is reset to portrait.
        enableScreenOrientationDetect(false);
        enableLoudSpeaker(false);
        stopAll();
        // While the screen is being shared, video capture is left on so the share is not cut by
        // this teardown.
        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
        HYClient.getHYCapture().setCameraConferenceMode(HYCapture.CameraConferenceMode.PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        MessageReceiver.get().unSubscribe(this);
        destruct();

        // releaseInstance() exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            releaseInstance();
        }
        // The playback service is closed by delivering a "close" message through startService, not
        // by stopping it.
        Intent intent = new Intent(this, PlayCourtService.class);
        intent.putExtra("msg", "close");
        startService(intent);
        stopService(new Intent(this, CaptureService.class));
        // Dialog references are dropped so the destroyed activity is not kept alive through them.
        mChooseDialog = null;
        meetChatDialog = null;
        recordWordsDialog = null;
        meetControlDialog = null;
        voiceBroadcastTextDialog = null;
        Logger.debug("FXT", "MeetLiveActivity onDestroy End");
    }

    /**
     * Exits the SDP UI task once. Later calls do nothing because the field is cleared.
     */
    protected void destruct() {
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;
        }
    }

    @Override
    public void finish() {
        if (mChooseDialog != null) {
            mChooseDialog.dismiss();
        }
        // When hideOnly is set by hide(), the task only goes to the background, so the meeting
        // keeps running. The flag is cleared afterwards, so the next plain finish() really
        // finishes.
        if (hideOnly) {
            moveTaskToBack(true);
        } else {
            super.finish();
        }
        hideOnly = false;
    }

    protected void hide() {
        hideOnly = true;
        // onStart compares against this tick to tell a quick restart after hiding apart from a
        // real return.
        mHideTick = System.currentTimeMillis();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FXT", "resultCode:" + resultCode + " requestCode:" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes: 1000 invite, 1001 screen share permission, 1 take photo, 2 pick
            // photo. File selection (6001) reports its own result code, 6002.
            if (requestCode == 1000) {//邀请结果
                sendMeetingInvite();
            } else if (requestCode == 1001) { //共享屏幕
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The projection obtained here is used by the sharer request that follows.
                    mProjection =
                            mProjectionManager.getMediaProjection(resultCode, data);
                }
                sendDesktopSharerReq(true, true); // 开始屏幕共享
            } else if (resultCode == 1234) {
                mCanDrawOverlay = canDrawOverlayViews(this);
                showToast("CanDrawOverlay: " + mCanDrawOverlay);
            } else if (requestCode == 1) {//拍照
                if (meetChatDialog != null) {
                    meetChatDialog.sendTakePhoto();
                }
            } else if (requestCode == 2) {//选照片
                if (meetChatDialog != null && data != null) {
                    // Only the first selected photo is sent.
                    List<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    String picturePath = ECSUtils.INSTANCE.uriToStringPath(resultPhotos.get(0).uri);
                    meetChatDialog.sendChoosedPicture(picturePath);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1001) { //共享屏幕
                // A refused share permission must not leave a projection from an earlier share.
                mProjection = null;
                showToast("您未授权，共享屏幕失败");
            }
        } else if (resultCode == 6002 && requestCode == 6001) {
            //选中的文件
            String stringExtra = data.getStringExtra("path");
            Log.d("FXT", "已选择文件path:" + stringExtra);
            File file = new File(stringExtra);
            meetChatDialog.uploadFile(file);
        }
        // Cleared for every result, including unhandled codes, so onStart runs normally again.
        mWaitResult = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted = true;
        // One denied entry is enough to warn. An empty result array, which happens when the
        // request is interrupted, counts as granted and shows no toast.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            showToast("您没有授予相机或麦克风权限，将影响正常庭审");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablets keep their layout on rotation. While speech recognition is showing, the layout
        // is left untouched.
        if (AppUtils.isTabletDevice(this)) {
            return;
        }
        if (recordWordsDialog != null && recordWordsDialog.isShowing()) {
            return;
        }
        hidePopupMenu();
        int orientation = newConfig.orientation;
        boolean landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateLayout(landscape, mCurrentPage, false);
        // Landscape capture is set to the opposite side of the screen's landscape. Orientations
        // not listed leave the capture orientation unchanged.
        switch (AppUtils.getDeviceOrientation()) {
            case SCREEN_ORIENTATION_LANDSCAPELEFT:
                Log.d("FXT", "屏幕左横屏，采集右横屏");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT);
                break;
            case SCREEN_ORIENTATION_LANDSCAPERIGHT:
                Log.d("FXT", "屏幕右横屏，采集左横屏");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT);
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                Log.d("FXT", "采集纵向");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN:
                Log.d("FXT", "采集纵向反");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN);
                break;
        }
        if (meetChatDialog != null) {
            meetChatDialog.setScreenOrientation(newConfig.orientation);
        }
    }

    @Override
    public void onBackPressed() {
        showExitWarning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) { //Home
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestDrawOverLays() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // Set before launching so that onStart ignores the restart caused by returning from
            // the settings screen. onActivityResult clears it.
            mWaitResult = true;
            startActivityForResult(intent, 1234);
        }
    }

    @SuppressLint("NewApi")
    public static boolean canDrawOverlayViews(Context context) {
        // Below M, the overlay permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Some devices lack the framework method despite reporting M or higher, so the app-ops
        // check is used instead.
        try {
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            return canDrawOverlaysUsingReflection(context);
        }
    }

    public static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            // Reflective call to checkOp(op, uid, package). Any failure, including a missing
            // method or a security error, ends in the false below.
            Method dispatchMethod = clazz.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Integer) dispatchMethod.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()});
            return AppOpsManager.MODE_ALLOWED == mode;

        } catch (Exception e) {

        }
        return false;
    }

    private ChooseDialog inviteDialog;

    private void showExitWarning() {
        ChooseDialog dialog = getSafeDialog();
        // The dialog instance is shared by all prompts, so an open prompt is dismissed before it
        // is reconfigured.
        if (dialog.isShowing()) {
            Logger.err("FXT", "showExitWarning() 11 isShowing, then dismiss.");
            dialog.dismiss();
        }
        dialog.setMessageText(isMeetStarter ? "是否关闭？" : "是否退出？");
        dialog.setConfirmText("临时退出");
        // For the meeting starter, the cancel button closes the hearing (quitMeeting(true)). For
        // everyone else it only hides the dialog. Confirm is always a temporary exit.
        dialog.setCancelText(isMeetStarter ? "闭庭" : "取消");
        dialog.setCancelTextColor(isMeetStarter ?
                getResources().getColor(R.color.red) : getResources().getColor(R.color.black333));
        dialog.setConfirmTextColor(isMeetStarter ?
                getResources().getColor(R.color.black333) : getResources().getColor(R.color.red));

        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitMeeting(false);
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMeetStarter) {
                    quitMeeting(isMeetStarter);
                } else {
                    hideDialog();
                }
            }
        });
        // Showing a dialog on a finishing activity can throw a bad-token error.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showIdentityDialog() {
        ChooseDialog dialog = getSafeDialog();
        if (dialog.isShowing()) {
            Logger.err("FXT", "showExitWarning() 11 isShowing, then dismiss.");
            dialog.dismiss();
        }
        dialog.setMessageText("请身份认证后再进入庭审");
        dialog.setConfirmText("去认证");
        dialog.setCancelButtonVisibility(View.GONE);
        // Not cancelable, so the only way on is the identification flow.
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The meeting is left before identification starts, so the user rejoins after
                // identifying.
                quitMeeting(false);
                SharedPreferences preferences = getSharedPreferences("ecs_c04", 0);
                String faceUrl = preferences.getString("faceUrl", "");
                // With no stored face URL, identification starts from the ID card. Otherwise it
                // goes straight to face recognition.
                if (faceUrl.isEmpty()) {
                    startActivity(new Intent(MeetLiveActivity.this, IdentifyIdCardActivity.class));
                } else {
                    startActivity(new Intent(MeetLiveActivity.this, IdentifyFaceActivity.class));
                }
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }


    private void showExitWarning(String strMessage) {
        Logger.err("FXT", "showExitWarning() strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
        ChooseDialog dialog = getSafeDialog();
        if (dialog.isShowing()) {
            Logger.err("FXT", "showExitWarning() 22 isShowing, then dismiss.");
            dialog.dismiss();
        }
        // This message blocks the screen until the user exits.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessageText(strMessage);
        dialog.setConfirmText("退出");
        dialog.setCancelButtonVisibility(View.GONE).setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitMeeting(false);
            }
        });
        if (!isFinishing()) {
            dialog.show();
        } else {
            quitMeeting(false);
        }
    }

    private void showTurnOnCameraWarning(final boolean enable) {
        ChooseDialog dialog = getSafeDialog();
        dialog.setMessageText("法官请求打开您的本地摄像头");
        dialog.setConfirmText("允许");
        dialog.setCancelText("拒绝");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCamera(enable, true);
                // The camera was opened by request here, so the user-closed flag follows the
                // requested state.
                isCloseVideo = !enable;
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting re-reports the unchanged camera state so the requester sees that it
                // stays off.
                notifyCameraState(!isForceCameraClose && !isCloseVideo);
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    boolean isForceCameraClose = false;
    boolean isCloseVideo;
    boolean isCloseVoice;
    boolean isMicManual = false;

    private void showTurnOnMicWarning(final boolean enable) {
        Logger.err("FXT", "showTurnOnMicWarning() strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
        ChooseDialog dialog = getSafeDialog();
        dialog.setMessageText("主持人请求打开您的本地麦克风");
        dialog.setConfirmText("打开");
        dialog.setCancelText("忽略");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableMic(enable, true);
                // The mic was switched by the host's request, so it is marked as not set by hand.
                isCloseVoice = !enable;
                isMicManual = false;
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showReLoginWarning(final String strMessage) {
        exitToLogin();
    }

    private void showReJoinMeetingWarning(final String strMessage) {

        ChooseDialog dialog = getSafeDialog();
        // Shown inside try/catch because a failure to display must not crash the activity. The
        // confirm button stops capture and closes.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessageText(TextUtils.isEmpty(strMessage) ? "连接服务器失败，请检查网络后重新加入庭审!" : strMessage);
            dialog.setCancelButtonVisibility(View.GONE).setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HYClient.getHYCapture().stopCapture(null);
                    finish();
                }
            });
            if (!isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * No prompt is shown. The meeting is left with capture stopped, local playback and services
     * are closed, the session is logged out, and the user is sent to login.
     */
    private void showKickOutWarning() {
        HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                        .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                        .setMeetDomainCode(strMeetDomainCode)
                        .setStopCapture(true)
                        .setMeetID(nMeetID),
                null);
        stopAll();
        HYClient.getHYCapture().stopCapture(null);
        enableFloatingService(false);
        Intent intent = new Intent(this, PlayCourtService.class);
        intent.putExtra("msg", "close");
        startService(intent);
        logoutService();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // Clears the existing task so Back cannot return to the meeting.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Fire-and-forget logout with an empty JSON body. Errors and completion are ignored, and only
     * the result is logged.
     */
    void logoutService() {
        RequestBody json = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
        ServiceCreator.INSTANCE.createByRx(TrailService.class).logout(json)
                .compose(ECSUtils.INSTANCE.rxud()).subscribe(new Observer<LogoutResponse>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
            }

            @Override
            public void onNext(@NotNull LogoutResponse t) {
                Logger.debug("MBE", "Logout:" + t.getResult());
            }
            @Override
            public void onError(@NotNull Throwable e) {
            }

            @Override
            public void onComplete() {

            }

        });
    }
}
