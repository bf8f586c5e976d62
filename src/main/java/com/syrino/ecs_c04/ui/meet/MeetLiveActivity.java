package com.syrino.ecs_c04.ui.meet;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.syrino.cmf.audiomanager.AppAudioManager;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.logic.model.TrialAllPeopleBean;
import com.syrino.ecs_c04.logic.model.TrialPeopleBean;
import com.syrino.ecs_c04.logic.model.TrialPeopleResponse;
import com.syrino.ecs_c04.logic.model.VoiceBroadCastBean;
import com.syrino.ecs_c04.logic.model.meet.ChatMessageBase;
import com.syrino.ecs_c04.service.CaptureService;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.ui.meet.view.RelativePopupWindow;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04.view.dialog.VoiceBroadcastTextDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._api.ApiMeet;
import com.syrino.sdk.sdkabi._params.SdkBaseParams;
import com.syrino.sdk.sdkabi._params.SdkParamsCenter;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting;
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver, GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
    static final int RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR      =1720310003;
    static final int RET_MBE_SERVICE_MEETING_LOCKED_BY_HOST      =1720510015;
    static final int RET_MBE_SERVICE_MEETING_USER_NOT_EXIST_ERROR =1720410017;
    static final int REQUEST_EXTERNAL_STORAGE = 1235;
    public String strMeetDomainCode;
    public int nMeetID = 0;
    public String mTrialCode = "";
    String strInviteUserDomainCode;
    String strInviteUserTokenID;
    boolean isMeetStarter;
    boolean closeInvisitor;
    boolean isForceMute = false;
    boolean isForceCameraClose = false;
    boolean isCloseVideo;
    boolean isCloseVoice;
    boolean isMicManual = false;
    protected String mMyUserId;
    static final String TAG = "FXT";
    boolean isWatch;
    SdkBaseParams.MediaMode mMediaMode;
    public MediaPlayer mediaPlayer;
    int mVideoColCount = 2;
    int mVideoRowCount = 2;
    /**
     * Computed once when the field is initialised, so with the 2x2 defaults it is 4. Changing
     * mVideoColCount or mVideoRowCount later does not update it.
     */
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
    static final int BASE_VIDEO_LAYOUT_ID = 0x1000;
    static final int BASE_PAGE_DOT_ID = 0x2000;
    static final int CORNER_VIDEO_SIZE = 100;
    static final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    int mPreviewWindowId = 0;
    int mFocusedUserId = 0;
    FrameLayout[] mVideoLayouts;
    Boolean[] mLayoutsVisible;
    Boolean[] mOverlayVisible;
    GestureDetectorLayout mVideoContainer;
    boolean mAudioMute = false;
    boolean mEnablePlayerStat = false;
    /**
     * Polling period in milliseconds, so statistics refresh every 2 seconds.
     */
    static final int MEDIA_STAT_UPDATE_TIME = 2000;
    private ChatMessageBase mCurrentMessage = null;
    private TextView mMessageNotify = null;
    private RelativePopupWindow mPopupMenu = null;
    private Handler mHandler = new Handler();
    RelativeLayout mTopBar;
    LinearLayout mBtmBar;
    LinearLayout mPageIndicator;
    ImageView ivSignature;
    TextView tvPage;
    private long mPopupTick = 0;
    private int mCurrentPage = 0;
    private int mTotalPages = 0;
    private int mUserCount = 1;
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    private int currentPageCount = 0;
    private VoiceBroadCastBean mVoiceBroadCaseBean;
    private boolean isMagnify = false;
    private AppAudioManager mAppAudioManager;
    private int screenWidth;
    private int screenHeight;
    private boolean mLandscape = false;
    private int mRatioWidth = 16;
    private int mRatioHeight = 9;
    private boolean mHideBars = false;
    private int mStatusBarHeight = 0;
    private boolean hideOnly = false;
    private int mZoomVideoIdx = -1;
    private float mLastFactor = 1.0f;
    private float mLastTransX = 0.0f;
    private float mLastTransY = 0.0f;
    private float mLastSlideX = 0.0f;
    private float mLastSlideY = 0.0f;
    private float mLastPivotX = 0.0f;
    private float mLastPivotY = 0.0f;
    static final float MIN_SCALE_VALUE = 1.0f;
    static final float MAX_SCALE_VALUE = 4.0f;
    private OrientationEventListener mScreenOrientationEventListener = null;
    public int mLastScreenOrientation = 0;
    private long mLastRotationTick = 0;
    private boolean mCanDrawOverlay = false;
    private boolean mWaitResult = false;
    private long mHideTick = 0;
    private boolean mShowAnimation = false;

    protected String mDesktopSharer = "";
    private boolean isExistDesktopSharer = false;
    private String desktopSharerName = "";
    private int desktopSharerStartTimes = 0;
    protected String mKeynoteSpeaker = "";
    protected int myUserIndx = 0;

    protected int nDesktopVedioWidth = 0;
    protected int nDesktopVedioHeight = 0;
    private ArrayList<String> mRaiseUsers = new ArrayList<>();
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();

    private PlayerSession desktopPlayer = null;

    private PlayerSession shareDesktopPlayer = null;

    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();
    private List<TrialPeopleResponse.Result> peopleList = new ArrayList<>();
    private TrialAllPeopleBean allPeopleBean;

    private boolean canToggleVoiceBySelf = true;

    private boolean isStartAudio = false;

    private Handler handlerDialog = new Handler();

    private String mZoomUserId = "";
    private int mZoomInx = -1;

    private boolean isQuiting = false;

    private String noCaptureUserId = "";

    private HYCapture.CaptureOrientation mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;

    private String currentType = "会话";

    private CNotifyInviteUserJoinMeeting currentMeetingInvite;
    private CNotifyUserJoinTalkback currentTalkInvite;
    private ChooseDialog inviteDialog;
    private boolean isResume;
    private MediaProjection mProjection;
    private MediaProjectionManager mProjectionManager;
    private SdpUITask mSdpUITask;
    private MeetChatDialog meetChatDialog;
    private MeetControlDialog meetControlDialog;
    private MeetViewModel meetViewModel;
    private RecordWordsDialog recordWordsDialog;
    private Ringtone ringtone;
    private Vibrator vibrator;
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;
    long clickLast = 0L;
    private ChooseDialog mChooseDialog = null;

    // 周期性查询媒体统计信息
    private Runnable mRunnableQMI = new Runnable() {
        @Override
        public void run() {
            // The runnable posts itself again only while mEnablePlayerStat is true. Clearing the
            // flag ends the loop after the current run. Inside this branch the argument is
            // therefore always 1.
            if (mEnablePlayerStat) {
                queryMediaInfo(mEnablePlayerStat ? 1 : 0);
                mHandler.postDelayed(this, MEDIA_STAT_UPDATE_TIME);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "MeetLiveActivity onCreate");
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays for the
        // whole meeting.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // The vibrator is only fetched on API 23 and above. On older devices it stays null, so
        // every use must allow for that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        }
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The window flags and status bar colour are applied before super.onCreate and
        // setContentView, so the first frame already has them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_live);
        // This runs before any view is looked up, so mTopBar is still null and the title is set a
        // few lines below instead.
        updateIntentData(getIntent());

        EventBus.getDefault().register(this);
        MessageReceiver.get().subscribe(this);

        mSdpUITask = new SdpUITask();
        // 注册消息，才能收到消息
        mSdpUITask.setSdpMessageListener(this);
        mSdpUITask.registerSdpNotify(54411);
        mSdpUITask.registerSdpNotify(54497);
        mSdpUITask.registerSdpNotify(45070);
        mSdpUITask.registerSdpNotify(55250);
        mSdpUITask.registerSdpNotify(55272);

        enableLoudSpeaker(true);
        HYClient.getHYCapture().setCameraConferenceMode(HYCapture.CameraConferenceMode.PORTRAIT);

        mStatusBarHeight = getStatusBarHeight();

        mVideoContainer = findViewById(R.id.layout_video_container);
        mVideoContainer.setOnGestureListener(this);

        mBtmBar = findViewById(R.id.btm_bar);
        mTopBar = findViewById(R.id.top_bar);

        ivSignature = findViewById(R.id.iv_Signature);
        mPageIndicator = findViewById(R.id.page_indicator);
        tvPage = findViewById(R.id.tv_page);

        // The mute button only gets a click handler on tablets.
        if (AppUtils.isTabletDevice(this)) {
            mTopBar.findViewById(R.id.btn_mute).setOnClickListener(this);
        }
        mTopBar.findViewById(R.id.btn_switch).setOnClickListener(this);

        mTopBar.findViewById(R.id.btn_info).setOnClickListener(this);
        mTopBar.findViewById(R.id.btn_exit).setOnClickListener(this);
        ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_title)).setText(String.valueOf(nMeetID));

        mBtmBar.findViewById(R.id.btn_mic).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_video).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_share_screen).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_more).setOnClickListener(this);
        mBtmBar.findViewById(R.id.btn_manage).setOnClickListener(this);
        ivSignature.setOnClickListener(this);
        // An unset preference defaults to type 1, "庭审". Values outside 1 to 4 keep the initial
        // "会话".
        SharedPreferences preferences = getSharedPreferences("ecs_c04", Context.MODE_PRIVATE);
        int trialType = preferences.getInt("currentTrialType", 1);
        switch (trialType) {
            case 1:
                currentType = "庭审";
                break;
            case 2:
                currentType = "谈话";
                break;
            case 3:
                currentType = "会商";
                break;
            case 4:
                currentType = "接访";
                break;
        }
        ((TextView) mBtmBar.findViewById(R.id.btn_share_screen)).setText("笔录");
        // The manage button is only shown on tablets.
        if (AppUtils.isTabletDevice(this)) {
            mBtmBar.findViewById(R.id.btn_manage).setVisibility(View.VISIBLE);
        }
        // The local user ID has the form userCode@domainCode, for example "1001@d01".
        mMyUserId = Repository.INSTANCE.getUserCode() + "@" + Repository.INSTANCE.getDomainCode();

        mLandscape = isLandscape();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // The zoom pivot starts at the screen centre, for example (540, 960) on a 1080x1920
        // display.
        mLastPivotX = screenWidth / 2.0f;
        mLastPivotY = screenHeight / 2.0f;

        Logger.debug(TAG, "screenWidth " + screenWidth + " ,screenHeight " + screenHeight);
        mMessageNotify = findViewById(R.id.tv_msg);
        mMessageNotify.setOnClickListener(this);

        // A 2x2 grid is built first, and the single local user is then laid out in it.
        createVideoLayouts(2, 2);
        updateUserLayouts(mUserCount, true);

        mCanDrawOverlay = canDrawOverlayViews(this);
        boolean overlayEnabled = mCanDrawOverlay;
        String CAMERA = "android.permission.CAMERA";
        String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

        checkPermission(new String[]{CAMERA, RECORD_AUDIO});

        // The join is posted to the main thread 200 ms later, so it runs after onCreate has
        // finished building the layout and requesting permissions.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                joinMeeting();
            }
        }, 200);

        // Tablets are passed false for orientation tracking, while phones enable it.
        if (AppUtils.isTabletDevice(this)) {//根据设备属性，开启方向监听
            enableScreenOrientationDetect(false);
        } else {
            enableScreenOrientationDetect(true);
        }

        Logger.err(TAG, "onCreate屏幕方向：" + AppUtils.getDeviceOrientation());
        // Landscape directions are swapped between the screen and the capture, so left-landscape
        // captures as right and right as left. Any other orientation is used unchanged.
        switch (AppUtils.getDeviceOrientation()) {//根据设备方向，切换采集方向
            case SCREEN_ORIENTATION_LANDSCAPELEFT:
                Log.d(TAG, "屏幕左横屏，采集右横屏");
                mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT;
                break;
            case SCREEN_ORIENTATION_LANDSCAPERIGHT:
                Log.d(TAG, "屏幕右横屏，采集左横屏");
                mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT;
                break;
            default:
                mCaptureOrientation = AppUtils.getDeviceOrientation();
                break;
        }
        // Without a trial code from the intent, the code is fetched first. Otherwise the
        // participant list is requested straight away.
        if (TextUtils.isEmpty(mTrialCode)) {
            getTrialCode();
        } else {
            getTrialPeople();
        }
        voiceBroadcastTextDialog = new VoiceBroadcastTextDialog(this);
    }

    /**
     * Reads every meeting parameter from the intent. Missing booleans fall back to false and a
     * missing nMeetID falls back to 0. Tablets are always treated as the meeting starter, whatever
     * the extra says.
     */
    protected void updateIntentData(Intent intent) {
        if (AppUtils.isTabletDevice(this)) {
            isMeetStarter = true;
        } else {
            isMeetStarter = intent.getBooleanExtra("isMeetStarter", false);
        }
        strMeetDomainCode = intent.getStringExtra("strMeetDomainCode");
        mTrialCode = intent.getStringExtra("mTrialCode");
        // An absent or empty trial code is not written to Repository, so an earlier value there is
        // kept.
        if (!TextUtils.isEmpty(mTrialCode)) {
            Repository.INSTANCE.setTrialCode(mTrialCode);
        }
        nMeetID = intent.getIntExtra("nMeetID", 0);
        mMediaMode = (SdkBaseParams.MediaMode) intent.getSerializableExtra("mMediaMode");
        strInviteUserDomainCode = intent.getStringExtra("strInviteUserDomainCode");
        strInviteUserTokenID = intent.getStringExtra("strInviteUserTokenID");
        isWatch = intent.getBooleanExtra("isWatch", false);
        closeInvisitor = intent.getBooleanExtra("closeInvisitor", false);
        isCloseVideo = intent.getBooleanExtra("isCloseVideo", false);
        isCloseVoice = intent.getBooleanExtra("isCloseVoice", false);
        // Null on the first call from onCreate. Non-null when called again from onNewIntent.
        if (mTopBar != null) {
            ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_title)).setText(String.valueOf(nMeetID));
        }
        // A closed camera disables the local preview window with -1. If the video is not closed,
        // the previous value is left as it is.
        if (isCloseVideo) {
            mPreviewWindowId = -1;
        }
        HYClient.getHYCapture().setCaptureOrientationFollowScreen(HYCapture.CheckMode.NotCheck, null);
    }

    public void checkPermission(String[] permissions) {
        // True when at least one of the requested permissions is not granted.
        boolean have_permission = false;
        for (int i = 0; i < permissions.length; i++) {
            int hasPermission = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                have_permission = true;
            }
        }
        if (have_permission) {
            mChooseDialog = getSafeDialog();
            mChooseDialog.setTitleText("提示")
                    .setMessageText("您没有授予相机或麦克风权限，将影响正常庭审,是否打开权限？")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(MeetLiveActivity.this,
                                    permissions, REQUEST_EXTERNAL_STORAGE);
                        }
                    })
                    .setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您没有授予相机或麦克风权限，将影响正常庭审");
                        }
                    }).show();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "MeetLiveActivity onNewIntent");
        // Intents flagged "restore" only bring the activity back and leave the current meeting
        // untouched. Otherwise the new extras are read, and a rejoin happens only when the meeting
        // ID differs.
        if (!intent.getBooleanExtra("restore", false)) {
            int oldMeetID = nMeetID;
            updateIntentData(intent);
            if (oldMeetID != nMeetID) {
                // Leave the old meeting by its previous ID with setStopCapture(false), so the
                // camera keeps running for the meeting joined next.
                HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                        .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                        .setMeetDomainCode(strMeetDomainCode)
                        .setStopCapture(false)
                        .setMeetID(oldMeetID), null);
                // Local sessions are stopped after the quit request and before joining, so no
                // player from the old meeting is left attached.
                stopAll();
                joinMeeting();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        enableLoudSpeakerResume(true);
        Logger.debug(TAG, "MeetLiveActivity onResume");
        // Returning to the foreground ends screen sharing. Capture switches from projection back
        // to the camera for this meeting, the floating service is stopped and the server is told
        // sharing has ended.
        if (isSharingScreen()) {
            Log.d(TAG, "onResume isSharingScreen");
            HYClient.getHYPlayer().onPlayFront();
            CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mobileDeviceInfoReq = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);
            HYCapture.Config configCopy = HYClient.getHYCapture().getCapturingConfig().copy();
            configCopy.setEnableProjection(false);
            configCopy.setMediaProjection(null);
            configCopy.setMobileDeviceInfoReq(mobileDeviceInfoReq);
            HYClient.getHYCapture().switchCaptureConfig(configCopy);
            enableFloatingService(false);
            sendDesktopSharerReq(false, true);
            mProjection = null;
            // The camera comes back only if neither the host nor the intent has closed it.
            enableCamera(!isForceCameraClose && !isCloseVideo, false);
            notifyCameraState(!isForceCameraClose && !isCloseVideo);
            // The first page is rebuilt because its layout depends on orientation. Other pages
            // only refresh the preview overlay.
            if (mCurrentPage == 0) {
                updateFrontPageLayout(mLandscape);
            } else {
                updatePreviewOverlay(mHideBars);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        Logger.debug(TAG, "MeetLiveActivity onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "MeetLiveActivity onStop");
        // The capture service is told the activity went to the background, including when screen
        // sharing continues.
        Intent intent = new Intent(this, CaptureService.class);
        intent.putExtra("isBackgropund", true);
        startService(intent);
        // Video capture stops in the background unless the screen is being shared, because sharing
        // has to keep running while the app is hidden.
        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
    }
}
