package com.syrino.ecs_c04.ui.meet;
import android.Manifest;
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
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.view.KeyEvent;
import androidx.annotation.NonNull;
import com.syrino.ecs_c04.logic.model.LogoutResponse;
import com.syrino.ecs_c04.logic.network.ServiceCreator;
import com.syrino.ecs_c04.logic.network.TrailService;
import com.syrino.ecs_c04.service.PlayCourtService;
import com.syrino.ecs_c04.ui.identify.IdentifyFaceActivity;
import com.syrino.ecs_c04.ui.identify.IdentifyIdCardActivity;
import com.syrino.ecs_c04.ui.login.LoginActivity;
import com.syrino.ecs_c04.util.ECSUtils;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.lang.reflect.Method;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.jetbrains.annotations.NotNull;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import android.view.MotionEvent;
import androidx.constraintlayout.widget.ConstraintSet;
import java.util.Set;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.ecs_c04.logic.model.RaiseMessage;
import com.syrino.ecs_c04.logic.model.eventbus.DialogShowMessage;
import com.syrino.ecs_c04.logic.model.eventbus.FinishMeet;
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage;
import com.syrino.ecs_c04.logic.model.eventbus.SignatureMessage;
import com.syrino.ecs_c04.logic.model.meet.ChatGroupMsgBean;
import com.syrino.ecs_c04.logic.model.meet.ChatSingleMsgBean;
import com.syrino.ecs_c04.logic.model.meet.MeetingInfoBean;
import com.syrino.ecs_c04.logic.model.GetMeetStatusResponse;
import com.syrino.ecs_c04.ui.meet.signature.SignatureActivity;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.sdkabi._api.ApiAuth;
import com.syrino.sdk.sdkabi._api.ApiTalk;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackQuitMeet;
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout;
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingMsg;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingRaiseInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyPeerUserMeetingInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyTurnOnOffCamera;
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp;
import com.syrino.sdk.sdpmsgs.talk.CNotifyTalkbackStatusInfo;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.syrino.ecs_c04.logic.model.eventbus.FinishMainMessage;
import com.syrino.ecs_c04.logic.model.eventbus.MeetingFinishBean;
import com.syrino.sdk.sdkabi.abilities.meet.callback.CallbackJoinMeet;
import com.syrino.sdk.sdpmsgs.meet.CJoinMeetingRsp;
import com.syrino.sdk.sdpmsgs.meet.CMeetingUserRaiseRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyKickUserMeeting;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingPushVideo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyResetUserMedia;
import com.syrino.sdk.sdpmsgs.whiteboard.CNotifyWhiteboardStatus;
import android.hardware.SensorManager;
import android.widget.Toast;
import com.syrino.ecs_c04.MyApplication;
import com.syrino.ecs_c04.logic.model.eventbus.RefreshHomeBean;
import com.syrino.sdk.sdkabi._params.meet.ParamsSetMeetingDesktopSharer;
import com.syrino.sdk.sdkabi._params.meet.ParamsUpdateMicStatus;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetReq;
import com.syrino.sdk.sdpmsgs.meet.CMeetingSpeakSetRsp;
import com.syrino.sdk.sdpmsgs.meet.CSetMeetingDesktopSharerRsp;
import com.syrino.sdk.sdpmsgs.meet.CUpdateMicStatusRsp;
import me.drakeet.support.toast.ToastCompat;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import java.util.Collections;
import java.util.Comparator;
import android.media.AudioManager;
import com.google.gson.Gson;
import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify;
import com.syrino.ecs_c04.logic.model.GetTrialCodeRequest;
import com.syrino.ecs_c04.logic.model.GetTrialCodeResponse;
import com.syrino.ecs_c04.logic.model.InsertTrialMeetRequest;
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest;
import com.syrino.ecs_c04.logic.model.SieMessageBean;
import com.syrino.ecs_c04.logic.model.SieMessageResponse;
import com.syrino.ecs_c04.logic.model.TrialPeopleRequest;
import com.syrino.ecs_c04.logic.model.TrialRecordResponse;
import com.syrino.ecs_c04.logic.model.UpdateTrialMeetResponse;
import com.syrino.ecs_c04.logic.model.eventbus.IdentityMessage;
import com.syrino.ecs_c04.logic.model.eventbus.RestoreActivity;
import com.syrino.ecs_c04.logic.network.upload_file.RetrofitCallback;
import com.syrino.sdk.sdkabi._api.ApiSocial;
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo;
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting;
import com.syrino.sdk.sdpmsgs.social.CSendMsgToMuliteUserRsp;
import com.syrino.sdk.sdpmsgs.social.SendUserBean;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Meeting live screen: a front page with a focused video and a corner preview, further video
 * pages, bars toggled by tap, zoom and pan of a shared desktop, and the meeting control buttons.
 *
 * Meeting screen that reacts to SDK notifications, meeting and talkback invitations, network and
 * kick-out events, and EventBus messages for chat, hand raising and signatures.
 *
 * Use for Multi Meeting
 *
 * Meeting live screen: camera, microphone and screen-share controls,
 * orientation handling, raised-hand users and meeting quit flow.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver, GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
    /**
     * Server result codes that the join callback's onError compares with ErrorInfo.getCode(). It
     * pairs most of them with a response message id (54409 or 55270) to decide which warning,
     * toast or exit path to use.
     */
    static final int RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR      =1720310003;
    static final int RET_MBE_SERVICE_MEETING_LOCKED_BY_HOST      =1720510015;
    static final int RET_MBE_SERVICE_MEETING_USER_NOT_EXIST_ERROR =1720410017;
    /**
     * Request code passed to ActivityCompat.requestPermissions for the camera and microphone
     * prompt in checkPermission. onRequestPermissionsResult does not look at the request code; it
     * only checks whether every result was granted.
     */
    static final int REQUEST_EXTERNAL_STORAGE = 1235;
    /**
     * Domain code of the meeting currently shown. It comes from the launching intent or from an
     * accepted invitation, and it is sent with nMeetID in every join, quit, desktop-sharer,
     * mic-status and trial-code request.
     */
    public String strMeetDomainCode;
    //会议id
    public int nMeetID = 0;
    //庭审码
    public String mTrialCode = "";
    /**
     * Inviter domain and token from the intent, passed unchanged to joinMeetingMultiPlay.
     */
    String strInviteUserDomainCode;
    String strInviteUserTokenID;
    //会议是否自己创建状态
    boolean isMeetStarter;
    boolean closeInvisitor;
    //全体禁言
    boolean isForceMute = false;
    //全体禁视频
    boolean isForceCameraClose = false;
    /**
     * Local choice to keep the camera off, as opposed to isForceCameraClose, which the host
     * imposes. Both must be false for enableCamera(true) to be requested. When it is true at join
     * time, the join is audio-only and no preview window is passed.
     */
    boolean isCloseVideo;
    /**
     * 静音，禁视频
     */
    boolean isCloseVoice;
    //是否已经手动开启麦克风
    boolean isMicManual = false;
    /**
     * Global id in the same "id@domain" form that getGlobalUserId builds. It can therefore be
     * compared directly with mDesktopSharer, mKeynoteSpeaker and sorted user ids.
     */
    protected String mMyUserId;
    static final String TAG = "FXT";
    boolean isWatch;
    /**
     * Media mode from the intent, replaced by the invitation's required mode in
     * changeCurrentMeeting and handed to joinMeetingMultiPlay.
     */
    SdkBaseParams.MediaMode mMediaMode;
    public MediaPlayer mediaPlayer;
    /**
     * Grid columns and rows. createVideoLayouts overwrites both before any window exists, so these
     * defaults only seed mVideoMaxCount.
     */
    int mVideoColCount = 2;
    int mVideoRowCount = 2;
    /**
     * Computed once when the field is initialised, so with the 2x2 defaults it is 4. Changing
     * mVideoColCount or mVideoRowCount later does not update it.
     */
    //视频区域参数
    /**
     * Computed once from the two defaults above (2 x 2 = 4). createVideoLayouts recomputes it,
     * because the field does not follow later changes to rows or cols.
     */
    //多宫格模式下最多同屏个数
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
    /**
     * 0x1000 equals 4096, the base that createVideoLayouts adds to a window index to set its view
     * id and that getLayoutId uses to resolve ids for constraints.
     */
    static final int BASE_VIDEO_LAYOUT_ID = 0x1000;
    /**
     * 0x2000 equals 8192, the base that updateTotalPages and updatePage use for the page-indicator
     * dot ids: dot i has id 8192 + i.
     */
    static final int BASE_PAGE_DOT_ID = 0x2000;
    /**
     * Size in dp of the shorter side of the corner preview on the front page;
     * updateFrontPageLayout derives the longer side from the capture aspect ratio.
     */
    static final int CORNER_VIDEO_SIZE = 100;
    /**
     * Request code for the overlay-permission settings screen launched by requestDrawOverLays.
     */
    static final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * Window slot that receives the local capture preview, or -1 for none. updateWindows sets it
     * to myUserIndx on pages 0 and 1 and to -1 from page 2 on, and detaches and reattaches the
     * preview whenever the value changes.
     */
    int mPreviewWindowId = 0;
    //当前焦点用户ID，相对于一组Layout中的索引
    int mFocusedUserId = 0;
    //各个窗口的视频浮层布局
    FrameLayout[] mVideoLayouts;
    /**
     * One flag per entry of mVideoLayouts, at the same index.
     */
    //布局可见状态
    Boolean[] mLayoutsVisible;
    //布局可见状态
    Boolean[] mOverlayVisible;
    /**
     * Parent of every video window. It reports taps, drags, swipes and pinches to onGesture, and
     * it is the view rotated by showAnimation.
     */
    GestureDetectorLayout mVideoContainer;
    /**
     * True while remote playback audio is off. The mute button toggles it, and listen bans from
     * onEvent(SieMessageBean) and setPlayerAudioOn force it. PlayerSession reads it back through
     * isAudioMute.
     */
    boolean mAudioMute = false;
    //是否使能统计
    boolean mEnablePlayerStat = false;
    /**
     * Milliseconds between media-info queries while statistics are enabled; mRunnableQMI reposts
     * itself with this delay.
     */
    static final int MEDIA_STAT_UPDATE_TIME = 2000;
    /**
     * Last chat message shown in the tv_msg banner. Tapping the banner hides it only when a
     * message is set.
     */
    private ChatMessageBase mCurrentMessage = null;
    private TextView mMessageNotify = null;
    /**
     * Currently shown "more" popup, or null; hidePopupMenu dismisses and clears it.
     */
    private RelativePopupWindow mPopupMenu = null;
    //统计定时器
    private Handler mHandler = new Handler();
    RelativeLayout mTopBar;
    LinearLayout mBtmBar;
    LinearLayout mPageIndicator;
    ImageView ivSignature;
    TextView tvPage;
    /**
     * Time the popup was last shown. The delayed hide in showPopupMenu only dismisses a popup that
     * has not been shown again in the last 5 seconds.
     */
    private long mPopupTick = 0;
    /**
     * 0 is the front page with a focused video and corner preview; 1 and higher are grid pages.
     * Grid page p shows users (p - 1) * mVideoMaxCount up to p * mVideoMaxCount - 1.
     */
    private int mCurrentPage = 0;
    /**
     * Page count including the front page, as last set by updateTotalPages. It bounds swipes and
     * indicator clicks.
     */
    private int mTotalPages = 0;
    //视频用户总数
    private int mUserCount = 1;
    /**
     * Latest meeting info. After updateMeetingInfo its listUser holds only active users in display
     * order, and its indices are the user indices passed to PlayerSession and its callbacks. It
     * stays null until the first meeting info or status notification arrives.
     */
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    //当前页应显示的布局数
    private int currentPageCount = 0;
    /**
     * Last voice-broadcast event for the current trial; the "resterPlayResp" case re-reads its
     * text.
     */
    private VoiceBroadCastBean mVoiceBroadCaseBean;
    private boolean isMagnify = false;
    /**
     * Audio routing manager created by enableLoudSpeaker or enableLoudSpeakerResume, and stopped
     * and cleared by enableLoudSpeaker(false) in onDestroy.
     */
    private AppAudioManager mAppAudioManager;
    /**
     * Display size read once in onCreate. The zoom cases of onGesture scale about its centre.
     */
    private int screenWidth;
    private int screenHeight;
    //视频区域界面参数
    //是否横屏
    private boolean mLandscape = false;
    private int mRatioWidth = 16;
    private int mRatioHeight = 9;
    //标题栏状态
    private boolean mHideBars = false;
    /**
     * Status bar height in pixels, read in onCreate.
     */
    private int mStatusBarHeight = 0;
    /**
     * When true, the next finish() moves the task to the background instead of finishing. finish()
     * resets it, so only the call made by hide() is affected.
     */
    private boolean hideOnly = false;
    //放大显示的视频窗口序号
    /**
     * -1 means no video is zoomed; any other value makes onGesture ignore gestures.
     */
    //为-1表示多画面，非-1表示当前放大视频窗口inx
    private int mZoomVideoIdx = -1;
    /**
     * Committed zoom factor of the front video, kept between 1 and 4 by onGesture.
     */
    // 缩放倍数
    private float mLastFactor = 1.0f;
    /**
     * Committed pan offset of the zoomed front video. The drag case clamps it, and zoom-out to 1x
     * and resetDesktopSharerWindow reset it to 0.
     */
    private float mLastTransX = 0.0f;
    private float mLastTransY = 0.0f;
    // 坐标
    private float mLastSlideX = 0.0f;
    /**
     * Finger position from the previous drag event, used to turn absolute positions into deltas.
     * Gesture 17 resets it so the next drag starts without a jump.
     */
    private float mLastSlideY = 0.0f;
    /**
     * Pivot for the drag matrix's scale. It starts at the screen centre from onCreate and is
     * zeroed by resetDesktopSharerWindow.
     */
    private float mLastPivotX = 0.0f;
    private float mLastPivotY = 0.0f;
    /**
     * Bounds of the front-video zoom factor: zoom-out clamps at 1, zoom-in clamps at 4, and the
     * live preview case only applies values inside both.
     */
    static final float MIN_SCALE_VALUE = 1.0f;
    static final float MAX_SCALE_VALUE = 4.0f;
    /**
     * Sensor listener created lazily by enableScreenOrientationDetect and kept for reuse; it is
     * disabled rather than released.
     */
    private OrientationEventListener mScreenOrientationEventListener = null;
    /**
     * Last quantized device rotation in degrees, one of 0, 90, 180 or 270, as computed in the
     * listener.
     */
    public int mLastScreenOrientation = 0;
    /**
     * Time of the last rotation change. The delayed runnable applies a rotation only if more than
     * 500 ms have passed since this tick, which debounces sensor jitter.
     */
    private long mLastRotationTick = 0;
    //是否已经授予VIEW 上层显示
    private boolean mCanDrawOverlay = false;
    /**
     * True while a system screen (overlay permission or screen capture consent) is open. onStart
     * returns early so returning from that screen does not reconfigure capture; onActivityResult
     * clears it.
     */
    private boolean mWaitResult = false;
    /**
     * Time hide() was called. onStart ignores calls within 100 ms of it.
     */
    private long mHideTick = 0;
    /**
     * True while the page-flip animation runs. updateVideoOverlay then only records overlay
     * visibility in mOverlayVisible, and showAfterAnimation applies it.
     */
    private boolean mShowAnimation = false;

    //桌面共享人ID
    protected String mDesktopSharer = "";
    /**
     * Whether a desktop sharer exists, recomputed in updateMeetingInfo; it chooses between the
     * start and stop share toasts.
     */
    private boolean isExistDesktopSharer = false;
    /**
     * Name of the current sharer, kept until the share stops so the stop toast can still name
     * them.
     */
    private String desktopSharerName = "";
    /**
     * Start toasts shown for the current share. Example: share starts, count 0, "start" toast,
     * count becomes 1; later updates show nothing; share stops, count reset to 0, "stop" toast
     * with the remembered name.
     */
    private int desktopSharerStartTimes = 0;
    //主讲人ID
    protected String mKeynoteSpeaker = "";
    //我自己的UserIndx
    protected int myUserIndx = 0;

    /**
     * Desktop stream size from the latest media info, recorded only while the meeting reports two
     * desktop main streams.
     */
    protected int nDesktopVedioWidth = 0;
    protected int nDesktopVedioHeight = 0;
    // 举手用户列表
    private ArrayList<String> mRaiseUsers = new ArrayList<>();
    //视频流并发播放器
    //播放会话Map，非keyUserId
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();

    // 桌面共享会话
    private PlayerSession desktopPlayer = null;

    /**
     * Player created for the join-mode-2 user while someone else shares the desktop, with dynamic
     * URL type 2. It is stopped when join-mode-2 users are dropped from a status update.
     */
    private PlayerSession shareDesktopPlayer = null;

    //除自己的其他参会人员
    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();
    /**
     * Full participant list from getTrialPeople. The agree callbacks only toast names found in it.
     */
    private List<TrialPeopleResponse.Result> peopleList = new ArrayList<>();
    //庭审角色
    private TrialAllPeopleBean allPeopleBean;

    /**
     * False while a ban is active. It tells both ban paths whether a ban or an unban actually
     * changes the state, so the toast shows only once per change.
     */
    //是否允许自行切换声音
    private boolean canToggleVoiceBySelf = true;

    private boolean isStartAudio = false;

    /**
     * Handler used only for the 30-second auto-dismiss of a meeting invitation dialog.
     */
    private Handler handlerDialog = new Handler();

    /**
     * Global id of the user shown in the zoomed window, or empty. updateLayout leaves zoom when a
     * different user lands on that slot, and updateWindows then plays only the zoomed slot.
     */
    private String mZoomUserId = "";
    /**
     * Slot index currently zoomed, or -1; updateWindows plays only this slot while mZoomUserId is
     * set.
     */
    private int mZoomInx = -1;

    /**
     * Set when kicked from the meeting. Later invitations then also open InviteAlarmActivity.
     */
    private boolean isQuiting = false;

    /**
     * Id of the last user seen with join mode 2; updateMeetingInfo marks that user's player with
     * dynamic URL type 2.
     */
    private String noCaptureUserId = "";

    /**
     * Capture orientation for the join, mirrored in onCreate so a left-landscape screen captures
     * right-landscape and the reverse.
     */
    private HYCapture.CaptureOrientation mCaptureOrientation = HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Label built from the stored trial type (1 to 4; other values keep the default) and inserted
     * into quit and error messages.
     */
    private String currentType = "会话";

    /**
     * Pending invitations. onEvent(CNotifyMeetingStatusInfo) and
     * onEvent(CNotifyTalkbackStatusInfo) use them to close the dialog when the invited meeting
     * finishes or the talkback stops; the dialog's dismiss listener clears both.
     */
    private CNotifyInviteUserJoinMeeting currentMeetingInvite;
    private CNotifyUserJoinTalkback currentTalkInvite;
    /**
     * Same object as mChooseDialog, since it comes from getSafeDialog; it is dismissed and cleared
     * in onDestroy.
     */
    private ChooseDialog inviteDialog;
    /**
     * True between onResume and onPause. Voice broadcast events are ignored while it is false.
     */
    private boolean isResume;
    /**
     * Screen-capture grant from the consent screen. It is non-null only while sharing, and
     * isSharingScreen requires it. The share-stop paths set it back to null.
     */
    private MediaProjection mProjection;
    //屏幕共享录屏设备
    private MediaProjectionManager mProjectionManager;
    /**
     * Receives SDP notifications for the message types registered in onCreate and calls
     * onSdpMessage; destruct exits it.
     */
    private SdpUITask mSdpUITask;
    //聊天弹框
    private MeetChatDialog meetChatDialog;
    private MeetControlDialog meetControlDialog;
    private MeetViewModel meetViewModel;
    /**
     * 语音识别
     */
    private RecordWordsDialog recordWordsDialog;
    private Ringtone ringtone;
    /**
     * Only obtained on API 23 and later; it stays null otherwise, and the chat event checks for
     * null before vibrating.
     */
    private Vibrator vibrator;
    /**
     * 语音播报
     */
    VoiceBroadcastTextDialog voiceBroadcastTextDialog;
    /**
     * Time of the last window touch-down; onWindowClick treats two within 200 ms as a double tap.
     */
    long clickLast = 0L;
    /**
     * The one dialog shared by all warnings and invitations, created lazily by getSafeDialog. A
     * new warning reconfigures it, replacing any texts and listeners set by an earlier one.
     */
    private ChooseDialog mChooseDialog = null;

    // 周期性查询媒体统计信息
    private Runnable mRunnableQMI = new Runnable() {
        @Override
        public void run() {
            // Loops only while statistics are on. Disabling them stops the repost, and
            // startStopStatTimer(false) also removes a pending run. Inside this branch the query
            // argument is always 1.
            if (mEnablePlayerStat) {
                queryMediaInfo(mEnablePlayerStat ? 1 : 0);
                mHandler.postDelayed(this, MEDIA_STAT_UPDATE_TIME);
            }
        }
    };

    /**
     * Sets secure, keep-awake and black status bar window flags, registers for EventBus,
     * MessageReceiver and SDP notifications, builds the four video windows and a one-user front
     * page, and schedules joinMeeting 200 ms later. It also enables orientation tracking on
     * phones, picks the capture orientation and starts the trial-code or trial-people lookup.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "MeetLiveActivity onCreate");
        // FLAG_SECURE prevents screenshots of this window and its display on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        }
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_live);
        // Runs before the views are found, so mTopBar is still null here and the title is set
        // again a few lines below.
        updateIntentData(getIntent());

        // Both registrations are undone in onDestroy. Without that, events would reach a destroyed
        // activity.
        EventBus.getDefault().register(this);
        MessageReceiver.get().subscribe(this);

        mSdpUITask = new SdpUITask();
        // 注册消息，才能收到消息
        mSdpUITask.setSdpMessageListener(this);
        // The same five message types that onSdpMessage switches on; SDP notifications of other
        // types are not delivered to this task.
        mSdpUITask.registerSdpNotify(54411);
        mSdpUITask.registerSdpNotify(54497);
        mSdpUITask.registerSdpNotify(45070);
        mSdpUITask.registerSdpNotify(55250);
        mSdpUITask.registerSdpNotify(55272);

        // Creates and starts the audio manager once; onResume replaces it through
        // enableLoudSpeakerResume.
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

        // The audio mute button is wired only on tablets; on other devices btn_mute has no
        // listener here.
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
        // Stored trial type, defaulting to 1, that sets the meeting label used in later messages.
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
        if (AppUtils.isTabletDevice(this)) {
            mBtmBar.findViewById(R.id.btn_manage).setVisibility(View.VISIBLE);
        }
        // Built in the same "id@domain" form that getGlobalUserId returns, so sorting and sharer
        // checks can compare them.
        mMyUserId = Repository.INSTANCE.getUserCode() + "@" + Repository.INSTANCE.getDomainCode();

        mLandscape = isLandscape();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // The drag matrix's initial scale pivot is the screen centre.
        mLastPivotX = screenWidth / 2.0f;
        mLastPivotY = screenHeight / 2.0f;

        Logger.debug(TAG, "screenWidth " + screenWidth + " ,screenHeight " + screenHeight);
        mMessageNotify = findViewById(R.id.tv_msg);
        mMessageNotify.setOnClickListener(this);

        // Must run before updateUserLayouts, because the layout and visibility arrays it fills are
        // indexed there.
        createVideoLayouts(2, 2);
        // Forces a one-user layout: one page, the front page, with no indicator dots shown.
        updateUserLayouts(mUserCount, true);

        mCanDrawOverlay = canDrawOverlayViews(this);

        checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});

        // The join runs 200 ms later on the main handler instead of inside onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                joinMeeting();
            }
        }, 200);

        // Tablets never track rotation; phones do, until the record-words dialog disables
        // tracking.
        if (AppUtils.isTabletDevice(this)) {//根据设备属性，开启方向监听
            enableScreenOrientationDetect(false);
        } else {
            enableScreenOrientationDetect(true);
        }

        Logger.err(TAG, "onCreate屏幕方向：" + AppUtils.getDeviceOrientation());
        // Landscape directions are mirrored between screen and capture; any other orientation is
        // used as reported.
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
        // Without a trial code from the intent, it is looked up by meeting id, and that lookup
        // then loads the people list. Otherwise the people list is loaded directly.
        if (TextUtils.isEmpty(mTrialCode)) {
            getTrialCode();
        } else {
            getTrialPeople();
        }
        voiceBroadcastTextDialog = new VoiceBroadcastTextDialog(this);
    }

    /**
     * Copies the meeting identity and join options from an intent into fields. onCreate calls it,
     * and onNewIntent calls it before deciding whether to switch meetings.
     */
    protected void updateIntentData(Intent intent) {
        if (AppUtils.isTabletDevice(this)) {
            isMeetStarter = true;
        } else {
            isMeetStarter = intent.getBooleanExtra("isMeetStarter", false);
        }
        strMeetDomainCode = intent.getStringExtra("strMeetDomainCode");
        mTrialCode = intent.getStringExtra("mTrialCode");
        // A non-empty code is also stored in Repository for other screens; an empty one leaves the
        // stored code unchanged.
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
        // Null on the first call from onCreate because views are not looked up yet; on later
        // intents the title shows the new meeting id.
        if (mTopBar != null) {
            ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_title)).setText(String.valueOf(nMeetID));
        }
        // With video closed there is no preview slot. The value is only restored by updateWindows
        // once the meeting info arrives.
        if (isCloseVideo) {
            mPreviewWindowId = -1;
        }
        HYClient.getHYCapture().setCaptureOrientationFollowScreen(HYCapture.CheckMode.NotCheck, null);
    }

    /**
     * Shows the shared dialog when any listed permission is missing (have_permission ends true in
     * that case). Confirm asks the system for all listed permissions; cancel only shows a toast.
     */
    public void checkPermission(String[] permissions) {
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
                    .setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您没有授予相机或麦克风权限，将影响正常庭审");
                        }
                    }).show();

        }
    }

    /**
     * Intents carrying "restore" are ignored. Any other intent reloads the fields, and if the
     * meeting id changed, the old meeting is left, all players are stopped and the new one is
     * joined.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "MeetLiveActivity onNewIntent");
        if (!intent.getBooleanExtra("restore", false)) {
            // Captured before updateIntentData overwrites the fields, so the quit request names
            // the meeting being left.
            int oldMeetID = nMeetID;
            String oldMeetDomainCode = strMeetDomainCode;
            updateIntentData(intent);
            if (oldMeetID != nMeetID) {
                // setStopCapture(false) keeps the camera capture running for the meeting joined
                // right after.
                HYClient.getModule(ApiMeet.class).quitMeeting(SdkParamsCenter.Meet.QuitMeet()
                        .setQuitMeetType(SdkBaseParams.QuitMeetType.Quit)
                        .setMeetDomainCode(oldMeetDomainCode)
                        .setStopCapture(false)
                        .setMeetID(oldMeetID), null);
                stopAll();
                joinMeeting();
            }
        }
    }

    /**
     * Rebuilds the audio manager on every resume. If the screen is still being shared on return,
     * it ends sharing: capture switches from the projection back to the camera config, the
     * floating window and sharer role are dropped, and the camera is re-enabled unless closed or
     * banned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        enableLoudSpeakerResume(true);
        Logger.debug(TAG, "MeetLiveActivity onResume");
        if (isSharingScreen()) {
            Log.d(TAG, "onResume isSharingScreen");
            HYClient.getHYPlayer().onPlayFront();
            CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq mobileDeviceInfoReq = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID, strMeetDomainCode);
            // A copy of the running capture config with projection turned off and the meeting's
            // device info set; switchCaptureConfig applies it.
            HYCapture.Config configCopy = HYClient.getHYCapture().getCapturingConfig().copy();
            configCopy.setEnableProjection(false);
            configCopy.setMediaProjection(null);
            configCopy.setMobileDeviceInfoReq(mobileDeviceInfoReq);
            HYClient.getHYCapture().switchCaptureConfig(configCopy);
            enableFloatingService(false);
            // Clears the sharer on the server; with isMeetScreenShare true the success callback
            // shows the stopped toast.
            sendDesktopSharerReq(false, true);
            mProjection = null;
            enableCamera(!isForceCameraClose && !isCloseVideo, false);
            notifyCameraState(!isForceCameraClose && !isCloseVideo);
            // The front page needs a full relayout for the corner preview; grid pages only refresh
            // the local overlay.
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

    /**
     * Starts CaptureService with the background flag on every stop. Camera capture is turned off
     * unless the screen is being shared, since a projection share must keep running in the
     * background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "MeetLiveActivity onStop");
        Intent intent = new Intent(this, CaptureService.class);
        intent.putExtra("isBackgropund", true);
        startService(intent);
        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
    }

    /**
     * Resumes playback and re-enables capture when returning to the foreground. It returns early
     * while a system result screen is pending or within 100 ms of hide(). If a share is still
     * active it ends it as onResume does, then replays a zoomed window after 500 ms.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("FXT", "MeetLiveActivity onStart");
        HYClient.getHYPlayer().onPlayFront();

        if (mWaitResult || System.currentTimeMillis() - mHideTick <= 100) {
            return;
        }

        CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq req = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1, nMeetID,
                strMeetDomainCode);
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
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟0.5秒播放放大窗口的主码流
                    if (mZoomVideoIdx != -1) {
                        // Global user index of the zoomed grid window. Example: page 2, zoom slot
                        // 1, four slots per page gives (2 - 1) * 4 + 1 = 5.
                        int index = (mCurrentPage - 1) * mVideoMaxCount + mZoomVideoIdx;
                        PlayerSession session = mPlayerMap.get(getGlobalUserId(getUserInfo(index)));
                        if (session != null) {
                            // For a valid index this is the zoom slot again: 5 % 4 = 1.
                            int videoId = index % mVideoMaxCount;
                            session.startPlay(videoId, 0); // 主码流
                            Logger.debug("AHT", "onWindowClick()) 播放主码流 videoId " + videoId);
                        }
                    }
                }
            }, 500);
        } else {
            // Not sharing: video capture follows the user's own camera choice.
            HYClient.getHYCapture().setCaptureVideoOn(!isCloseVideo);
        }
    }

    /**
     * Tears down in dependency order: dialogs, orientation listener, audio manager, stats timer
     * and players, then camera capture unless a share runs. Then it resets the conference mode,
     * removes keep-awake, unregisters listeners and exits the SDP task. Finally it asks
     * PlayCourtService to close and stops CaptureService.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("FXT", "MeetLiveActivity onDestroy Start");
        if (inviteDialog != null) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
        enableScreenOrientationDetect(false);
        enableLoudSpeaker(false);
        mHandler.removeCallbacks(mRunnableQMI);
        stopAll();
        if (!isSharingScreen()) {
            HYClient.getHYCapture().setCaptureVideoOn(false);
        }
        HYClient.getHYCapture().setCameraConferenceMode(HYCapture.CameraConferenceMode.PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        MessageReceiver.get().unSubscribe(this);
        // Exits the SDP task after EventBus and MessageReceiver are unregistered, so no
        // notification arrives afterwards.
        destruct();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            releaseInstance();
        }
        // Sends the "close" message to PlayCourtService instead of stopping it directly.
        Intent intent = new Intent(this, PlayCourtService.class);
        intent.putExtra("msg", "close");
        startService(intent);
        stopService(new Intent(this, CaptureService.class));
        mChooseDialog = null;
        meetChatDialog = null;
        recordWordsDialog = null;
        meetControlDialog = null;
        voiceBroadcastTextDialog = null;
        Logger.debug("FXT", "MeetLiveActivity onDestroy End");
    }

    /**
     * Exits the SDP task once; the null check makes repeated calls harmless.
     */
    protected void destruct() {
        if (mSdpUITask != null) {
            mSdpUITask.exit();
            mSdpUITask = null;
        }
    }

    /**
     * Dismisses the shared dialog, then either sends the task to the background (after hide()) or
     * really finishes. hideOnly is cleared either way.
     */
    @Override
    public void finish() {
        if (mChooseDialog != null) {
            mChooseDialog.dismiss();
        }
        if (hideOnly) {
            moveTaskToBack(true);
        } else {
            super.finish();
        }
        hideOnly = false;
    }

    /**
     * Records the time onStart uses to skip its reconfiguration, then backgrounds the task through
     * finish().
     */
    protected void hide() {
        hideOnly = true;
        mHideTick = System.currentTimeMillis();
        finish();
    }

    /**
     * Dispatches results by request code: 1000 invitation, 1001 screen-capture consent, 1 photo
     * taken, 2 photos picked, and 6001 with result 6002 a chosen file for chat. mWaitResult is
     * cleared for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("FXT", "resultCode:" + resultCode + " requestCode:" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {//邀请结果
                sendMeetingInvite();
            } else if (requestCode == 1001) { //共享屏幕
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The grant is built from the consent result. sendDesktopSharerReq then
                    // registers this user as sharer, and its success switches capture to the
                    // projection.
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
                    // Only the first picked photo is sent to the chat dialog.
                    List<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    String picturePath = ECSUtils.INSTANCE.uriToStringPath(resultPhotos.get(0).uri);
                    meetChatDialog.sendChoosedPicture(picturePath);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1001) { //共享屏幕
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
        mWaitResult = false;
    }

    /**
     * Shows a single warning toast if any requested permission was denied; nothing else depends on
     * the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            showToast("您没有授予相机或麦克风权限，将影响正常庭审");
        }
    }

    /**
     * On phones, relays rotation to the video layout and the capture direction. Tablets, and
     * phones with the record-words dialog open, skip it. Landscape directions are mirrored between
     * screen and capture as in onCreate, and portrait directions pass through.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (AppUtils.isTabletDevice(this)) {
            return;
        }
        if (recordWordsDialog != null && recordWordsDialog.isShowing()) {
            return;
        }
        hidePopupMenu();
        int orientation = newConfig.orientation;
        boolean landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Relayouts the current page only when the orientation actually changed, since
        // updateLayout returns early otherwise.
        updateLayout(landscape, mCurrentPage, false);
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

    /**
     * Back never leaves directly; it opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitWarning();
    }

    /**
     * Home backgrounds the task; the key still goes to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) { //Home
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the system overlay-permission screen for this package only when it is not already
     * granted, and marks a result as pending.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestDrawOverLays() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            mWaitResult = true;
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    /**
     * Below API 23 overlays need no runtime grant, so true is returned. On builds lacking
     * Settings.canDrawOverlays it falls back to the reflection check.
     */
    @SuppressLint("NewApi")
    public static boolean canDrawOverlayViews(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            return canDrawOverlaysUsingReflection(context);
        }
    }

    /**
     * Calls AppOpsManager.checkOp through reflection for the calling uid and this package, and
     * treats only MODE_ALLOWED as granted. Any failure in the lookup or call returns false.
     */
    public static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            Method dispatchMethod = clazz.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Integer) dispatchMethod.invoke(manager, new Object[]{24, Binder.getCallingUid(), context.getApplicationContext().getPackageName()});
            return AppOpsManager.MODE_ALLOWED == mode;

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Exit prompt whose meaning depends on the role. For the host, confirm leaves temporarily
     * (quitMeeting(false)) and cancel ends the meeting for everyone (quitMeeting(true)). For
     * others, confirm leaves and cancel only closes the dialog.
     */
    private void showExitWarning() {
        ChooseDialog dialog = getSafeDialog();
        if (dialog.isShowing()) {
            Logger.err("FXT", "showExitWarning() 11 isShowing, then dismiss.");
            dialog.dismiss();
        }
        // The host sees the red text on the cancel button and others see it on confirm, marking
        // the more drastic action.
        dialog.setMessageText(isMeetStarter ? "是否关闭？" : "是否退出？");
        dialog.setConfirmText("临时退出");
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
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Blocking dialog with only a confirm button and no cancel. Confirming leaves the meeting and
     * opens face identification when a face URL is stored, otherwise ID-card identification.
     */
    private void showIdentityDialog() {
        ChooseDialog dialog = getSafeDialog();
        if (dialog.isShowing()) {
            Logger.err("FXT", "showExitWarning() 11 isShowing, then dismiss.");
            dialog.dismiss();
        }
        dialog.setMessageText("请身份认证后再进入庭审");
        dialog.setConfirmText("去认证");
        dialog.setCancelButtonVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitMeeting(false);
                SharedPreferences preferences = getSharedPreferences("ecs_c04", 0);
                String faceUrl = preferences.getString("faceUrl", "");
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


    /**
     * Exit-only warning with the given message; it cannot be dismissed by back or outside touch.
     * If the activity is already finishing, the meeting is left without showing anything.
     */
    private void showExitWarning(String strMessage) {
        Logger.err("FXT", "showExitWarning() strMeetDomainCode " + strMeetDomainCode + " ,nMeetID " + nMeetID);
        ChooseDialog dialog = getSafeDialog();
        if (dialog.isShowing()) {
            Logger.err("FXT", "showExitWarning() 22 isShowing, then dismiss.");
            dialog.dismiss();
        }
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

    /**
     * Asks the user before turning the camera on at the judge's request. Allowing applies the
     * change and reports it. Refusing re-reports the unchanged camera state so the server's view
     * matches the device.
     */
    private void showTurnOnCameraWarning(final boolean enable) {
        ChooseDialog dialog = getSafeDialog();
        dialog.setMessageText("法官请求打开您的本地摄像头");
        dialog.setConfirmText("允许");
        dialog.setCancelText("拒绝");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCamera(enable, true);
                isCloseVideo = !enable;
            }
        }).setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCameraState(!isForceCameraClose && !isCloseVideo);
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Asks before reopening a microphone the user had closed by hand. Confirming applies the
     * host's value and clears isMicManual, so later permissions reopen the mic without asking.
     */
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

    /**
     * The message is ignored; every caller ends in the same leave-and-log-in-again flow.
     */
    private void showReLoginWarning(final String strMessage) {
        exitToLogin();
    }

    /**
     * Blocking dialog with one button that stops capture and finishes. An empty message falls back
     * to a generic connection failure text. show() is wrapped because it can throw once the window
     * is gone.
     */
    private void showReJoinMeetingWarning(final String strMessage) {

        ChooseDialog dialog = getSafeDialog();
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
     * Despite the name no dialog appears. It leaves the meeting with capture stopped, releases
     * players, the floating window and PlayCourtService, logs out on the server, and restarts at
     * the login screen in a cleared task.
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
        // setFlags replaces all flags, so SINGLE_TOP has to be added after it.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Posts an empty JSON body to the logout endpoint. Only a successful result is logged; errors
     * are dropped.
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

    /**
     * Sharing means all three hold: a capture config exists, a projection grant is held, and the
     * config has projection enabled. A grant alone, before the sharer request succeeds, is not
     * enough.
     */
    boolean isSharingScreen() {
        HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig();
        return config != null && mProjection != null && config.isEnableProjection();
    }

    /**
     * Lays out the front page: slot 0 fills the container and the corner slot becomes a small
     * preview at the bottom right, stacked above it. Example of the preview size with a 1280 x 720
     * capture in portrait and 100 dp = 300 px: the sides swap to 720 x 1280, scaledWidth is 300 *
     * 720 / 1280 = 168, and the preview is 168 x 300.
     */
    private void updateFrontPageLayout(boolean landscape) {
        int focusedLayoutId = 0;
        int cornerLayoutId = getCornerVideoId();
        Logger.debug("AHT", "updateFrontPageLayout focusedLayoutId " + focusedLayoutId + " ,cornerLayoutId " + cornerLayoutId);
        ConstraintLayout.LayoutParams itemParams;
        // The two windows' current elevations are reordered so the focused one gets the lower
        // value and the corner one the higher.
        float z1 = Math.min(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        float z2 = Math.max(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        Logger.debug("AHT", "updateFrontPageLayout Z1 " + z1 + " ,Z2 " + z2);
        // keep the corner preview above the focused video
        if (z1 == z2) {
            z2 += 1;
        }

        // Forced true, so the focused window is always laid out here whatever updateLayout marked.
        mLayoutsVisible[focusedLayoutId] = true;
        Logger.debug("AHT", "updateFrontPageLayout mLayoutsVisible[focusedLayoutId] " + mLayoutsVisible[focusedLayoutId] + "   focusedLayoutId:" + focusedLayoutId);
        if (mLayoutsVisible[focusedLayoutId]) {
            itemParams = new ConstraintLayout.LayoutParams(0, 0);
            itemParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            itemParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            itemParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            itemParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            Logger.debug("AHT", "updateFrontPageLayout params.rightToRight " + itemParams.rightToRight + " ,params.leftToLeft " + itemParams.leftToLeft + " ,params.topToTop " + itemParams.topToTop + " ,params.bottomToBottom " + itemParams.bottomToBottom);
            mVideoLayouts[focusedLayoutId].setLayoutParams(itemParams);
            mVideoLayouts[focusedLayoutId].setBackgroundResource(R.drawable.video_border_normal);
            mVideoLayouts[focusedLayoutId].setZ(z1);
            // With hardware decoding the texture is sized by resetParamsWH to keep the stream's
            // aspect ratio. If the local user is in this slot, it fills the window instead, since
            // the camera preview is scaled by the capture module.
            if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                Logger.debug("AHT", "updateFrontPageLayout screenHeight " + screenHeight + " ,screenWidth " + screenWidth);
                TextureView textureView = mVideoLayouts[focusedLayoutId].findViewById(R.id.texture);
                textureView.setOpaque(false);
                ViewGroup.LayoutParams textureParams;
                textureParams = resetParamsWH(false, screenWidth, screenHeight, textureView.getLayoutParams());
                if (myUserIndx == focusedLayoutId) {
                    textureParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    textureParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                }
                textureView.setLayoutParams(textureParams);
            }
        }

        if (mLayoutsVisible[cornerLayoutId]) {
            int templateWidth = 16;
            int templateHeight = 9;
            HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig();
            if (config != null) {
                templateWidth = config.getWidth();
                templateHeight = config.getHeight();
            }
            // swap width and height when the capture orientation differs from the screen orientation
            if (templateWidth > templateHeight != landscape) {
                int tmp = templateWidth + templateHeight;
                templateHeight = tmp - templateHeight;
                templateWidth = tmp - templateHeight;
            }
            // the shorter side of the preview is 100dp
            int previewWidth = AppUtils.dip2Px(this, CORNER_VIDEO_SIZE);
            int scaledWidth = previewWidth * templateWidth / templateHeight;
            int previewHeight;
            if (previewWidth < scaledWidth) {
                previewHeight = templateHeight * previewWidth / templateWidth;
            } else {
                previewHeight = previewWidth;
                previewWidth = scaledWidth;
            }

            Logger.debug("AHT", "updateFrontPageLayout width " + previewWidth + " ,height " + previewHeight);
            itemParams = new ConstraintLayout.LayoutParams(previewWidth, previewHeight);
            itemParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            itemParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            itemParams.rightMargin = AppUtils.dip2Px(this, 8);
            // The preview sits lower when the bars are hidden and higher when the bottom bar is
            // showing.
            itemParams.bottomMargin = AppUtils.dip2Px(this, mHideBars ? 32 : 48);
            Logger.debug("AHT", "updateFrontPageLayout 222 params.rightToRight " + itemParams.rightToRight + " ,params.leftToLeft " + itemParams.leftToLeft + " ,params.topToTop " + itemParams.topToTop + " ,params.bottomToBottom " + itemParams.bottomToBottom);
            mVideoLayouts[cornerLayoutId].setLayoutParams(itemParams);
            mVideoLayouts[cornerLayoutId].setBackgroundResource(R.drawable.video_border_inactive);
            mVideoLayouts[cornerLayoutId].setZ(z2);
            if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                TextureView textureView = mVideoLayouts[cornerLayoutId].findViewById(R.id.texture);
                textureView.setOpaque(false);
                ViewGroup.LayoutParams textureParams;
                textureParams = resetParamsWH(true, previewWidth, previewHeight, textureView.getLayoutParams());
                if (myUserIndx == cornerLayoutId) {
                    textureParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    textureParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                }
                textureView.setLayoutParams(textureParams);
            }
        }

        // Only slots below the corner slot are synced: slot 0 when the corner is 1, slots 0 and 1
        // when it is 2. The corner slot's own visibility is set by updateLayout and
        // updatePreviewOverlay.
        for (int i = 0; i < cornerLayoutId; i++) {
            Logger.debug("AHT", "updateFrontPageLayout  VISIBLE   i " + i);
            int visible = mLayoutsVisible[i] ? View.VISIBLE : View.GONE;
            Logger.debug("AHT", "updateFrontPageLayout  VISIBLE   visible " + visible);
            if (mVideoLayouts[i].getVisibility() != visible) {
                mVideoLayouts[i].setVisibility(visible);
            }
            if (mLayoutsVisible[i] && mVideoLayouts[i].findViewById(R.id.texture).getVisibility() != View.VISIBLE) {
                mVideoLayouts[i].findViewById(R.id.texture).setVisibility(View.VISIBLE);
            }
        }

        // Refreshes the local overlay last, because it may hide the corner window when the camera
        // is off.
        updatePreviewOverlay(mHideBars);
    }

    /**
     * Hides or shows both bars. Nothing changes if the state already matches. The page indicator
     * is visible only while bars are hidden and there is more than one page, and the front page is
     * relaid out because the preview margin depends on the bars.
     */
    private void hideBars(boolean hide) {
        if (mHideBars != hide) {
            if (hide) {
                mTopBar.setVisibility(View.GONE);
                mBtmBar.setVisibility(View.GONE);
                mPageIndicator.setVisibility(mTotalPages == 1 ? View.GONE : View.VISIBLE);
            } else {
                mTopBar.setVisibility(View.VISIBLE);
                mBtmBar.setVisibility(View.VISIBLE);
                mPageIndicator.setVisibility(View.GONE);
            }
            mHideBars = hide;
            if (mCurrentPage == 0) {
                updateFrontPageLayout(mLandscape);
            }
        }
    }

    /**
     * Returns the first window whose current bounds contain the point, or -1 when none does.
     */
    private int getTouchedView(float x, float y) {
        for (int i = 0; i < mVideoLayouts.length; i++) {
            if (x >= mVideoLayouts[i].getX() && x <= mVideoLayouts[i].getX() + mVideoLayouts[i].getWidth()
                    && y >= mVideoLayouts[i].getY() && y <= mVideoLayouts[i].getY() + mVideoLayouts[i].getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles container gestures only when no grid window is zoomed. Code 13 toggles the bars.
     * Code 0 pans the zoomed front video. Codes 3 and 4 move one grid page forward or back. Codes
     * 10 and 9 commit a pinch zoom out or in. Code 11 previews a pinch zoom without committing it.
     * Code 17 resets the drag origin.
     */
    @Override
    public void onGesture(int what, float factor, float slideX, float slideY) {//手势缩放、拖动、翻页
        if (mZoomVideoIdx != -1) {
            return;
        }

        int pageIndex = mCurrentPage;
        switch (what) {
            case 13:
                // Taps within 24 px of the bottom of the screen do not toggle the bars.
                if (slideY < AppUtils.getScreenHeight() - 24 && !isMagnify) {
                    hideBars(!mHideBars);
                }
                break;
            case 0:
                // Panning only applies to the front page's slot 0 and only after zooming in; at 1x
                // there is nothing to pan.
                if (mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.f) {

                    // Pan limits are computed for a 1080 px wide 16:9 frame on a 1920 px tall
                    // screen. Example at factor 2: maxShiftX = (2160 - 1080) / 2 = 540 and
                    // maxShiftY = (1215 - 1920) / 2 = -352.5.
                    float maxShiftX = (1080 * mLastFactor - 1080) / 2;
                    float maxShiftY = (float) ((1080 * mLastFactor * 9f / 16f - 1920) / 2);
                    float tmpX = mLastTransX + (slideX - mLastSlideX);
                    float tmpY = mLastTransY + (slideY - mLastSlideY);

                    tmpX = tmpX > maxShiftX ? maxShiftX : tmpX < -maxShiftX ? -maxShiftX : tmpX;
                    if (maxShiftY < 0) {
                        // A negative maxShiftY means the scaled frame is still shorter than the
                        // screen; the offset is then kept between maxShiftY and its absolute
                        // value, -352.5 to 352.5 in the example.
                        tmpY = tmpY < maxShiftY ? maxShiftY : tmpY > Math.abs(maxShiftY) ? Math.abs(maxShiftY) : tmpY;
                    } else {
                        tmpY = tmpY > maxShiftY ? maxShiftY : tmpY < -maxShiftY ? -maxShiftY : tmpY;
                    }

                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    m.preTranslate(tmpX, tmpY);
                    // With pre-concatenation the point is scaled about the stored pivot first and
                    // then shifted by the clamped offset.
                    m.preScale(mLastFactor, mLastFactor, mLastPivotX, mLastPivotY);
                    textureView.setTransform(m);
                    textureView.postInvalidate();

                    mLastSlideX = slideX;
                    mLastSlideY = slideY;
                    mLastTransX = tmpX;
                    mLastTransY = tmpY;
                }
                break;
            case 3:
                // Forward swipes are blocked while the front video is zoomed, because that drag
                // pans, and also on the last page.
                if ((mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.f) || (mCurrentPage >= mTotalPages - 1)) {
                    break;
                }
                hideBars(true);
                updatePage(mCurrentPage + 1, false);
                updateWindows();
                break;
            case 4:
                // Back swipes only go between grid pages and never return to the front page, which
                // stays reachable through the indicator dots.
                if ((mCurrentPage > 1)) {
                    hideBars(true);
                    updatePage(mCurrentPage - 1, false);
                    updateWindows();
                }
                break;
            case 10:
                // Committed zoom only applies while someone shares a desktop.
                if (mDesktopSharer.isEmpty()) return;
                float zoomOutFactor = mLastFactor * factor;
                if (pageIndex == 0 && mFocusedUserId == 0) {
                    // Zooming out never goes below 1x. Reaching 1x also drops the pan offset, so
                    // the video recentres.
                    zoomOutFactor = zoomOutFactor <= MIN_SCALE_VALUE ? MIN_SCALE_VALUE : zoomOutFactor;
                    if (zoomOutFactor == MIN_SCALE_VALUE) {
                        mLastTransX = 0;
                        mLastTransY = 0;
                    }

                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    // Scale about the screen centre, then apply the stored pan offset.
                    m.postScale(zoomOutFactor, zoomOutFactor, screenWidth / 2f, screenHeight / 2f);
                    m.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(m);
                    textureView.postInvalidate();

                    // Only the clamped value is stored, so the next pinch multiplies from it.
                    mLastFactor = zoomOutFactor;
                }
                break;
            case 9:
                if (mDesktopSharer.isEmpty()) return;
                float zoomInFactor = mLastFactor * factor;
                if (pageIndex == 0 && mFocusedUserId == 0) {
                    // Zooming in is capped at 4x; the pan offset is kept.
                    zoomInFactor = zoomInFactor >= MAX_SCALE_VALUE ? MAX_SCALE_VALUE : zoomInFactor;
                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    m.postScale(zoomInFactor, zoomInFactor, screenWidth / 2f, screenHeight / 2f);
                    m.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(m);
                    textureView.postInvalidate();
                    mLastFactor = zoomInFactor;
                }
                break;
            case 11:
                if (mDesktopSharer.isEmpty()) return;
                float zoomingFactor = mLastFactor * factor;
                // Live preview during a pinch. Out-of-range factors are skipped instead of
                // clamped, and mLastFactor is left unchanged until code 9 or 10 commits.
                if (pageIndex == 0 && mFocusedUserId == 0 && zoomingFactor >= MIN_SCALE_VALUE && zoomingFactor <= MAX_SCALE_VALUE) {

                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    m.postScale(zoomingFactor, zoomingFactor, screenWidth / 2f, screenHeight / 2f);
                    m.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(m);
                    textureView.postInvalidate();
                }
                break;
            case 17:
                // Zeroing the last slide position keeps the next drag from jumping by the distance
                // moved since the previous one.
                if (mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.f) {
                    mLastSlideX = 0.f;
                    mLastSlideY = 0.f;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call repeatedly; it clears the reference after dismissing.
     */
    private void hidePopupMenu() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    /**
     * Replaces any open "more" popup with a new one anchored to the view. It auto-closes after
     * about 5 seconds unless it is shown again in the meantime.
     */
    private void showPopupMenu(View v) {
        hidePopupMenu();
        View layoutMenu = LayoutInflater.from(this).inflate(R.layout.layout_menu_more, null);
        layoutMenu.findViewById(R.id.menu_item_im).setOnClickListener(this);

        mPopupMenu = new RelativePopupWindow(layoutMenu);
        mPopupMenu.setContentView(layoutMenu);
        mPopupMenu.setFocusable(true);
        mPopupMenu.setWidth(AppUtils.dip2Px(this, 96));
        mPopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.setAnimationStyle(R.style.popup_window_animation);

        mPopupMenu.showOnAnchor(v, 1, 4, AppUtils.dip2Px(this, -6), AppUtils.dip2Px(this, -12), false);

        mPopupTick = System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 5100 ms delay is slightly longer than the 5000 ms age check, so the popup
                // shown by this call closes; one reshown later keeps its newer tick and survives.
                if (System.currentTimeMillis() - mPopupTick > 5000) {
                    hidePopupMenu();
                }
            }
        }, 5100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The banner hides on tap only when it is showing a message.
            case R.id.tv_msg:
                if (mCurrentMessage != null) {
                    mMessageNotify.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_more:
                // The chat dialog needs both meeting info and a trial code. Without them the trial
                // code is requested again and the tap does nothing else.
                if (meetChatDialog != null && meetChatDialog.isShowing())
                    return;
                if (mCurrentGetMeetingInfoRsp != null && !TextUtils.isEmpty(mTrialCode)) {
                    meetChatDialog = new MeetChatDialog(this, mTrialCode, String.valueOf(nMeetID), strMeetDomainCode, trialPeopleBeanList);
                    try {
                        meetChatDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.debug("AHT", "庭审码为空，重新查询一次");
                    getTrialCode();
                }
                break;
            case R.id.btn_share_screen:
                // This button was relabelled in onCreate and opens the record-words dialog.
                // Rotation tracking is switched off while it is open, and a DialogShowMessage
                // event switches it back on.
                if (recordWordsDialog != null && recordWordsDialog.isShowing())
                    return;
                if(!TextUtils.isEmpty(mTrialCode)){
                    recordWordsDialog = new RecordWordsDialog(this, String.valueOf(nMeetID), strMeetDomainCode, mTrialCode);
                    recordWordsDialog.show();
                    enableScreenOrientationDetect(false);
                }

                else{
                    Logger.debug("AHT", "庭审码为空，重新查询一次");
                    getTrialCode();
                }


                break;
            case R.id.menu_item_im:
                hidePopupMenu();
                break;
            case R.id.btn_info:
                // Toggles the periodic media statistics. On the front page the bars are hidden
                // when statistics turn on.
                enableStat(!mEnablePlayerStat);
                if (mEnablePlayerStat && mCurrentPage == 0) {
                    hideBars(true);
                }
                break;
            case R.id.btn_exit:
                showExitWarning();
                break;
            case R.id.btn_manage:
                if (null != mCurrentGetMeetingInfoRsp) {
                    if (meetControlDialog != null && meetControlDialog.isShowing())
                        return;
                    if(!TextUtils.isEmpty(mTrialCode)){
                        meetControlDialog = new MeetControlDialog(this, mTrialCode, mCurrentGetMeetingInfoRsp.nMeetingID, strMeetDomainCode, mRaiseUsers, isMeetStarter);
                        meetControlDialog.show();
                    }else {
                        Logger.debug("AHT", "庭审码为空，重新查询一次");
                        getTrialCode();
                    }


                }
                break;
            case R.id.btn_mic:
                // While force-muted, a participant who is not the host raises a hand instead of
                // toggling the microphone.
                if (isForceMute && !isMeetStarter) {
                    handup();
                    isCloseVoice=false;
                } else {
                    // enable holds the state before the toggle. The mic is flipped, isCloseVoice
                    // records whether it is now off, and turning it off by hand sets isMicManual,
                    // so a later host permission asks before reopening.
                    boolean enable = HYClient.getHYCapture().isCaptureAudioOn();
                    enableMic(!enable, true);
                    isCloseVoice=enable;
                    if (enable) {
                        isMicManual = true;
                    }
                    if (mCurrentPage == 0) {
                        updateFrontPageLayout(mLandscape);
                    } else {
                        updatePreviewOverlay(mHideBars);
                    }
                }

                break;
            case R.id.btn_video: {
                //摄像机开关
                if (isForceCameraClose) {
                    //当前已被禁用摄像头
                    showToast("已被禁用摄像头");
                } else {
                    // Same toggle pattern as the microphone: the previous state is inverted and
                    // recorded in isCloseVideo.
                    boolean enable = HYClient.getHYCapture().isCaptureVideoOn();
                    enableCamera(!enable, true);
                    isCloseVideo=enable;
                    if (mCurrentPage == 0) {
                        updateFrontPageLayout(mLandscape);
                    } else {
                        updatePreviewOverlay(mHideBars);
                    }
                }
            }

            break;
            case R.id.btn_switch: {
                // Switches between front and back camera.
                HYClient.getHYCapture().toggleInnerCamera();
            }
            break;
            case R.id.iv_Signature: {
                // Despite its id, this button starts screen sharing. The overlay permission is
                // requested first. Once granted, the system screen-capture consent opens with
                // request code 1001, and onActivityResult continues from there.
                mCanDrawOverlay = canDrawOverlayViews(MeetLiveActivity.this);
                if (!mCanDrawOverlay) {
                    requestDrawOverLays();
                } else {
                    if (mProjectionManager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    }
                    if (null != mProjectionManager) {
                        mWaitResult = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), 1001);
                        }
                    }
                }
            }
            break;
            case R.id.btn_mute:
                // Local playback mute is ignored while a listen ban is active.
                if (!canToggleVoiceBySelf)
                    break;
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                HYClient.getHYCapture().isCaptureAudioOn();
                ((ImageButton) mTopBar.findViewById(R.id.btn_mute)).setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
                break;
            default:
                break;
        }
    }

    /**
     * Creates and starts the audio manager only when none exists, so repeated true calls keep the
     * first one. False stops and releases it.
     */
    protected void enableLoudSpeaker(boolean showVideo) {
        if (showVideo) {
            if (null == mAppAudioManager) {
                Logger.log("HYClient AppAudioManager INIT START............");
                mAppAudioManager = AppAudioManager.create(AppUtils.ctx, true);
                mAppAudioManager.start(new AppAudioManager.AudioManagerEvents() {
                    @Override
                    public void onAudioDeviceChanged(AppAudioManager.AudioDevice selectedAudioDevice, Set<AppAudioManager.AudioDevice> availableAudioDevices) {

                    }
                });
            }
        } else {
            if (null != mAppAudioManager) {
                mAppAudioManager.stop();
                mAppAudioManager = null;
            }
        }
    }

    /**
     * Creates and starts a new manager on every call with showVideo true, stopping any previous
     * one first. The false branch behaves the same as in enableLoudSpeaker.
     */
    protected void enableLoudSpeakerResume(boolean showVideo) {
        if (showVideo) {
            // The previous manager is stopped before it is replaced.
            if (null != mAppAudioManager) {
                mAppAudioManager.stop();
            }
            Logger.log("HYClient AppAudioManager INIT START............");
            mAppAudioManager = AppAudioManager.create(AppUtils.ctx, true);
            mAppAudioManager.start(new AppAudioManager.AudioManagerEvents() {
                @Override
                public void onAudioDeviceChanged(AppAudioManager.AudioDevice selectedAudioDevice, Set<AppAudioManager.AudioDevice> availableAudioDevices) {

                }
            });
        } else {

            if (null != mAppAudioManager) {
                mAppAudioManager.stop();
                mAppAudioManager = null;
            }
        }
    }

    /**
     * Inflates one window per grid cell, gives each the view id 4096 + index for constraints, and
     * routes touch-downs to onWindowClick. Windows start marked visible; the layout methods decide
     * later which ones show.
     */
    private void createVideoLayouts(int rows, int cols) {
        mVideoRowCount = rows;
        mVideoColCount = cols;
        mVideoMaxCount = mVideoRowCount * mVideoColCount;

        mVideoLayouts = new FrameLayout[mVideoMaxCount];
        mLayoutsVisible = new Boolean[mVideoMaxCount];
        mOverlayVisible = new Boolean[mVideoMaxCount];

        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout layout;
        for (int i = 0; i < mVideoMaxCount; ++i) {
            layout = (FrameLayout) inflater.inflate(R.layout.layout_live, null, false);
            // Each listener captures its own slot index.
            final int inx = i;
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return onWindowClick(inx);
                    }
                    return false;
                }
            });
            mVideoLayouts[i] = layout;
            mLayoutsVisible[i] = true;
            mOverlayVisible[i] = true;
            // video window ids start at 4096
            mVideoLayouts[i].setId(4096 + i);
            // All windows are children of the container. Later layout only changes their params
            // and visibility, never adds or removes them.
            mVideoContainer.addView(mVideoLayouts[i]);
        }
    }

    /**
     * Handles touch-downs on grid windows; the front page is ignored. A second touch-down within
     * 200 ms toggles zoom on that window: it hides the others and plays stream 0, or restores the
     * page and plays stream 2. Returning true consumes the second touch.
     */
    private boolean onWindowClick(int inx) {
        Logger.debug("AHT", "onWindowClick() inx " + inx + " ,mCurrentPage " + mCurrentPage);
        if (mCurrentPage < 1) return false;
        if (System.currentTimeMillis() - clickLast < 200) {
            Logger.debug("AHT", "onWindowClick() dex1 " + (System.currentTimeMillis() - clickLast));
            clickLast = System.currentTimeMillis();
            // Maps the slot to a user index. With a separate desktop player on page 1, slots 0 to
            // 3 map to users 0, 1, 0 and 2. On later pages the desktop slot shifts users back by
            // one: page 2, slot 0 gives (2 - 1) * 4 + 0 - 1 = 3.
            int targetIdx = (mCurrentPage - 1) * mVideoMaxCount + inx;
            if (mCurrentPage == 1) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    if (inx <= 1) {
                        targetIdx = inx;
                    } else if (inx == 2) {
                        targetIdx = 0;
                    } else {
                        targetIdx = 2;
                    }
                } else {
                    targetIdx = (mCurrentPage - 1) * mVideoMaxCount + inx;
                }
            } else if (mCurrentPage > 1) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    targetIdx = (mCurrentPage - 1) * mVideoMaxCount + inx - 1;
                } else {
                    targetIdx = (mCurrentPage - 1) * mVideoMaxCount + inx;
                }
            }
            // 点击要放大的视频窗口
            if (mZoomVideoIdx != inx) {
                Logger.debug("AHT", "onWindowClick()) 1 mZoomVideoIdx " + mZoomVideoIdx + "   inx:" + inx);
                hideBars(true);
                mPageIndicator.setVisibility(View.GONE);
                setZoomMode(inx);
                mZoomUserId = getGlobalUserId(getUserInfo(targetIdx));
                PlayerSession player = mPlayerMap.get(getGlobalUserId(getUserInfo(targetIdx)));
                if (null != player) {
                    int videoId = targetIdx % mVideoMaxCount;
                    Log.d("FXT2", "PLAY INX:" + inx);
                    mZoomInx = inx;
                    // The player is told the slot that was tapped (inx); the computed videoId is
                    // only logged.
                    player.startPlay(inx, 0);
                    Logger.debug("AHT", "onWindowClick()) 播放主码流 videoId " + videoId);
                }
                for (int i = 0; i < mVideoLayouts.length; ++i) {
                    if (i != inx) {
                        mVideoLayouts[i].setVisibility(View.GONE);
                    }
                }
            } else {
                Logger.debug("AHT", "onWindowClick()) 2 mZoomVideoIdx " + mZoomVideoIdx);
                mPageIndicator.setVisibility(View.VISIBLE);
                setZoomMode(-1);

                mZoomUserId = "";
                PlayerSession player = mPlayerMap.get(getGlobalUserId(getUserInfo(targetIdx)));
                if (null != player) {
                    int videoId = targetIdx % mVideoMaxCount;
                    mZoomInx = -1;
                    player.startPlay(inx, 2);
                    Logger.debug("AHT", "onWindowClick()) 播放辅码流 videoId " + videoId);
                }
                // Leaving zoom re-shows the windows counted for this page before the forced
                // relayout.
                for (int i = 0; i < currentPageCount; ++i) {
                    mVideoLayouts[i].setVisibility(View.VISIBLE);
                }

                // Forced, because page and orientation are unchanged and a normal update would be
                // skipped.
                updatePage(mCurrentPage, true); //强制刷新布局窗口可见性
                updateWindows(); //刷新窗口可见性
            }
            return true;
        } else {
            Logger.debug("AHT", "onWindowClick() dex2 " + (System.currentTimeMillis() - clickLast));
            // A first tap only records its time and returns false, so the container still sees the
            // touch for its own gestures.
            clickLast = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Row-major cell index mapped to its view id, or 0 past the grid. Example with two columns:
     * row 1, column 0 is index 2, id 4098.
     */
    private int getLayoutId(int row, int col) {
        int inx = row * mVideoColCount + col;
        if (inx < mVideoMaxCount)
            return 4096 + inx;
        else
            return 0;
    }

    /**
     * Row-major cell index mapped to its visibility flag; cells past the grid count as hidden.
     */
    private boolean isLayoutVisible(int row, int col) {
        int inx = row * mVideoColCount + col;
        if (inx < mVideoMaxCount)
            return mLayoutsVisible[inx];
        else
            return false;
    }

    /**
     * Moves to a page, refreshing the indicator dots, or forces a redraw of the current page.
     * currentPageCount assumes four windows per page. Example: 6 users gives 6 / 4 + 1 = 2, so
     * page 2 counts 6 % 4 = 2 windows and every other page counts 4.
     */
    private void updatePage(int pageIdx, boolean bForce) {
        if (pageIdx == mUserCount / 4 + 1) {
            currentPageCount = mUserCount % 4;
        } else {
            currentPageCount = 4;
        }
        if (mCurrentPage != pageIdx || bForce) {
            Logger.debug("FXT", "updatePage<" + pageIdx + ">, Last<" + mCurrentPage + ">");
            // the default page has no indicator
            ImageView defaultPageView = mPageIndicator.findViewById(8192);
            if (defaultPageView != null) {
                defaultPageView.setVisibility(View.GONE);
            }
            // Un-highlights the dot of the page being left, then highlights the new one;
            // out-of-range pages are skipped.
            if (mCurrentPage > 0 && mCurrentPage < mTotalPages) {
                ImageView lastPageView = mPageIndicator.findViewById(8192 + mCurrentPage);
                if (lastPageView != null) {
                    lastPageView.setImageResource(R.drawable.page_0);
                }
            }
            if (pageIdx > 0 && pageIdx < mTotalPages) {
                ImageView newPageView = mPageIndicator.findViewById(8192 + pageIdx);
                if (newPageView != null) {
                    newPageView.setImageResource(R.drawable.page_1);
                }
            }
            updateLayout(mLandscape, pageIdx, bForce);
        }
    }

    /**
     * Marks which windows the page shows and positions them. Three cases: a zoomed window alone,
     * the front page with focus and corner, or the grid. It returns early unless the page, the
     * orientation or the force flag changed, and it stores the page and orientation at the end.
     */
    private void updateLayout(boolean landscape, int pageIdx, boolean bForce) {
        if (mLandscape == landscape && mCurrentPage == pageIdx && bForce == false)
            return; //翻页或横竖屏，不是强制刷新则返回


        // Windows on the page. Example with 6 users and 4 per page: the front page shows min(2, 6)
        // = 2, page 1 shows 4 because it is not the last, and the last page shows 6 % 4 = 2. With
        // 4 users the remainder 0 becomes a full page of 4.
        int pageCount = mUserCount % mVideoMaxCount;
        if (pageCount == 0)
            pageCount = mVideoMaxCount;
        if (pageIdx == 0) {
            pageCount = Math.min(2, mUserCount);
        } else if (pageIdx < mTotalPages - 1) {
            pageCount = mVideoMaxCount;
        }
        //标记当前页需要显示的窗口
        for (int i = 0; i < mVideoMaxCount; i++) {
            mLayoutsVisible[i] = i < pageCount ? true : false;
        }
        Logger.debug("AHT", "updateLayout mZoomVideoIdx " + mZoomVideoIdx);

        // Zoom survives relayouts only while the same user occupies the zoomed slot; otherwise it
        // ends and the page number is kept.
        if (mZoomVideoIdx != -1) {
            String userId = getGlobalUserId(getUserInfo((mCurrentPage - 1) * mVideoMaxCount + mZoomVideoIdx));
            if (!mZoomUserId.isEmpty()) {
                if (!mZoomUserId.equals(userId)) {
                    mZoomVideoIdx = -1; //非同一个用户自动退出全屏，保留当前页码
                    mZoomUserId = "";
                }
            }
        }

        //查看对应页的视频窗口
        if (mZoomVideoIdx >= 0 && mZoomVideoIdx < mVideoMaxCount) {
            Logger.debug("AHT", "updateLayout mZoomVideoIdx:" + mZoomVideoIdx);
            Logger.debug("AHT", "updateLayout mVideoMaxCount:" + mVideoMaxCount);
            int beginIdx = -1;
            if (pageIdx > 0) {
                beginIdx = (pageIdx - 1) * mVideoMaxCount;
            }
            for (int videoIdx = beginIdx; videoIdx < beginIdx + pageCount && videoIdx >= 0; ++videoIdx) {
                int visibility = View.GONE;
                if (videoIdx % mVideoMaxCount == mZoomVideoIdx) {
                    visibility = View.VISIBLE;
                }
                if (mVideoLayouts[videoIdx % mVideoMaxCount].getVisibility() != visibility) {
                    mVideoLayouts[videoIdx % mVideoMaxCount].setVisibility(visibility);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                    layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                    layoutParams.topToTop = ConstraintSet.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                    mVideoLayouts[mZoomVideoIdx].setLayoutParams(layoutParams);
                    mVideoLayouts[mZoomVideoIdx].setBackgroundResource(R.drawable.video_border_normal);
                }
            }
        } else {
            if (pageIdx == 0) {
                Logger.debug("AHT", "updateLayout pageIdx " + pageIdx);
                // With both a sharer and a keynote speaker and the local user at index 2, slot 2
                // replaces slot 1 on the front page, matching getCornerVideoId, and one more
                // window counts as shown.
                if (!mDesktopSharer.isEmpty()) {
                    if (!mKeynoteSpeaker.isEmpty()) {
                        if (myUserIndx == 2) {
                            mLayoutsVisible[myUserIndx] = true;
                            mLayoutsVisible[1] = false;
                            pageCount++;
                        }
                    }
                }
                updateFrontPageLayout(landscape);

                // Windows past those counted for the front page take their marked visibility,
                // which is hidden for any index not marked above.
                for (int videoIdx = pageCount; videoIdx < mVideoMaxCount; ++videoIdx) {
                    int visibility = mLayoutsVisible[videoIdx] ? View.VISIBLE : View.GONE;
                    if (mVideoLayouts[videoIdx].getVisibility() != visibility) {
                        mVideoLayouts[videoIdx].setVisibility(visibility);
                    }
                }
            } else {
                Logger.debug("AHT", "updateLayout else");
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                int heightPixels = metrics.heightPixels;
                int widthPixels = metrics.widthPixels;

                // Rows needed, rounded up. Example with two columns: 3 windows need 2 rows and 2
                // columns; 1 window needs 1 row and 1 column.
                int rowCount = (pageCount + mVideoColCount - 1) / mVideoColCount;
                int defCol = 0;
                if (rowCount > 1) { //如果多于一行，每行mVideoColCount列
                    defCol = mVideoColCount;
                } else {
                    defCol = pageCount;
                }

                //如果总页数大于2，按完整的行列计算
                if (mTotalPages > 2) {
                    rowCount = mVideoRowCount;
                    defCol = mVideoColCount;
                }

                int w = 0, h = 0;
                // Landscape halves both screen sides after a 2 dp gap per cell. Portrait also
                // leaves 80 px. Example in portrait at 1080 x 1920 with 2 columns at density 3: w
                // = (1080 - 6) / 2 = 537 and h = (1920 - 12 - 80) / 2 = 914.
                if (landscape) {
                    w = (widthPixels - AppUtils.dip2Px(this, (defCol << 1))) / 2;
                    h = (heightPixels - AppUtils.dip2Px(this, (rowCount << 1))) / 2;
                } else {
                    w = (widthPixels - AppUtils.dip2Px(this, 2)) / 2;
                    h = (heightPixels - AppUtils.dip2Px(this, (defCol << 1)) - 80) / 2;
                }


                int videoIdx = 0;
                for (int row = 0; row < mVideoRowCount; row++) {
                    for (int col = 0; col < mVideoColCount; col++) {
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(w, h);
                        int margin = AppUtils.dip2Px(this, 1);
                        layoutParams.rightMargin = layoutParams.leftMargin = layoutParams.bottomMargin = layoutParams.topMargin = margin;

                        // With more than one grid page, visibility follows the page's window
                        // count; otherwise it follows the flags marked above.
                        int visibility = (mLayoutsVisible[videoIdx] || mTotalPages > 2) ? View.VISIBLE : View.GONE;
                        if (mTotalPages > 2 && videoIdx >= pageCount) {
                            visibility = View.GONE;
                        }
                        if (mVideoLayouts[videoIdx].getVisibility() != visibility) {
                            mVideoLayouts[videoIdx].setVisibility(visibility);
                        }
                        TextureView view = (TextureView) mVideoLayouts[videoIdx].findViewById(R.id.texture);
                        view.setOpaque(false);
                        if (view != null && view.getVisibility() != visibility) {
                            view.setVisibility(visibility);
                        }
                        RelativeLayout layout = (RelativeLayout) mVideoLayouts[videoIdx].findViewById(R.id.layout_overlay);
                        if (layout != null && layout.getVisibility() != visibility) {
                            layout.setVisibility(visibility);
                        }

                        // Landscape: windows 0 and 1 form a packed horizontal chain across the top
                        // when the page holds more than one, and windows 2 and 3 sit under them
                        // with the same left and right edges.
                        if (landscape) {
                            if (videoIdx == 0) {
                                layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                                layoutParams.topToTop = ConstraintSet.PARENT_ID;
                                layoutParams.horizontalChainStyle = ConstraintSet.CHAIN_PACKED;
                                if (currentPageCount > 1) {
                                    layoutParams.rightToLeft = getLayoutId(0, 1);
                                }
                            } else if (videoIdx == 1) {
                                layoutParams.topToTop = ConstraintSet.PARENT_ID;
                                layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                                if (currentPageCount > 1) {
                                    layoutParams.leftToRight = getLayoutId(0, 0);
                                }
                            } else if (videoIdx == 2) {
                                layoutParams.topToBottom = getLayoutId(0, 0);
                                layoutParams.leftToLeft = getLayoutId(0, 0);
                                layoutParams.rightToRight = getLayoutId(0, 0);
                            } else if (videoIdx == 3) {
                                layoutParams.topToBottom = getLayoutId(0, 1);
                                layoutParams.leftToLeft = getLayoutId(0, 1);
                                layoutParams.rightToRight = getLayoutId(0, 1);

                            }
                        } else {
                            // Portrait: windows 0 and 1 go to the top left and top right, and
                            // windows 2 and 3 sit under them against the same sides.
                            if (videoIdx == 0) {
                                layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                                layoutParams.topToTop = ConstraintSet.PARENT_ID;
                            } else if (videoIdx == 1) {
                                layoutParams.topToTop = ConstraintSet.PARENT_ID;
                                layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                            } else if (videoIdx == 2) {
                                layoutParams.topToBottom = getLayoutId(0, 0);
                                layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                            } else if (videoIdx == 3) {
                                layoutParams.topToBottom = getLayoutId(0, 1);
                                layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                            }
                        }
                        mVideoLayouts[videoIdx].setLayoutParams(layoutParams);
                        mVideoLayouts[videoIdx].setBackgroundResource(mLayoutsVisible[videoIdx] ? R.drawable.video_border_inactive : R.drawable.video_border_normal);

                        // With hardware decoding each texture is sized to the stream aspect,
                        // except the local preview's slot, which fills its window.
                        if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                            TextureView videoMapView = mVideoLayouts[videoIdx].findViewById(R.id.texture);
                            videoMapView.setOpaque(false);
                            ViewGroup.LayoutParams videoLayoutParams = resetParamsWH(true, w, h, videoMapView.getLayoutParams());
                            if (videoIdx == myUserIndx) {
                                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            videoMapView.setLayoutParams(videoLayoutParams);
                        }

                        videoIdx++;
                    }
                }
            }
        }

        // Recorded only after layout, so the next call's early-return check compares against what
        // is actually shown.
        mCurrentPage = pageIdx;
        mLandscape = landscape;

        // Landscape layouts also hide the system bars.
        setFullScreen(mLandscape);
    }

    /**
     * Sets the number of pages, creating indicator dots as needed. Dots are never removed: surplus
     * ones are hidden and reused if the count grows again. Returns false without changes when the
     * count is the same and not forced.
     */
    private boolean updateTotalPages(int pageCount, boolean bForce) {
        if (mTotalPages == pageCount && !bForce) {
            return false;
        }
        for (int i = 0; i < pageCount; ++i) {
            // page indicator ids start at 8192
            ImageView imageView = mPageIndicator.findViewById(8192 + i);
            if (imageView == null) {
                LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_params.leftMargin = ll_params.rightMargin = AppUtils.dip2Px(this, 8);
                ll_params.topMargin = ll_params.bottomMargin = AppUtils.dip2Px(this, 8);
                imageView = new ImageView(this);
                imageView.setId(8192 + i);
                imageView.setLayoutParams(ll_params);
                int padding = AppUtils.dip2Px(this, 4);
                imageView.setPadding(padding, padding, padding, padding);
                // A dot's page comes from its id minus 8192, so each click handler needs no
                // captured index.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int idx = v.getId() - 8192;
                        if (idx >= 0 && idx < mTotalPages) {
                            updatePage(idx, false);
                            updateWindows();
                        }
                    }
                });
                mPageIndicator.addView(imageView);
            }
            // Highlights the dot of the current page.
            imageView.setImageResource(i == mCurrentPage ? R.drawable.page_1 : R.drawable.page_0);
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
        if (mTotalPages > pageCount) {
            for (int i = pageCount; i < mTotalPages; ++i) {
                ImageView imageView = mPageIndicator.findViewById(8192 + i);
                if (imageView != null) { //不删除，表示彻底退出会议前不用再重新创建，只要update view就行了
                    imageView.setVisibility(View.GONE);
                }
            }
        }
        mTotalPages = pageCount;
        // The indicator shows only when there is more than one page and the bars are hidden, the
        // same rule as hideBars.
        int visibility = mTotalPages == 1 || mHideBars == false ? View.GONE : View.VISIBLE;
        if (mPageIndicator.getVisibility() != visibility) {
            mPageIndicator.setVisibility(visibility);
        }
        return true;
    }

    /**
     * Recomputes the pages when the user count changes or when forced, clamps the current page,
     * and forces a redraw. Example with 4 windows per page: 5 users gives 1 + (5 + 3) / 4 = 3
     * pages (front page plus two grid pages); 1 user gives only the front page.
     */
    private boolean updateUserLayouts(int userCount, boolean bForcePage) {
        if (mUserCount != userCount || bForcePage) { //如果视频数发生变化
            //新增或减少用户对应页面
            int maxPage = 1;
            if (userCount == 1) {
                maxPage = 1;
            } else {
                maxPage = 1 /*有且只有一个Default Page*/
                        + (userCount + mVideoMaxCount - 1) / mVideoMaxCount;
            }
            // A page past the new last page falls back to the last one.
            if (mCurrentPage > maxPage - 1) {
                mCurrentPage = maxPage - 1;
            }
            mUserCount = userCount;
            boolean updated = updateTotalPages(maxPage, bForcePage);
            // Always forced here, because a same-page call would otherwise be skipped even though
            // the window counts changed.
            updatePage(mCurrentPage, true);
            return updated;
        }
        return false;
    }

    /**
     * Shrinks a texture to the focused stream's aspect ratio inside the given box, with an 8 px
     * inset. It only acts when the focused user is index 0, the local user is not index 0, meeting
     * info exists and the player knows its stream size; otherwise it returns the params unchanged.
     */
    private ViewGroup.LayoutParams resetParamsWH(boolean isAllowDesktopPlayer, int oWidth, int oHeight, ViewGroup.LayoutParams rlstParams) {
        Logger.debug("FXT", "UpdateLayout ：reset W/H start 000  , oWidth " + oWidth + " ,oHeight " + oHeight + " ,mFocusedUserId " + mFocusedUserId);
        // 仅处理全屏显示时候
        if (myUserIndx == 0 || mCurrentGetMeetingInfoRsp == null || mCurrentGetMeetingInfoRsp.listUser.size() <= mFocusedUserId || mFocusedUserId != 0) {
            return rlstParams;
        }
        CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
        if (userInfo == null) {
            return rlstParams;
        }
        // 聚焦到非共享的人，且只开启辅流数量时
        if (!isAllowDesktopPlayer && mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {
            return rlstParams;
        }
        String key = getGlobalUserId(userInfo);
        PlayerSession player = mPlayerMap.get(key);
        if (player == null) {
            return rlstParams;
        }

        int sourceWid = player.mStreamWidth;
        int sourceHgt = player.mstreamHeight;
        Logger.debug("FXT", "UpdateLayout ：reset W/H start 111 sourceWid " + sourceWid + " ,sourceHgt " + sourceHgt);

        int wid;
        int hgt;

        // 按图像宽高比压缩显示区域
        if ((sourceWid * oHeight) > (oWidth * sourceHgt)) {
            Logger.debug("FXT", "UpdateLayout ：reset W/H start 222 ");
            wid = oWidth - 8;
            hgt = (int) (oWidth * sourceHgt * 1.0f / sourceWid - 8.0f);
        } else {
            Logger.debug("FXT", "UpdateLayout ：reset W/H start 444 ");
            hgt = oHeight - 8;
            wid = (int) (sourceWid * oHeight * 1.0f / sourceHgt - 8.0f);
        }

        Logger.debug("FXT", "UpdateLayout ：reset W/H start 666 ");

        // A size within 24 px of the box edge snaps to the box minus 8, so near-fits do not leave
        // a thin gap.
        if (oHeight - 3 * 8 <= hgt) {
            hgt = oHeight - 8;
        }
        if (oWidth - 3 * 8 <= wid) {
            wid = oWidth - 8;
        }

        rlstParams.width = wid;
        rlstParams.height = hgt;
        Logger.debug("FXT", "UpdateLayout ：reset W/H success , rlstParams.width " + rlstParams.width + " ,rlstParams.height " + rlstParams.height);
        return rlstParams;
    }

    /**
     * Tells each player where to render after a page, zoom or user change. The front page plays
     * the focused user (or the desktop) in slot 0 and pauses the others. Grid pages stop off-page
     * players and start on-page ones in their slots. The local preview moves to myUserIndx on
     * pages 0 and 1 and is removed from page 2 on.
     */
    private void updateWindows() {
        int newPreviewWinId = mCurrentPage > 1 ? -1 : myUserIndx;
        if (newPreviewWinId != mPreviewWindowId) {
            // The preview is detached first (slot -1 resolves to no texture) so it is never drawn
            // into a window a remote player is about to use.
            updatePreviewWindow(-1);
        }

        int allUserNum = 0;
        if (mCurrentGetMeetingInfoRsp != null && mCurrentGetMeetingInfoRsp.listUser != null) {
            allUserNum = mCurrentGetMeetingInfoRsp.listUser.size();
        }
        // 第一页
        if (mCurrentPage == 0) {
            // 第0页，暂停所有显示，重新设定窗口
            for (int i = allUserNum > 1 ? 1 : 0; i < allUserNum; i++) {
                CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(i);
                if (i != myUserIndx) {
                    Logger.debug("FXT", "update Windows eeeeee pause userName " + userInfo.strUserName + " ,i " + i);
                    PlayerSession player = mPlayerMap.get(getGlobalUserId(userInfo));
                    player.startPlay(-1, -1);
                }
            }

            // 多于一人时，聚焦第一人
            mFocusedUserId = allUserNum > 1 ? 0 : -1;
            // 主持人本人位于第一位时，聚焦第二人
            if (mMyUserId.equals(mKeynoteSpeaker) && myUserIndx == 0 && allUserNum > 1) mFocusedUserId = 1;

            if (mFocusedUserId >= 0) {
                CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
                PlayerSession focusedPlayer = mPlayerMap.get(getGlobalUserId(userInfo));
                // 聚焦的是桌面共享者时，由桌面播放器播放
                if ((mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2)
                        && (mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.equals(userInfo.strUserID))) {
                    if (focusedPlayer != null) {
                        focusedPlayer.startPlay(-1, -1);
                    }
                    if (desktopPlayer != null) {
                        desktopPlayer.startPlay(mFocusedUserId, 0);
                    }
                    Logger.debug("FXT", "update windows hhhhh desktopPlayer userName: " + userInfo.strUserName + " ,mFocusedUserId: " + mFocusedUserId);
                } else {
                    if (desktopPlayer != null) {
                        desktopPlayer.stopPlay();
                    }
                    if (focusedPlayer != null) {
                        focusedPlayer.startPlay(mFocusedUserId, 0);
                    }
                    Logger.debug("FXT", "update windows hhhhh focusPlayer userName: " + userInfo.strUserName + " ,mFocusedUserId: " + mFocusedUserId);
                }
            }
        }
        // 分页时候
        else {
            // Users visible on this page. Example: page 2 with four slots covers indices 4 to 7.
            int visibleHead = (mCurrentPage - 1) * mVideoMaxCount;
            int visibleTail = mCurrentPage * mVideoMaxCount;

            int uIndx = 0;

            while (uIndx < allUserNum) {
                if (uIndx != myUserIndx) {
                    CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(uIndx);
                    PlayerSession player = mPlayerMap.get(getGlobalUserId(userInfo));
                    // 停止不在当前页的人
                    if (uIndx < visibleHead || uIndx >= visibleTail) {
                        player.startPlay(-1, -1);
                    }
                }
                uIndx = uIndx + 1;
            }

            // 分页时候，桌面共享放置第一
            if (mCurrentPage == 1) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    desktopPlayer.startPlay(0, -1);
                }
            } else { //  之后不在放置桌面共享显示
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    desktopPlayer.startPlay(-1, -1);
                }
            }

            uIndx = 0;
            while (uIndx < allUserNum) {
                if (uIndx != myUserIndx) {
                    CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(uIndx);
                    PlayerSession player = mPlayerMap.get(getGlobalUserId(userInfo));
                    if ((mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2)
                            && (desktopPlayer != null)) {
                        // 当前处于分页显示起始页
                        if (mCurrentPage == 1) {
                            if (uIndx >= visibleHead && uIndx < visibleTail) {
                                if (uIndx == 0) {
                                    int startIdx = uIndx - visibleHead + 2;
                                    Log.d("FXT2", "play1:" + startIdx);
                                    player.startPlay(startIdx, 2);
                                } else {
                                    int startIdx = uIndx - visibleHead + 1;
                                    Log.d("FXT2", "play2:" + startIdx);
                                    player.startPlay(startIdx, 2);
                                }
                            }
                        } else {
                            // From page 2 on, users shift one position because the desktop took a
                            // slot on page 1. Example on page 2, head 4: user 3 becomes position
                            // 4, which is slot 0.
                            int newIdx = uIndx + 1;
                            if (newIdx >= visibleHead && newIdx < visibleTail) {
                                int startIdx = newIdx - visibleHead;
                                Log.d("FXT2", "play3:" + startIdx);
                                player.startPlay(startIdx, 2);
                            }
                        }
                    } else {
                        if (uIndx >= visibleHead && uIndx < visibleTail) {
                            Log.d("FXT", "播放i=" + uIndx + " visibleHead=" + visibleHead);
                            int i = uIndx - visibleHead;
                            Log.d("FXT", "播放i - visibleHead=" + i);
                            Log.d("FXT2", "play4:" + i);
                            // 如果设置全屏标记
                            if (!mZoomUserId.isEmpty()) {
                                if (i == mZoomInx) { // 标记相等时候播放
                                    player.startPlay(i, 0); // 选中那个
                                }
                                // 没有设置全屏时
                            } else {
                                // Grid windows play stream 2; zoomed and focused windows use
                                // stream 0.
                                player.startPlay(i, 2);
                            }
                        }
                    }
                }
                uIndx = uIndx + 1;
            }
        }

        // 重设预览窗口
        if (newPreviewWinId != mPreviewWindowId) {
            Logger.debug("AHT", "updateWindows resetPreviewWindows previewWinId " + newPreviewWinId);
            updatePreviewWindow(newPreviewWinId);
            mPreviewWindowId = newPreviewWinId;
        }

        updatePreviewOverlay(mHideBars);

        // 没有桌面共享且仍处于放大状态时，解除放大效果
        if (mCurrentGetMeetingInfoRsp != null && mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty() && mLastFactor != 1.0f) {
            resetDesktopSharerWindow();
        }

        // 判断 重力感应
        switch (AppUtils.getDeviceOrientation()) {
            case SCREEN_ORIENTATION_LANDSCAPELEFT:
                // 屏幕左转动
                Log.d("FXT", "屏幕左横屏，采集右横屏");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT);
                break;
            case SCREEN_ORIENTATION_LANDSCAPERIGHT:
                // 屏幕右转动
                Log.d("FXT", "屏幕右横屏，采集左横屏");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT);
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                // 屏幕正方向
                Log.d("FXT", "采集纵向2");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN:
                // 屏幕反方向
                Log.d("FXT", "采集纵向反2");
                HYClient.getHYCapture().setCaptureOrientation(HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the front video's zoom: the transform becomes identity and every stored zoom and pan
     * value returns to its start.
     */
    private void resetDesktopSharerWindow() {
        Logger.debug("FXT", "MeetLiveActivity updateFrontPageLayout() reset focusedLayout by matrix ");
        final TextureView textureView = getPlayerTextureView(mFocusedUserId);
        Matrix matrix = textureView.getMatrix();
        // 缩放复位
        matrix.reset();
        textureView.setTransform(matrix);
        textureView.postInvalidate();

        mLastFactor = 1.0f;
        mLastTransX = 0.0f;
        mLastTransY = 0.0f;

        mLastSlideX = 0.0f;
        mLastSlideY = 0.0f;
        mLastPivotX = 0.0f;
        mLastPivotY = 0.0f;
    }

    /**
     * Plays a one-second flip of the whole container around the Y axis, only between two grid
     * pages. Overlays are hidden during the flip and restored when it ends.
     */
    private void showAnimation(int page) {
        if (mCurrentPage <= 0 || page <= 0) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator changeAnimator = ObjectAnimator.ofFloat(mVideoContainer, "rotationY", 180.0f, 0.0f).setDuration(1000L);
        animatorSet.playTogether(changeAnimator);

        hideBeforeAnimation();
        // A large camera distance keeps the 3D flip from distorting strongly.
        float distance = getResources().getDisplayMetrics().density * 16000;
        mVideoContainer.setCameraDistance(distance);
        mVideoContainer.clearAnimation();
        animatorSet.start();
        //监听动画结束事件
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAfterAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
    }

    /**
     * Saves each overlay's visibility and hides it; updates arriving during the flip are stored in
     * the same array.
     */
    private void hideBeforeAnimation() {
        mShowAnimation = true;
        for (int i = 0; i < mVideoMaxCount; i++) {
            mOverlayVisible[i] = mVideoLayouts[i].findViewById(R.id.layout_overlay).getVisibility() == View.VISIBLE;
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(View.GONE);
        }
    }

    /**
     * Restores the saved overlay visibility and stops buffering further updates.
     */
    private void showAfterAnimation() {
        for (int i = 0; i < mVideoMaxCount; i++) {
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(mOverlayVisible[i] ? View.VISIBLE : View.GONE);
        }
        mShowAnimation = false;
    }

    /**
     * Draws a window's overlay from a player status bit set: value 2 means video available, value
     * 1 means audio available, a negative status means loading failed. Example: status 3 on the
     * front page outside fullscreen hides the overlay and the no-video label; status 1 shows both,
     * with the closed-video text.
     */
    private void updateVideoOverlay(int idx, String desc, int status, boolean fullscreen, int keynoteSpeaker) {
        if (idx >= 0) {
            // 视频不可用时显示
            boolean bvisible = (status & 2) == 0;
            // 放大自动显示描述名字
            bvisible = bvisible || mCurrentPage > 0 || fullscreen;
            mOverlayVisible[idx] = bvisible;

            // During the flip animation the overlay is not touched; showAfterAnimation applies the
            // stored value.
            if (mShowAnimation) {
                // 动画播放中，保存状态，播放完毕恢复
                mOverlayVisible[idx] = bvisible;
            } else {
                mVideoLayouts[idx].findViewById(R.id.layout_overlay).setVisibility(bvisible ? View.VISIBLE : View.GONE);
            }

            boolean videoAvailable = (status & 2) != 0;
            TextView tv_no_video = mVideoLayouts[idx].findViewById(R.id.tv_no_video);
            // The no-video label hides only for a positive status with the video bit set.
            tv_no_video.setVisibility(status > 0 && videoAvailable ? View.GONE : View.VISIBLE);
            if (status < 0) {
                tv_no_video.setText("加载失败");
            } else if ((status & 0x100) != 0) {
                // A status with bit 0x100 set shows the same closed-video text even when the video
                // bit is set.
                tv_no_video.setText("视频已关闭");
            } else if (!videoAvailable) { // 视频关闭中
                tv_no_video.setText("视频已关闭");
            }
            Logger.debug("FXT", "updateVideoOverlay 9999 videoId " + idx + " ,username " + desc
                    + " ,avState " + status + "  , tv_no_video " + tv_no_video.getVisibility());

            TextView tv_user_name = mVideoLayouts[idx].findViewById(R.id.tv_user_name);
            if (tv_user_name != null) {
                // Names show only in fullscreen or on grid pages. The icon marks whether audio is
                // present.
                tv_user_name.setVisibility(fullscreen || mCurrentPage > 0 ? View.VISIBLE : View.GONE);
                tv_user_name.setText(desc);
                if ((status & 1) == 0) {
                    tv_user_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_audio, 0, 0, 0);
                } else {
                    tv_user_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_vad_actv0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Updates a window's speaking indicator: no audio, speaking (state 1), or silent. On the front
     * page with several users, slot 1 is the corner preview, so its overlay is hidden entirely.
     */
    private void updateAudioVad(int idx, boolean fullscreen, int status, int state) {
        if (idx >= 0) {
            if (idx == 1 && mCurrentPage == 0 && mUserCount > 1) {
                mVideoLayouts[idx].findViewById(R.id.layout_overlay).setVisibility(View.GONE);
                return;
            }
            TextView tvName = mVideoLayouts[idx].findViewById(R.id.tv_user_name);
            if (tvName != null) {
                tvName.setVisibility(fullscreen || mCurrentPage > 0 ? View.VISIBLE : View.GONE);
                if ((status & 1) == 0) {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_audio, 0, 0, 0);
                } else if (state == 1) {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_vad_actv3, 0, 0, 0);
                } else {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_vad_actv0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Builds the local user's status from the ban and choice flags, using the same bits as
     * updateVideoOverlay, and shows it on the local window for pages 0 and 1. On the front page it
     * also asks the focused or desktop player to relayout, and hides the local corner window while
     * the camera is off.
     */
    private void updatePreviewOverlay(boolean fullscreen) {
        int status = 0;

        // 视频可用
        if (!isForceCameraClose && !isCloseVideo) {
            status |= 2;
        }
        // 音频可用
        if (!isForceMute && !isCloseVoice) {
            status |= 1;
        }

        Logger.debug("FXT", "MeetLiveActivity updatePreviewOverlay() mCurrentPage:" + mCurrentPage);
        if (mCurrentPage <= 1) {
            int meIndx = myUserIndx;
            int meKeySpeaker = getKeynoteFlag(meIndx);
            String meUserName = Repository.INSTANCE.getUserName();
            updateVideoOverlay(getmPreviewWindowId(), meUserName, status, fullscreen, meKeySpeaker);
        }
        if (mCurrentPage == 0) {
            // Checks that the focused index lies within the user count and that meeting info
            // exists before reading the list.
            if (mFocusedUserId >= 0 && mFocusedUserId < mUserCount && mCurrentGetMeetingInfoRsp != null) {
                CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
                if (userInfo != null) {
                    // 桌面共享时刷新桌面播放器的布局，否则刷新聚焦者的布局
                    if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {
                        if (desktopPlayer != null) {
                            desktopPlayer.requestLayoutUpdate();
                        }
                    } else {
                        PlayerSession focusedPlayer = mPlayerMap.get(getGlobalUserId(userInfo));
                        if (focusedPlayer != null) {
                            focusedPlayer.requestLayoutUpdate();
                        }
                    }
                }
            }
            if (getmPreviewWindowId() >= 0 && mUserCount > 1) {
                mVideoLayouts[getmPreviewWindowId()].setVisibility(isCloseVideo || isForceCameraClose ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Stops every participant player and empties the map, then stops and drops the separate
     * desktop player. Players for remaining users are recreated by the next updateMeetingInfo.
     */
    private void stopAll() {
        if (mPlayerMap != null && mPlayerMap.size() > 0) {
            for (Map.Entry<String, PlayerSession> item : mPlayerMap.entrySet()) {
                if (item.getValue() != null) {
                    item.getValue().stopPlay();
                }
            }
            mPlayerMap.clear();
        }
        if (desktopPlayer != null) {
            desktopPlayer.stopPlay();
            desktopPlayer = null;
        }
    }

    /**
     * Reads the framework's status_bar_height dimension.
     */
    private int getStatusBarHeight() {
        Resources res = this.getResources();
        int height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        return height;
    }

    /**
     * Changes the zoomed slot (-1 for none) and forces a relayout only when the value actually
     * changes.
     */
    private void setZoomMode(int selectIdx) {
        if (mZoomVideoIdx != selectIdx) {
            mZoomVideoIdx = selectIdx;
            updateLayout(mLandscape, mCurrentPage, true);
        }
    }

    /**
     * Landscape uses immersive full screen and hides the navigation bar. Passing View.VISIBLE,
     * which is 0, clears every system UI flag and brings the bars back.
     */
    private void setFullScreen(boolean isFullScreen) {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (isFullScreen) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Reflects only an explicitly requested orientation; unspecified or sensor-driven modes count
     * as portrait.
     */
    private boolean isScreenLandscape() {
        int orientation = getRequestedOrientation();
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                return false;
            default:
                return false;
        }
    }

    /**
     * Uses the current configuration. Orientations other than landscape, including undefined,
     * count as portrait.
     */
    public boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

  /**
   * Receives the SDP notification types registered in onCreate. Peer answers and hand raises are
   * filtered to this meeting; camera and microphone control, and the local voice activity (session
   * -1), apply to the local user.
   */
  @Override
  public void onSdpMessage(SdpMessageBase message, int nFromInstID) {
    int type = message.GetMessageType();
    switch (type) {
      // peer user answered the meeting invitation
      case 54411: {
        CNotifyPeerUserMeetingInfo status = (CNotifyPeerUserMeetingInfo) message;
        // Only answers about this meeting (same id and domain) are handled; nIsAgree selects
        // refuse, agree, no response or offline.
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
        // A nonzero camera authority means the camera should be turned on.
        boolean isStartCamera = status.nCameraAuth != 0;
        // While the screen is shared the camera is not touched; only the flag and the reported
        // state follow, and only when they differ from the request.
        if (isSharingScreen()) {
          if (isCloseVideo == isStartCamera) {
            notifyCameraState(isStartCamera);
            isCloseVideo = !isStartCamera;
          }
        } else {
          Logger.debug("FXT", "法官强制关闭/打开摄像头-- " + isStartCamera+" ,当前摄像头状态-- "+ HYClient.getHYCapture().isCaptureVideoOn());
          // Turning on asks the user first; turning off applies at once and relayouts the local
          // window.
          if (isStartCamera) {
            showTurnOnCameraWarning(isStartCamera);
          } else {
            enableCamera(isStartCamera, true);
            isCloseVideo = !isStartCamera;
            showToast("您已被关闭摄像头");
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
        // Tablets, which always act as host, ignore microphone control from the meeting.
        if (AppUtils.isTabletDevice(this)) {
          break;
        }
        CNotifyMeetingMsg status = (CNotifyMeetingMsg) message;
        if (status.nMsgType == 1) {
          // nParam 0 allows speaking; any other value forbids it.
          boolean isAllowSpeak = status.nParam == 0;
          if (isAllowSpeak) {
            // Allowed: a mic that is not banned and not closed stays on. A mic the user closed by
            // hand is reopened only after the user confirms. A mic closed by an earlier ban,
            // without a manual close, is reopened directly.
            if (!isForceMute && !isCloseVoice) {
              enableMic(isAllowSpeak, true);
              isCloseVoice = !isAllowSpeak;
            }
            if (!isForceMute && isCloseVoice) {
              if (isMicManual) {
                showTurnOnMicWarning(isAllowSpeak);
              } else {
                enableMic(isAllowSpeak, true);
                isCloseVoice = !isAllowSpeak;
              }
            }
            // A force-muted user with the mic closed is reopened in both branches; only the
            // automatic case shows a toast, and the manual flag is cleared.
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
            // Forbidden: the mic is turned off and marked closed whatever its state, and the
            // server is notified through enableMic.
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
        // Session -1 is the local capture. Its status bits are built as in updatePreviewOverlay,
        // and the local window is updated only on pages 0 and 1, where it is shown.
        if (status.m_nSessionId == -1) {
          int flag = 0;
          if (!isForceCameraClose && !isCloseVideo) {
            flag |= 2;
          }
          if (!isForceMute && !isCloseVoice) {
            flag |= 1;
          }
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
  public void onMeetInvite(final CNotifyInviteUserJoinMeeting data, final long millis) {
    // An invitation without data leaves the current meeting.
    if (data == null) {
      Logger.err("FXT", "MeetLiveActivity onMeetInvite() data = null !!!!");
      quitMeeting(false);
      return;
    }
    // Only invitations with meeting status 1 are handled; others are dropped silently.
    if (data.nMeetingStatus != 1) {
      return;
    }
    // After a kick, an invitation also opens InviteAlarmActivity with its details. The code below
    // still runs for it.
    if (isQuiting) {
      Intent intent = new Intent(this, InviteAlarmActivity.class);
      intent.putExtra("strInvitorName", data.strInviteUserName);
      intent.putExtra("mExpectedMediaMode", data.getRequiredMediaMode());
      intent.putExtra("nMeetID", data.nMeetingID);
      intent.putExtra("strMeetingName", data.strMeetingName);
      intent.putExtra("millis", millis);
      intent.putExtra("strMeetDomainCode", data.strMeetingDomainCode);
      intent.putExtra("strInviteUserDomainCode", data.strInviteUserDomainCode);
      intent.putExtra("strInviteUserTokenID", data.strInviteUserTokenID);
      startActivity(intent);
    }
    // While the shared dialog is busy, the invitation is refused at once instead of replacing the
    // visible warning.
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

    currentMeetingInvite = data;
    inviteDialog = getSafeDialog();
    inviteDialog
        .setTitleText("邀请")
        .setMessageText(data.strInviteUserName + "邀请你参加" + data.strMeetingName + "，是否接受？")
        .setCancelClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Either answer removes the stored app message keyed by the invitation's timestamp.
            AppMessages.get().del(millis);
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
            AppMessages.get().del(millis);
            // Accepting leaves the current meeting without stopping capture. Only after a
            // successful quit does changeCurrentMeeting join the new one; on failure the user
            // stays and sees a toast.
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
    // Clears both pending invitations whichever way the dialog closes, so later status events stop
    // matching.
    inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        currentMeetingInvite = null;
        currentTalkInvite = null;
      }
    });
    inviteDialog.show();
    // Unanswered invitations close after 30 seconds, which also clears the pending invitation
    // through the dismiss listener.
    handlerDialog.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (inviteDialog != null) {
          inviteDialog.dismiss();
        }
      }
    }, 30000);
    // While sharing, this activity is in the background, so a toast also announces the invitation.
    if (isSharingScreen()) {
      showToast(data.strInviteUserName + "邀请你参加" + data.strMeetingName);
    }
  }

  // 踢出登录
  @Override
  public void onKickedOut(CNotifyUserKickout data) {
    // While sharing, only the floating window is closed. Otherwise showKickOutWarning runs the
    // full leave-and-log-in flow. The quit, player stop, capture stop and service close below then
    // run in both cases.
    showToast("你已被踢出登录");
    if (isSharingScreen()) {
      enableFloatingService(false);
    } else {
      showKickOutWarning();
    }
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
    // Disconnecting starts the leave-and-log-in flow. Reconnecting with a user state of 2, 3 or 4
    // logs in again with the stored address and user, and a failed login also leads to the log-in
    // flow. Connecting only shows a toast.
    switch (status) {
      case Disconnected:
        showReLoginWarning("");
        break;
      case Connected:
        if (info != null) {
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

  // 被请求加入对讲
  @Override
  public void onTalkInvite(final CNotifyUserJoinTalkback info, final long millis) {
    // Talkback counterpart of onMeetInvite without the status check or timeout. A busy dialog
    // refuses automatically. Accepting leaves the meeting with capture stopped, and the success
    // callback does nothing further here.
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
            AppMessages.get().del(millis);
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
            AppMessages.get().del(millis);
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

  /**
   * Closes the invitation dialog when the meeting it offers has finished.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CNotifyMeetingStatusInfo event) {
    if (currentMeetingInvite == null) {
      return;
    }
    if (event.nMeetingID == currentMeetingInvite.nMeetingID
        && event.isMeetFinished()
        && isShowingDialog()) {
      hideDialog();
    }
  }

  /**
   * A meeting-finish event leaves the meeting without ending it for others.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(FinishMeet event) {
    Logger.err("FXT", "MeetLiveActivity onEvent() FinishMeet event  庭审结束消息 !!!!");
    quitMeeting(false);
  }

  /**
   * A logout event runs the same forced leave and return to login as a kick.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LogoutMessage event) {
    showToast("你已被踢出登录");
    showKickOutWarning();
  }

  /**
   * Closes the talkback invitation dialog once that talkback stops.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CNotifyTalkbackStatusInfo event) {
    if (currentTalkInvite == null) {
      return;
    }
    if (event.nTalkbackID == currentTalkInvite.nTalkbackID
        && event.isTalkingStopped()
        && isShowingDialog()) {
      hideDialog();
    }
  }

  /**
   * Code 1 removes one user from the raised-hand list; any other code clears the whole list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RaiseMessage event) {
    if (event.code == 1) {
      deleteRaiseUser(event.userId);
    } else {
      clearRaiseUsers();
    }
  }

  /**
   * Sent when a dialog that paused rotation closes; phones resume orientation tracking.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DialogShowMessage event) {
    if (!AppUtils.isTabletDevice(this)) {
      enableScreenOrientationDetect(true);
    }
  }

  /**
   * Shows a chat message in the banner: the "name: " prefix in cyan and the text in white.
   * Example: "A: hi" colours characters 0 to 3 cyan and the rest white. The banner hides after 5
   * seconds; null messages are ignored.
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

  /**
   * Private and group chat messages both go to the banner.
   */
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

  /**
   * Opens the signature screen for this meeting and trial; SINGLE_TOP reuses a signature screen
   * already on top.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SignatureMessage message) {
    Logger.debug("FXT", "MeetLiveActivity 接收到签名消息");
    Intent intent = new Intent(this, SignatureActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("meetingId",String.valueOf(nMeetID));
    intent.putExtra("meetingDomainCode",strMeetDomainCode);
    intent.putExtra("trialCode",mTrialCode);
    startActivity(intent);
  }

    /**
     * Switches this screen to an accepted invitation's meeting. It resets the per-meeting choices
     * and the user count, stops all players, fetches the new trial code, redraws a one-user layout
     * and joins.
     */
    private void changeCurrentMeeting(CNotifyInviteUserJoinMeeting userJoinMeeting) {
        Logger.debug("FXT","MeetLiveActivity changeCurrentMeet");
        if (AppUtils.isTabletDevice(this)){
            isMeetStarter=true;
        } else {
            isMeetStarter = userJoinMeeting.isSelfMeetCreator();
        }
        strMeetDomainCode = userJoinMeeting.strMeetingDomainCode;
        nMeetID = userJoinMeeting.nMeetingID;
        mMediaMode = userJoinMeeting.getRequiredMediaMode();

        isCloseVideo = false;
        isCloseVoice = false;
        mUserCount = 1;
        if (mTopBar != null) {
            ((TextView) mTopBar.findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.tv_title)).setText(String.valueOf(nMeetID));
        }

        stopAll();

        getTrialCode();

        mPlayerMap.clear();
        updateUserLayouts(mUserCount, true);

        joinMeeting();
    }

    /**
     * Joins the meeting in multi-play mode with the front camera and the mirrored capture
     * orientation. The callback drives everything later: initial info, status updates, kicks, peer
     * answers and error handling. The bottom buttons are refreshed first to match the current
     * choices.
     */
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
                            // Ignores the local user, and only announces users found in the trial
                            // people list; the list must be loaded first or nobody is announced.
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
                                if (isFinishing() || data == null) return;
                                if (data.isMeetFinished()) {
                                    Logger.err("FXT", "MeetLiveActivity Meet Has Finished...");
                                    showToast("已结束");

                                    if (isSharingScreen()) {
                                        enableFloatingService(false);
                                    }
                                    finish();
                                    EventBus.getDefault().post(new MeetingFinishBean());
                                } else {

                                    // drop join-mode-2 users unless they are the current desktop sharer
                                    for (int i = 0; i < data.lstMeetingUser.size(); i++) {

                                        if (data.lstMeetingUser.get(i).nJoinMode == 2) {
                                            noCaptureUserId = data.lstMeetingUser.get(i).strUserID;
                                            if (!data.strDesktopSharerUserID.isEmpty()) {
                                                if (!data.strDesktopSharerUserID.equals(data.lstMeetingUser.get(i).strUserID)) {
                                                    if (null != shareDesktopPlayer) {
                                                        shareDesktopPlayer.stopPlay();
                                                    }
                                                    data.lstMeetingUser.remove(i);
                                                    i--;
                                                }
                                            } else {
                                                if (null != shareDesktopPlayer) {
                                                    shareDesktopPlayer.stopPlay();
                                                }
                                                data.lstMeetingUser.remove(i);
                                                i--;
                                            }
                                        }

                                    }

                                    // Remembered so a change of the local user's index on the
                                    // front page forces a relayout.
                                    int lastIndex = myUserIndx;
                                    Log.d("FXT","状态变化onMeetStatusChanged：桌面分享num:"+data.nDesktopSharerMainStreamNum);
                                    Logger.debug("AHT","onMeetStatusChanged info.nDesktopSharerMainStreamNum "+data.nDesktopSharerMainStreamNum);
                                    // A separate desktop stream counts as one more window.
                                    int count = data.nDesktopSharerMainStreamNum==2? updateMeetingInfo(null, data)+1
                                            : updateMeetingInfo(null, data);
                                    boolean forceUpdate = mCurrentPage == 0 && lastIndex != myUserIndx;
                                    Logger.debug("AHT","onMeetStatusChanged forceUpdate :"+forceUpdate);
                                    updateUserLayouts(count, forceUpdate);
                                    // When the new count is a single user while the status still
                                    // lists several, the view moves one page forward.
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
                                isQuiting=true;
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

                                for (int i=0;i<userData.listUser.size();i++){
                                    if (userData.listUser.get(i).nJoinMode == 2) {
                                        noCaptureUserId = userData.listUser.get(i).strUserID;
                                        if (!userData.strDesktopSharerUserID.isEmpty()) {
                                            if (!userData.strDesktopSharerUserID.equals(userData.listUser.get(i).strUserID)) {
                                                userData.listUser.remove(i);
                                                i--;
                                            }
                                        } else {
                                            userData.listUser.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                if (AppUtils.isTabletDevice(MeetLiveActivity.this)){
                                    isMeetStarter=true;
                                }else {
                                    // Outside tablets, the local user is host when the meeting's
                                    // main user id equals the stored user code.
                                    isMeetStarter = userData.strMainUserID.equals(String.valueOf(Repository.INSTANCE.getUserCode()));
                                }

                                int count = userData.nDesktopSharerMainStreamNum == 2 ? updateMeetingInfo(userData, null)+1
                                        : updateMeetingInfo(userData, null);
                                updateUserLayouts(count, false);
                                // The first info moves from the front page to page 1 when the view
                                // starts at 0.
                                updatePage(mCurrentPage + 1, false);
                                updateWindows();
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
                                HYClient.getHYCapture().stopCapture(null);
                                if (isFinishing()) {
                                    return;
                                }
                                int errorCode = error.getCode();
                                int messageCode = error.getRespMessageId();
                                if (errorCode == -501 || messageCode == -1) {
                                    showReLoginWarning("登录失效，请重新登录");
                                }
                                // A meeting locked by the host ends the handling here.
                                if (errorCode == RET_MBE_SERVICE_MEETING_LOCKED_BY_HOST&&messageCode==54409) {
                                    showReJoinMeetingWarning("抱歉，已被锁定，请联系主持人");
                                    return;
                                }else if (errorCode == RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR&&messageCode==54409){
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
                                if (errorCode == RET_MBE_SERVICE_MEETING_USER_NOT_EXIST_ERROR||messageCode==55270){
                                    showExitWarning("您不在"+currentType+"中，或已经掉线");
                                }
                                if (errorCode==RET_MBE_SERVICE_SESSION_NOT_EXIST_ERROR||messageCode==54409){
                                    showToast(currentType+"不存在，或已结束");
                                    stopAll();
                                    finish();
                                }
                            }

                        });
    }

    /**
     * Leaves the meeting as after a kick, then posts FinishMainMessage and, after 500 ms, opens
     * login in a cleared task and finishes. It does nothing if the screen is already finishing.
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
        EventBus.getDefault().post(new FinishMainMessage());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MeetLiveActivity.this, LoginActivity.class);
                // setFlags replaces any earlier flags, so the task flags must come first and
                // SINGLE_TOP is added after it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        },500);

    }

    /**
     * Sends a raise-hand request for this meeting and toasts the result; the microphone is not
     * touched.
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
     * The local window is always the slot matching the local user's position in the sorted list.
     */
    private int getmPreviewWindowId() {
        return myUserIndx;
    }

    /**
     * Corner slot on the front page. Example: with a sharer and a keynote speaker and the local
     * user at index 2 it is slot 2; in every other case slot 1.
     */
    private int getCornerVideoId() {
        return mDesktopSharer.isEmpty() || mKeynoteSpeaker.isEmpty() ? 1 : myUserIndx == 2 ? 2 : 1;
    }

    /**
     * Texture of a slot for the local preview. Invalid ids and pages after 1 return null, which
     * callers pass on to remove the preview.
     */
    private TextureView getPreviewWindow(int id) {
        if (id < 0 || id >= mVideoLayouts.length || mCurrentPage > 1) {
            Logger.debug("FXT", "getPreviewWindow() null winId" + id);
            return null;
        }
        Logger.debug("FXT", "getPreviewWindow() winId " + id);
        return (TextureView) mVideoLayouts[id].findViewById(R.id.texture);
    }

    /**
     * Paints the video and mic buttons as off when either a ban or the user's own choice disables
     * them.
     */
    private void updateBottomIndicators() {
        TextView btn = mBtmBar.findViewById(R.id.btn_video);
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

    /**
     * Moves the preview only while capture runs with video on; otherwise the call is skipped.
     */
    private void updatePreviewWindow(int nPrevieWinderId) {
        if (HYClient.getHYCapture().isCapturing() && HYClient.getHYCapture().isCaptureVideoOn()) {
            HYClient.getHYCapture().setPreviewWindow(getPreviewWindow(nPrevieWinderId));
        }
    }

    /**
     * Turns the camera on or off. Nothing happens while sharing the screen or when the state
     * already matches. The preview window is attached before video starts so the first frames have
     * a target. The button is repainted and, if asked, the state is reported.
     */
    private void enableCamera(boolean enable, boolean notify) {
        if (isSharingScreen()) return;
        if (HYClient.getHYCapture().isCaptureVideoOn() != enable) {
            if (enable) {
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

    /**
     * Microphone counterpart of enableCamera; it does nothing when the state already matches and
     * does not check screen sharing.
     */
    private void enableMic(boolean enable, boolean notify) {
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
        // Duplicates are ignored so each user appears once.
        if (!mRaiseUsers.contains(userId)) {
            mRaiseUsers.add(userId);
        }
    }

    /**
     * 删除举手
     */
    protected void deleteRaiseUser(String userId) {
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
        // Reports the mic as 1 or 0 and sends 2 in the camera field. It does nothing before
        // meeting info exists, and results are ignored.
        if (mCurrentGetMeetingInfoRsp != null) {
            ParamsUpdateMicStatus paramsUpdateMicStatus = SdkParamsCenter.Meet.UpdateMicStatus()
                    .setStrMeetingDomainCode(mCurrentGetMeetingInfoRsp.strDomainCode)
                    .setnMeetingID(mCurrentGetMeetingInfoRsp.nMeetingID)
                    .setnMicStatus(isOn ? 1 : 0)
                    .setnCameraStatus(2);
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
        // Reports the camera as 1 or 0 and sends 2 in the mic field; like notifyMicState, it needs
        // meeting info.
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
        // Sends 2 in both fields; the audio argument is not used.
        if (mCurrentGetMeetingInfoRsp != null) {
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
        // Starts or stops FloatingService; the "action" extra mirrors the request.
        Intent intent = new Intent(this, FloatingService.class);
        intent.putExtra("action", enabled ? "show" : "hide");
        if (enabled) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    /**
     * True when auto-rotate is off (setting value 0). A failed read counts as unlocked.
     */
    private boolean isRotationLocked() {
        try {
            int rotationLokced = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return rotationLokced == 0;
        } catch (Exception error) {
        }
        return false;
    }

    /**
     * Creates the rotation listener once and then enables or disables it. The listener quantizes
     * sensor degrees and, after a 500 ms pause in changes, locks the requested orientation and
     * sets the capture direction.
     */
    protected void enableScreenOrientationDetect(boolean enabled) {
        if (enabled && mScreenOrientationEventListener == null) {
            mScreenOrientationEventListener = new OrientationEventListener(MeetLiveActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
                                                          @Override
                                                          public void onOrientationChanged(int orientation1) {
                                                              // Rounds to the nearest 90 degrees and inverts.
                                                              // Examples: 80 becomes (125 / 90) * 90 = 90, then
                                                              // 270. 350 becomes 360, then 0. 270 becomes 90. -1
                                                              // (unknown) becomes 0.
                                                              int newOrientation = (360 - (orientation1 + 45) / 90 * 90) % 360;
                                                              if (mLastScreenOrientation != newOrientation) {
                                                                  mLastScreenOrientation = newOrientation;
                                                                  mLastRotationTick = System.currentTimeMillis();

                                                                  // apply only once the orientation has been stable for a moment
                                                                  mHandler.postDelayed(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          if (System.currentTimeMillis() - mLastRotationTick > 500) {
                                                                              int newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                                                                              // 90 maps to landscape with left capture, 270 to
                                                                              // reverse landscape with right capture, and 0 and
                                                                              // 180 keep portrait.
                                                                              switch (mLastScreenOrientation) {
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

        // Disabling before the first enable finds no listener and does nothing.
        if (mScreenOrientationEventListener != null) {
            if (enabled) {
                mScreenOrientationEventListener.enable();
            } else {
                mScreenOrientationEventListener.disable();
            }
        }
    }

    /**
     * Leaves the meeting, or ends it for everyone when isFinish is true, with capture stopped. The
     * players stop and the screen finishes right after the request; the callbacks repeat the same
     * cleanup when they arrive. Ending the meeting also updates the trial record on success.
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
                // False tells the SDK not to continue after a capture stop error.
                return false;
            }
        });
        stopAll();
        finish();
    }

    /**
     * Only the host sees refusals.
     */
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

    /**
     * Answers from the local user are ignored; others are announced only when the name is in the
     * trial people list.
     */
    private void onAgreeMeetActivity(CNotifyPeerUserMeetingInfo info) {
        if (info.strUserID.equals(HYClient.getSdkOptions().User().getUserId()) &&
                info.strToUserDomainCode.equals(HYClient.getSdkOptions().User().getDomainCode())) {
        } else {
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
        // Asks the host whether to let a raised-hand user speak. Agreeing unmutes that user
        // through mgrUserSpeaker. On success it posts RaiseMessage code 1, which onEvent handles
        // by removing the user from the raised-hand list, and removes the user here as well.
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
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Uses the application context so toasts still show while this activity finishes.
     */
    protected void showToast(String msg) {
        ToastCompat.makeText(MyApplication.Companion.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds "userId@domainCode", the key of mPlayerMap. Null users give an empty string.
     */
    private String getGlobalUserId(CGetMeetingInfoRsp.UserInfo u) {
        if (u != null) {
            return u.strUserID + "@" + u.strUserDomainCode;
        }
        return "";
    }

    /**
     * Sets or clears the local user as desktop sharer. Setting needs meeting info, because the
     * sharer token comes from the local user's entry. On success with a grant, video capture is
     * switched to the projection, the floating window starts and the activity hides.
     */
    private void sendDesktopSharerReq(final boolean canSharing, final boolean isMeetScreenShare) { // 申请共享屏幕
        ParamsSetMeetingDesktopSharer params = new ParamsSetMeetingDesktopSharer();
        params.setStrMeetingDomainCode(strMeetDomainCode);
        params.setnMeetingID(nMeetID);
        // The token comes from the local entry at myUserIndx in the sorted list.
        if (canSharing) {
            if (mCurrentGetMeetingInfoRsp == null) {
                showToast("申请共享桌面失败,请稍后再试.");
                return;
            }
            params.strDesktopSharerDomainCode = Repository.INSTANCE.getDomainCode();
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
                    // Without a projection grant the request still succeeds on the server, but
                    // capture is not switched.
                    if (mProjection != null) {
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

    /**
     * Merges a full meeting info (rsp) or a status notification (nofity) into
     * mCurrentGetMeetingInfoRsp. It splits users into active and departed, sorts the active ones,
     * places the local user, applies bans, creates players for new users, manages the desktop
     * player and announces joins and departures. It returns the number of active users.
     */
    private int updateMeetingInfo(CGetMeetingInfoRsp rsp, CNotifyMeetingStatusInfo nofity) {
        int itemCount = 0;
        Logger.debug("FXT", "updateMeetingInfo start ");
        // Full info path: sharer and keynote ids are rebuilt in "id@domain" form and the
        // listen-ban JSON is applied.
        if (rsp != null) {
            Logger.debug("FXT", "updateMeetingInfo resp is not null");
            itemCount = rsp.listUser.size();
            if (!rsp.strDesktopSharerUserID.isEmpty()) {
                mDesktopSharer = rsp.strDesktopSharerUserID + "@" + rsp.strDesktopSharerDomainCode;
            } else {
                mDesktopSharer = "";
            }
            if (!rsp.strKeynoteSpeakerUserID.isEmpty()) {
                mKeynoteSpeaker = rsp.strKeynoteSpeakerUserID + "@" + rsp.strKeynoteSpeakerDomainCode;
            } else {
                mKeynoteSpeaker = "";
            }

            String strMettingInfo = rsp.strMeetingInfo;
            setPlayerAudioOn(strMettingInfo);
            Logger.debug("FXT", "updateMeetingInfo() strMettingInfo : " + strMettingInfo);
        } else if (nofity != null) {
            Logger.debug("FXT", "updateMeetingInfo notify is not null");

            // A notification before any full info starts from an empty response object.
            if (mCurrentGetMeetingInfoRsp == null) {
                mCurrentGetMeetingInfoRsp = new CGetMeetingInfoRsp();
            }

            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerTokenID = nofity.strKeynoteSpeakerTokenID;
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerDomainCode = nofity.strKeynoteSpeakerDomainCode;
            mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID = nofity.strKeynoteSpeakerUserID;
            mCurrentGetMeetingInfoRsp.strDesktopSharerTokenID = nofity.strDesktopSharerTokenID;
            mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode = nofity.strDesktopSharerDomainCode;
            mCurrentGetMeetingInfoRsp.strDesktopSharerUserID = nofity.strDesktopSharerUserID;
            mCurrentGetMeetingInfoRsp.nMuteStatus = nofity.nMeetingMuteStatus;
            mCurrentGetMeetingInfoRsp.nStatus = nofity.nMeetingStatus;
            mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum = nofity.nDesktopSharerMainStreamNum;
            mCurrentGetMeetingInfoRsp.nLockStatus = nofity.nLockStatus;

            itemCount = nofity.lstMeetingUser.size();

            if (!mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID.isEmpty()) {
                mKeynoteSpeaker = mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID + "@" + mCurrentGetMeetingInfoRsp.strKeynoteSpeakerDomainCode;
            } else {
                mKeynoteSpeaker = "";
            }

            // During a share the keynote speaker is set to the sharer; with no sharer both are
            // cleared, overriding the keynote set just above.
            if (!mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty()) {
                mDesktopSharer = mCurrentGetMeetingInfoRsp.strDesktopSharerUserID + "@" + mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode;
                mKeynoteSpeaker = mCurrentGetMeetingInfoRsp.strDesktopSharerUserID + "@" + mCurrentGetMeetingInfoRsp.strDesktopSharerDomainCode;
            } else {
                mDesktopSharer = "";
                mKeynoteSpeaker = "";
            }

            String strMeetingInfo = nofity.strMeetingInfo;
            setPlayerAudioOn(strMeetingInfo);
            Logger.debug("FXT", "updateMeetingInfo() strMettingInfo : " + strMeetingInfo);

        }

        List<CGetMeetingInfoRsp.UserInfo> listOnPlayer = new ArrayList<CGetMeetingInfoRsp.UserInfo>(itemCount);
        List<CGetMeetingInfoRsp.UserInfo> listOffPlayer = new ArrayList<CGetMeetingInfoRsp.UserInfo>(itemCount);
        for (int index = 0; index < itemCount; ++index) {
            CGetMeetingInfoRsp.UserInfo userInfo;
            if (nofity != null) {
                // Notification users are converted to the response's user type; nPartType fills
                // nJoinStatus.
                userInfo = new CGetMeetingInfoRsp.UserInfo();
                userInfo.strUserID = nofity.lstMeetingUser.get(index).strUserID;
                userInfo.strUserDomainCode = nofity.lstMeetingUser.get(index).strUserDomainCode;
                userInfo.strUserName = nofity.lstMeetingUser.get(index).strUserName;
                userInfo.strUserTokenID = nofity.lstMeetingUser.get(index).strUserTokenID;
                userInfo.nDevType = nofity.lstMeetingUser.get(index).nDevType;
                userInfo.nMicStatus = nofity.lstMeetingUser.get(index).nMicStatus;
                userInfo.nJoinStatus = nofity.lstMeetingUser.get(index).nPartType;
                userInfo.nUserRole = nofity.lstMeetingUser.get(index).nUserRole;
                userInfo.nMuteStatus = nofity.lstMeetingUser.get(index).nMuteStatus;
                userInfo.nCameraAuth = nofity.lstMeetingUser.get(index).nCameraAuth;
                userInfo.nCameraStatus = nofity.lstMeetingUser.get(index).nCameraStatus;
                userInfo.nSequence = nofity.lstMeetingUser.get(index).nSequence;
                userInfo.nVoiceStatus = nofity.lstMeetingUser.get(index).nVoiceStatus;
            } else {
                userInfo = rsp.listUser.get(index);
            }

            // Join status 1 marks a departed user; all other users are treated as active.
            if (userInfo.nJoinStatus == 1) {
                listOffPlayer.add(userInfo);
            } else {
                listOnPlayer.add(userInfo);
            }

            if (!TextUtils.isEmpty(mDesktopSharer) && mDesktopSharer.equals(getGlobalUserId(userInfo))) {
                desktopSharerName = userInfo.strUserName;
            }
        }

        // Shows one toast when a share starts and one when it stops, as traced on
        // desktopSharerStartTimes.
        isExistDesktopSharer = TextUtils.isEmpty(mDesktopSharer) ? false : true;
        if (!isExistDesktopSharer) {
            desktopSharerStartTimes = 0;
        }

        if (!TextUtils.isEmpty(desktopSharerName) && desktopSharerStartTimes == 0) {
            String toast = isExistDesktopSharer ? desktopSharerName + "开始共享屏幕" : desktopSharerName + "停止共享屏幕";
            if (isExistDesktopSharer) {
                desktopSharerStartTimes ++;
            } else {
                desktopSharerStartTimes = 0;
            }
            showToast(toast);
        }
        if (!isExistDesktopSharer) {
            desktopSharerName = "";
        }

        Logger.debug("FXT", "updateMeetingInfo 7777  mDesktopSharer " + mDesktopSharer +
                " , mKeynoteSpeaker " + mKeynoteSpeaker);

        // 排序：自己、共享屏幕者、主讲人在前，其余按序号
        Collections.sort(listOnPlayer, new Comparator<CGetMeetingInfoRsp.UserInfo>() {
                    @Override
                    public int compare(CGetMeetingInfoRsp.UserInfo p1, CGetMeetingInfoRsp.UserInfo p2) {

                        if (mMyUserId.compareTo(getGlobalUserId(p1)) == 0) {
                            return -1;
                        }
                        if (mMyUserId.compareTo(getGlobalUserId(p2)) == 0) {
                            return 1;
                        }
                        if (!mDesktopSharer.isEmpty() && mDesktopSharer.compareTo(getGlobalUserId(p1)) == 0) {
                            return -1;
                        }
                        if (!mDesktopSharer.isEmpty() && mDesktopSharer.compareTo(getGlobalUserId(p2)) == 0) {
                            return 1;
                        }
                        if (!mKeynoteSpeaker.isEmpty() && mKeynoteSpeaker.compareTo(getGlobalUserId(p1)) == 0) {
                            return -1;
                        }
                        if (!mKeynoteSpeaker.isEmpty() && mKeynoteSpeaker.compareTo(getGlobalUserId(p2)) == 0) {
                            return 1;
                        }
                        return p1.nSequence >= p2.nSequence ? 1 : -1;
                    }
                }

        );
        // The local user's index is one past the sharer and keynote entries. Example: a sharer and
        // a different keynote, both other users, gives index 2; neither, with more than one user,
        // gives 1 so the first remote user takes the focused slot.
        myUserIndx = 0;

        if (!mDesktopSharer.isEmpty() && !mDesktopSharer.equals(mMyUserId)) {
            myUserIndx++;
        }
        if (!mKeynoteSpeaker.isEmpty()) {
            Log.d("AHT", "mKeynoteSpeaker:" + mKeynoteSpeaker + " mDesktopSharer:" + mDesktopSharer + " mMyUserId:" + mMyUserId);
            if (!mKeynoteSpeaker.equals(mMyUserId) && !mDesktopSharer.equals(mMyUserId) && !mKeynoteSpeaker.equals(mDesktopSharer)) {
                myUserIndx++;
            }
        }
        if (mDesktopSharer.isEmpty() && mKeynoteSpeaker.isEmpty() && listOnPlayer.size() > 1) {
            myUserIndx++;
        }
        // Clamped into the list; an empty list gives 0.
        if (myUserIndx >= listOnPlayer.size()) {
            myUserIndx = Math.max(listOnPlayer.size() - 1, 0);
        }
        // Moves the local user from the front, where sorting put it, to its index. Example: [me,
        // sharer, keynote, X] with index 2 becomes [sharer, keynote, me, X].
        if (myUserIndx != 0) {
            if (listOnPlayer.size() > 0) {
                CGetMeetingInfoRsp.UserInfo info = listOnPlayer.remove(0);
                listOnPlayer.add(myUserIndx, info);
            }
        }
        // Departed users' players stop and leave the map.
        for (int index = 0; index < listOffPlayer.size(); ++index) {
            String globalId = getGlobalUserId(listOffPlayer.get(index));
            PlayerSession player = mPlayerMap.get(globalId);
            if (player != null) {
                Logger.err("FXT", "updateMeetingInfo player stopPlay");
                player.stopPlay();
                mPlayerMap.remove(globalId);
            }
        }

        // A full info replaces the held object after its own list is cleared; either way the held
        // list becomes the sorted active list.
        if (rsp != null) {
                rsp.listUser.clear();
                rsp.listUser = null;
                mCurrentGetMeetingInfoRsp = rsp;
        }
        mCurrentGetMeetingInfoRsp.listUser = listOnPlayer;

        if (listOnPlayer.size() > 0) {
            // Force mute comes from the local entry and never applies to the host; the mic then
            // follows ban and choice.
            isForceMute = listOnPlayer.get(myUserIndx).nMuteStatus == 1 && !isMeetStarter;
            Logger.debug("FXT", "强制禁言状态：" + isForceMute+ " 人员信息中禁言状态："+listOnPlayer.get(myUserIndx).nMicStatus);
            enableMic(!isForceMute && !isCloseVoice, true);
        }
        if (listOnPlayer.size() > 0) {
            // Camera authority 0 bans the camera. The camera then follows ban and choice, which
            // enableCamera skips while sharing.
            isForceCameraClose = listOnPlayer.get(myUserIndx).nCameraAuth == 0;
            enableCamera(!isForceCameraClose && !isCloseVideo, true);

        }

        // Walks from the end, creating players for users without one and updating the index of
        // existing ones. startPlayIdx ends at the lowest new index, used for the join toast.
        int startPlayIdx = -1;
            for (int i = listOnPlayer.size() - 1; i >= 0; i--) {
                if (i == myUserIndx) {
                    continue;
                }

                String globalId = getGlobalUserId(listOnPlayer.get(i));
                PlayerSession player = mPlayerMap.get(globalId);
                if (player == null) {
                    if (startPlayIdx < 0 || i < startPlayIdx) {
                        startPlayIdx = i;
                    }

                    CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq deviceInfo = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1,
                            nMeetID, strMeetDomainCode);

                    PlayerSession player2 = new PlayerSession(i, this, deviceInfo);
                    // The join-mode-2 user's player uses dynamic URL type 2 while someone else
                    // shares.
                    if (!mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.isEmpty() &&
                            !mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.equals(globalId)
                            && !TextUtils.isEmpty(noCaptureUserId) && globalId.contains(noCaptureUserId)) {
                        Log.d("FXT", "播放桌面");
                        player2.setDynamicUrlType(2);
                        shareDesktopPlayer = player2;
                    }

                    mPlayerMap.put(globalId, player2);
                    Logger.debug("FXT", "startPlay:<" + i + ">, @" + globalId);
                } else {
                    player.setUserIndex(i);
                    Logger.debug("FXT", "updatePlay:<" + i + ">, @" + globalId);
                }
            }

        // Two desktop main streams need a separate desktop player at user index 0. It is created
        // parked (slot -1) and with statistics queried; otherwise any existing one stops.
        if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2) {
            if (desktopPlayer == null) {
                CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq deviceInfo = new CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq(1,
                        nMeetID, strMeetDomainCode);

                desktopPlayer = new PlayerSession(0, this, deviceInfo);

                desktopPlayer.setDynamicUrlType(2);
                desktopPlayer.queryMediaInfo(1);
                desktopPlayer.startPlay(-1, -1);
            } else {
                desktopPlayer.setUserIndex(0);
            }
        } else {
            if (desktopPlayer != null) {
                desktopPlayer.stopPlay();
            }

        }

        // New users from startPlayIdx to the end are announced. Example: 5 users with the first
        // new one at index 3 gives acCount 2; if the second is the local user, only the first is
        // named.
        if (startPlayIdx >= 0 && startPlayIdx < listOnPlayer.size()) {
            int acCount = 0;
            acCount = listOnPlayer.size() - startPlayIdx;

            if (acCount > 2) {
                if (getGlobalUserId(listOnPlayer.get(startPlayIdx + 1)).compareTo(mMyUserId) == 0) {
                    showToast(listOnPlayer.get(startPlayIdx).strUserName + ","
                            + listOnPlayer.get(startPlayIdx + 1).strUserName + "等" + acCount + "人加入");
                } else {
                    showToast(listOnPlayer.get(startPlayIdx).strUserName + ","
                            + listOnPlayer.get(startPlayIdx + 1).strUserName + "等" + acCount + "人加入");
                }
            } else if (acCount == 2) {
                if (getGlobalUserId(listOnPlayer.get(startPlayIdx + 1)).compareTo(mMyUserId) == 0) {
                    showToast(listOnPlayer.get(startPlayIdx).strUserName
                            + "加入");
                } else {
                    showToast(listOnPlayer.get(startPlayIdx).strUserName + "和"
                            + listOnPlayer.get(startPlayIdx + 1).strUserName + "加入");
                }
            } else {
                showToast(listOnPlayer.get(startPlayIdx).strUserName + "加入");
            }
        }

        // Departures are announced with up to two names plus a count.
        if (listOffPlayer.size() > 0) {
            if (listOffPlayer.size() > 2) {
                showToast(listOffPlayer.get(0).strUserName + ","
                        + listOffPlayer.get(1).strUserName + "等" + listOffPlayer.size() + "人退出");
            } else if (listOffPlayer.size() == 2) {
                showToast(listOffPlayer.get(0).strUserName + "和"
                        + listOffPlayer.get(1).strUserName + "退出");
            } else {
                showToast(listOffPlayer.get(0).strUserName + "退出");
            }

            listOffPlayer.clear();
        }



        return mCurrentGetMeetingInfoRsp.listUser.size();
    }

    /**
     *
     * @return 是否显示对话框
     */
    protected boolean isShowingDialog()
    {
        // Only the shared dialog is considered; other dialogs do not count as showing.
        return mChooseDialog != null && mChooseDialog.isShowing();
    }

    /**
     * 隐藏所有对话框
     */
    protected void hideDialog()
    {
        if (mChooseDialog != null)
        {
            mChooseDialog.dismiss();
        }
    }

    /**
     * 对话框对象
     * @return 公用对话框对象
     */
    protected ChooseDialog getSafeDialog()
    {
        // Callers reconfigure and reuse this one dialog, so showing a new warning replaces the
        // texts and listeners of one still open.
        if (mChooseDialog == null)
        {
            mChooseDialog = new ChooseDialog(this);
        }
        return mChooseDialog;
    }

    /**
     * 使能状态，公开方法
     */
    protected void enableStat(boolean enable)
    {
        // Starting also queries immediately; the timer then repeats every 2 seconds.
        if (mEnablePlayerStat != enable)
        {
            mEnablePlayerStat = enable;
            startStopStatTimer(mEnablePlayerStat);
            queryMediaInfo(mEnablePlayerStat ? 1 : 0);
        }
    }

    /**
     * 刷新播放窗口状态信息
     * @param page 窗口索引
     * @param info 媒体信息
     */
    protected void updatePanelInfo(int page, SdpMsgGetMediaInfoRsp info)
    {
        // Shows "width x height, fps, kbps" for a visible window, for example "1280x720, 25fps,
        // 800kbps". A null info hides the panel.
        TextView mediaInfo = (TextView) mVideoLayouts[page].findViewById(R.id.tv_media_info);

        int visibility = mLayoutsVisible[page] && info != null ? View.VISIBLE : View.GONE;
        if (mediaInfo.getVisibility() != visibility)
        {
            mediaInfo.setVisibility(visibility);
        }

        if (info != null)
        {
            mediaInfo.setText(String.format("%dx%d, %dfps, %dkbps",
                    info.m_nVideoWidth, info.m_nVideoHeight, info.m_nFrameRate, info.m_nBitRate));
        }
    }

    /**
     * 查询媒体信息, 这里需要就地刷新视频信息
     */
    protected void queryMediaInfo(int query) {
        // On the front page only a focused user past index 0 is queried, through the desktop
        // player when it carries the desktop. On grid pages each on-page user's player is queried;
        // with a desktop player the users shift back by one, as in updateWindows.
        if (mCurrentPage == 0) {
            if (mFocusedUserId > 0) {
                if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer != null) {
                    desktopPlayer.queryMediaInfo(query);
                }else {
                    PlayerSession player = mPlayerMap.get(getGlobalUserId(mCurrentGetMeetingInfoRsp.listUser.get
                            (mFocusedUserId)));
                    if (player != null)
                        player.queryMediaInfo(query);
                }

            }
        } else {
            int startPos = (mCurrentPage - 1) * mVideoMaxCount;
            int endPos = mCurrentPage * mVideoMaxCount;

            for (int index = 0; index < mUserCount; ++index)
            {
                if (index >= startPos && index < endPos)
                {

                    CGetMeetingInfoRsp.UserInfo userInfo = null;
                    if (mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2 && desktopPlayer!= null) {
                        if (mCurrentPage == 0) {
                            userInfo = mCurrentGetMeetingInfoRsp.listUser.get(index);
                        } else {
                            if (index > 0) {
                                userInfo = mCurrentGetMeetingInfoRsp.listUser.get(index - 1);
                            }
                        }
                    } else {
                        if (index < mCurrentGetMeetingInfoRsp.listUser.size()) {
                            userInfo = mCurrentGetMeetingInfoRsp.listUser.get(index);
                        }
                    }

                    if (userInfo != null) {

                        PlayerSession player = mPlayerMap.get(getGlobalUserId(userInfo));
                        if (player != null) {
                            player.queryMediaInfo(query);
                        }
                    }
                }
            }
        }

    }


    /**
     * The first periodic query runs 2 seconds after starting.
     */
    private void startStopStatTimer(boolean start)
    {
        if (start)
        {
            mHandler.postDelayed(mRunnableQMI, 2000L);
        }
        else
        {
            mHandler.removeCallbacks(mRunnableQMI);
        }
    }

    /**
     * 2 when the user is the keynote speaker, 1 when the user is the main user, 0 otherwise or
     * when no info or users exist; keynote wins when both apply.
     */
    private int getKeynoteFlag(int mIndex) {
        if (mCurrentGetMeetingInfoRsp == null) {
            return 0;
        }
        if (mCurrentGetMeetingInfoRsp.listUser.size() == 0) {
            return 0;
        }

        CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mIndex);
        if (userInfo == null) {
            return 0;
        }

        int keynote = userInfo.strUserID.equals(mCurrentGetMeetingInfoRsp.strMainUserID) ? 1 : 0;
        return userInfo.strUserID.equals(mCurrentGetMeetingInfoRsp.strKeynoteSpeakerUserID) ? 2 : keynote;

    }


    /**
     * Lets players map their user index to the current sorted list; out-of-range indices return
     * null.
     */
    @Override
    public CGetMeetingInfoRsp.UserInfo getUserInfo(int nUserIndex) {
        /*获取会议中人员信息*/
        if (mCurrentGetMeetingInfoRsp != null && nUserIndex >= 0 && nUserIndex < mCurrentGetMeetingInfoRsp.listUser.size()) {
            return mCurrentGetMeetingInfoRsp.listUser.get(nUserIndex);
        }
        return null;
    }

    /**
     * Lets players find the texture of their slot; invalid slots return null.
     */
    @Override
    public TextureView getPlayerTextureView(int nSlotIndex) {
        if (nSlotIndex >= 0 && nSlotIndex < mVideoLayouts.length) {
            return (TextureView) mVideoLayouts[nSlotIndex].findViewById(R.id.texture);
        }
        return null;
    }

    /**
     * Player status reports go to the window overlay for valid slots and users. Names show when
     * bars are hidden or on grid pages.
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
     * Forwards media info to the slot's panel, and records the desktop stream size while two
     * desktop main streams are active.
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
     * Grid pages always report landscape; the front page reports the current orientation.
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
     * Voice activity from a player goes to its slot's speaking indicator for valid slots and
     * users.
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
     * The windows were sized before this stream's size was known (a 0-wide window gets no
     * surface), so the page is laid out and its players started again.
     */
    @Override
    public void updateStreamSize(int userIndex) {
        updatePage(mCurrentPage, true);
        updateWindows();
    }

    /**
     * Looks up the trial code for this meeting, keeps the last returned record, stores the code
     * and then loads the people list. It does nothing before the meeting id and domain are known,
     * and failures are dropped.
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
                        GetMeetStatusResponse.Result lastResult = getTrialCodeResponse.getResult().get(getTrialCodeResponse.getResult().size() - 1);
                        mTrialCode = lastResult.getTrialCode();
                        Logger.debug("AHT", "庭审数据：" + lastResult.toString());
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
     * Loads the trial people. Everyone except the local user goes into the chat recipient list.
     * The local entry decides whether the record-words button hides (case type 1) and saves the
     * user's seat.
     */
    private void getTrialPeople() {
        TrialPeopleRequest trialPeopleRequest = new TrialPeopleRequest(mTrialCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(trialPeopleRequest));
        ServiceCreator.INSTANCE.create(TrailService.class).getTrialPeople(body).enqueue(new Callback<TrialPeopleResponse>() {
            @Override
            public void onResponse(Call<TrialPeopleResponse> call, Response<TrialPeopleResponse> response) {
                // The recipient list is cleared even when the response fails, so a failed reload
                // leaves chat with no recipients.
                trialPeopleBeanList.clear();
                TrialPeopleResponse trialPeopleResponse = response.body();
                if (trialPeopleResponse != null && trialPeopleResponse.getCode() == 0) {
                    peopleList.clear();
                    peopleList.addAll(trialPeopleResponse.getResult());
                    for (TrialPeopleResponse.Result result : trialPeopleResponse.getResult()) {
                        if (!result.getUserCode().equals(Repository.INSTANCE.getUserCode())) {
                            trialPeopleBeanList.add(new TrialPeopleBean(result.getUserCode(), result.getName(), true));
                        } else {                      //自己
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
     * Parses the first trial record's run info JSON into allPeopleBean.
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
     * Marks the trial meeting as ended on the server once the meeting id, domain and trial code
     * are all known; the result is only logged.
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
     * New chat message: vibrates 150 ms and plays the tone if those settings are on, and passes it
     * to the chat dialog when one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendMeetChatRequest.Context context) {   //接收消息
        if (Repository.INSTANCE.getIsOpenMsgShake() && vibrator != null) {
            vibrator.vibrate(150);//震动效果
        }
        if (Repository.INSTANCE.getIsOpenMsgVoice()) playVoice(this);
        if (meetChatDialog != null) {//聊天框已经打开
            meetChatDialog.receiveMsg(context);
        }
    }

    /**
     * A new player is created on each call and stored in mediaPlayer, replacing the previous
     * reference; each one releases itself when the tone ends. Errors are printed and the tone is
     * skipped.
     */
    public void playVoice(Context ctx) {//播放消息提示音
        try {
            mediaPlayer = MediaPlayer.create(ctx, R.raw.tone);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listen-ban message from another user: status 1 bans and mutes playback, any other status
     * lifts the ban and unmutes. Each branch only flips mAudioMute when it is not already in the
     * target state. A reply carrying the same listen status goes back to the sender.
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
            // Unmute only if currently muted, like the check in the ban branch above.
            if (mAudioMute) {
                mAudioMute = !mAudioMute;
                HYClient.getHYPlayer().setAudioOn(!mAudioMute);
                ImageButton btnMute = mTopBar.findViewById(R.id.btn_mute);
                btnMute.setBackgroundResource(mAudioMute ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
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
     * Applies listen bans from the meeting info JSON, an array of per-user entries. An entry for
     * the local user with listen status 1 bans and mutes. A list without such an entry lifts an
     * active ban. Parse failures and a null result leave the state unchanged.
     */
    private void setPlayerAudioOn(String strMettingInfo) {
        Logger.debug("FXT","setPlayerAudioOn() strMettingInfo: "+strMettingInfo);
        MeetingInfoBean[] meetReceiveBeans;
        try {
            Gson gson = new Gson();
            meetReceiveBeans = gson.fromJson(strMettingInfo, MeetingInfoBean[].class);
            if (meetReceiveBeans == null){
                return;
            }
            // An empty array lifts an active ban and stops here; an empty array without a ban does
            // the same as a non-empty one without a local entry.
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

        for (MeetingInfoBean bean : meetReceiveBeans) {
            Logger.debug("FXT","setPlayerAudioOn() bean : "+bean.getUserId()+" ,myUserID "+Repository.INSTANCE.getUserCode());
            // Only the first local entry with listen status 1 is applied, and the method returns
            // there; nothing below runs for a banned user.
            if (Repository.INSTANCE.getUserCode().equals(bean.getUserId())) {//被法官禁听
                if (bean.getInformation().getListenStatus() == 1) {
                    if (canToggleVoiceBySelf){
                        canToggleVoiceBySelf = false;
                        showToast("已被禁听");
                        Logger.debug("FXT","setPlayerAudioOn() 已被法官禁听 ");
                        if (!mAudioMute) {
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
     * Shows, hides or refreshes the broadcast text for this trial only, and only while resumed.
     * The last event is kept for "resterPlayResp".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceBroadCastBean voiceBroadCastBean) {    //语音播报消息
        if (!voiceBroadCastBean.getTrialCode().equals(mTrialCode)){
            return;
        }
        mVoiceBroadCaseBean = voiceBroadCastBean;
        switch (voiceBroadCastBean.getOperateType()) {
            case "pauseTostart":
                if (isResume){
                    // Starting keeps the current text if the dialog is already open;
                    // "resterPlayResp" always replaces the text.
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
                    voiceBroadcastTextDialog.setText(mVoiceBroadCaseBean.getVoiceContent());
                    voiceBroadcastTextDialog.show();
                }
                break;
        }
    }


    /**
     * An identity request shows the blocking identification dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IdentityMessage bean) {
        showIdentityDialog();
    }




    /**
     * getSafeDialog creates the dialog when missing, so the check always passes and any shared
     * dialog is hidden, whatever it was showing.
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
