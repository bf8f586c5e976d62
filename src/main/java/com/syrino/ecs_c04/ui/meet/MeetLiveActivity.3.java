package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.model.TrialPeopleBean;
import com.syrino.ecs_c04.logic.model.meet.ChatMessageBase;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.ui.meet.view.RelativePopupWindow;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import java.util.ArrayList;
import java.util.List;

/**
 * Meeting live screen: a front page with a focused video and a corner preview, further video
 * pages, bars toggled by tap, zoom and pan of a shared desktop, and the meeting control buttons.
 */
public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {

    //会议id
    public int nMeetID = 0;
    //庭审码
    public String mTrialCode = "";

    //全体禁言
    boolean isForceMute = false;

    //全体禁视频
    boolean isForceCameraClose = false;

    //是否已经手动开启麦克风
    boolean isMicManual = false;

    boolean isMeetStarter;
    private boolean isMagnify;

    protected int myUserIndx = 0;
    int mFocusedUserId = 0;

    boolean mAudioMute = false;
    boolean isCloseVideo = false;
    boolean isCloseVoice = false;

    boolean mEnablePlayerStat = false;
    private ChatMessageBase mCurrentMessage = null;
    private TextView mMessageNotify = null;
    private RelativePopupWindow mPopupMenu = null;
    private Handler mHandler = new Handler();
    private long mPopupTick = 0;

    private RecordWordsDialog recordWordsDialog;

    private MeetChatDialog meetChatDialog;

    private MeetControlDialog meetControlDialog;

    private int mCurrentPage = 0;
    private int mTotalPages = 0;
    private int screenWidth;
    private int screenHeight;
    private boolean mLandscape = false;
    private boolean mHideBars = false;
    /**
     * -1 means no video is zoomed; any other value makes onGesture ignore gestures.
     */
    private int mZoomVideoIdx = -1;
    /**
     * Committed zoom factor of the front video, kept between 1 and 4 by onGesture.
     */
    private float mLastFactor = 1.f;
    private float mLastTransX = 0.f;
    private float mLastTransY = 0.f;

    private float mLastSlideX = 0.f;
    private float mLastSlideY = 0.f;

    private float mLastPivotX = 0.f;
    private float mLastPivotY = 0.f;

    private MediaProjection mProjection;
    private MediaProjectionManager mProjectionManager;
    private boolean mCanDrawOverlay = false;
    private boolean mWaitResult = false;

    LinearLayout mBtmBar;
    RelativeLayout mTopBar;
    LinearLayout mPageIndicator;

    FrameLayout[] mVideoLayouts;
    /**
     * One flag per entry of mVideoLayouts, at the same index.
     */
    Boolean[] mLayoutsVisible;

    protected String mDesktopSharer = "";

    private ArrayList<String> mRaiseUsers = new ArrayList<>();

    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;

    private List<TrialPeopleBean> trialPeopleBeanList = new ArrayList<>();
    private boolean canToggleVoiceBySelf = true;
    public String strMeetDomainCode ;

    boolean isSharingScreen() {
        HYCapture.Config config = HYClient.getHYCapture().getCapturingConfig();
        // Sharing counts only when a capture config exists, a projection was obtained and the
        // config has projection enabled.
        return config != null && mProjection != null && config.isEnableProjection();
    }

    private void updateFrontPageLayout(boolean landscape) {
        // The front page always focuses layout 0.
        int focusedLayoutId = 0;
        int cornerLayoutId = getCornerVideoId();
        Logger.debug("AHT", "updateFrontPageLayout focusedLayoutId " + focusedLayoutId + " ,cornerLayoutId " + cornerLayoutId);
        ConstraintLayout.LayoutParams itemParams;
        // The focused layout takes the lower of the two z values and the corner one the higher, so
        // the preview stays on top whichever was raised before.
        float z1 = Math.min(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        float z2 = Math.max(mVideoLayouts[focusedLayoutId].getZ(), mVideoLayouts[cornerLayoutId].getZ());
        Logger.debug("AHT", "updateFrontPageLayout Z1 " + z1 + " ,Z2 " + z2);
        // keep the corner preview above the focused video
        if (z1 == z2) {
            z2 += 1;
        }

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
            if (HYClient.getSdkOptions().Player().getAccelerateMethod() == SDKAccelerateMethod.Hardware) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                Logger.debug("AHT", "updateFrontPageLayout screenHeight " + screenHeight + " ,screenWidth " + screenWidth);
                TextureView textureView = mVideoLayouts[focusedLayoutId].findViewById(R.id.texture);
                textureView.setOpaque(false);
                ViewGroup.LayoutParams textureParams;
                textureParams = resetParamsWH(false, screenWidth, screenHeight, textureView.getLayoutParams());
                // The local user's own texture fills its frame instead of taking the size from
                // resetParamsWH.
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
                // Swaps without a temp variable: for a 1280x720 template in portrait, tmp is 2000,
                // height becomes 1280 and width 720.
                int tmp = templateWidth + templateHeight;
                templateHeight = tmp - templateHeight;
                templateWidth = tmp - templateHeight;
            }
            // the shorter side of the preview is 100dp
            int previewWidth = AppUtils.dip2Px(this, 100);
            // Integer math truncates. At density 3, 100dp is 300px; a 16:9 template gives a
            // 300x168 preview and a 9:16 one gives 168x300, so the longer side is the 100dp one.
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
            // The preview sits lower when bars are hidden, which is why hideBars relayouts the
            // front page.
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

        // Only layouts before the corner index get their visibility synced here.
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

        updatePreviewOverlay(mHideBars);
    }
    private void hideBars(boolean hide) {
        if (mHideBars != hide) {
            if (hide) {
                mTopBar.setVisibility(View.GONE);
                mBtmBar.setVisibility(View.GONE);
                // The page indicator shows only while bars are hidden and there is more than one
                // page.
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

    private int getTouchedView(float x, float y) {
        for (int i = 0; i < mVideoLayouts.length; i++) {
            // Edges are inclusive and the first layout in array order wins where layouts overlap;
            // -1 means no layout was hit.
            if (x >= mVideoLayouts[i].getX() && x <= mVideoLayouts[i].getX() + mVideoLayouts[i].getWidth()
                    && y >= mVideoLayouts[i].getY() && y <= mVideoLayouts[i].getY() + mVideoLayouts[i].getHeight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onGesture(int what, float factor, float slideX, float slideY) {//手势缩放、拖动、翻页
        // All gestures are ignored while a video is zoomed.
        if (mZoomVideoIdx != -1) {
            return;
        }

        int pageIndex = mCurrentPage;
        switch (what) {
            case 13:
                // Taps within 24px of the bottom edge, or while magnified, do not toggle the bars.
                if (slideY < AppUtils.getScreenHeight() - 24 && !isMagnify) {
                    hideBars(!mHideBars);
                }
                break;
            case 0:
                if (mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.f) {

                    // Pan limits grow with the zoom factor. At factor 2, maxShiftX is 540 and
                    // maxShiftY is (1215 - 1920) / 2 = -352.5; both branches below clamp Y to plus
                    // or minus its magnitude.
                    float maxShiftX = (1080 * mLastFactor - 1080) / 2;
                    float maxShiftY = (float) ((1080 * mLastFactor * 9f / 16f - 1920) / 2);
                    float tmpX = mLastTransX + (slideX - mLastSlideX);
                    float tmpY = mLastTransY + (slideY - mLastSlideY);

                    tmpX = tmpX > maxShiftX ? maxShiftX : tmpX < -maxShiftX ? -maxShiftX : tmpX;
                    if (maxShiftY < 0) {
                        tmpY = tmpY < maxShiftY ? maxShiftY : tmpY > Math.abs(maxShiftY) ? Math.abs(maxShiftY) : tmpY;
                    } else {
                        tmpY = tmpY > maxShiftY ? maxShiftY : tmpY < -maxShiftY ? -maxShiftY : tmpY;
                    }

                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    m.preTranslate(tmpX, tmpY);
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
                // Swiping forward is blocked on the magnified front video, where the drag pans
                // instead, and on the last page.
                if ((mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.f) || (mCurrentPage >= mTotalPages - 1)) {
                    break;
                }
                hideBars(true);
                updatePage(mCurrentPage + 1, false);
                updateWindows();
                break;
            case 4:
                if ((mCurrentPage > 1)) {
                    hideBars(true);
                    updatePage(mCurrentPage - 1, false);
                    updateWindows();
                }
                break;
            case 10:
                // Zoom gestures return early unless someone is sharing a desktop.
                if (mDesktopSharer.isEmpty()) return;
                float factor1 = mLastFactor * factor;
                if (pageIndex == 0 && mFocusedUserId == 0) {
                    // Zooming out never goes below 1; reaching 1 drops the pan offset so the video
                    // returns to its unshifted place.
                    factor1 = factor1 <= 1f ? 1f : factor1;
                    if (factor1 == 1f) {
                        mLastTransX = 0;
                        mLastTransY = 0;
                    }

                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    m.postScale(factor1, factor1, screenWidth / 2f, screenHeight / 2f);
                    m.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(m);
                    textureView.postInvalidate();

                    mLastFactor = factor1;
                }
                break;
            case 9:
                if (mDesktopSharer.isEmpty()) return;
                float factor2 = mLastFactor * factor;
                if (pageIndex == 0 && mFocusedUserId == 0) {
                    // Zooming in is capped at 4.
                    factor2 = factor2 >= 4f ? 4f : factor2;
                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    m.postScale(factor2, factor2, screenWidth / 2f, screenHeight / 2f);
                    m.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(m);
                    textureView.postInvalidate();
                    mLastFactor = factor2;
                }
                break;
            case 11:
                if (mDesktopSharer.isEmpty()) return;
                // Live pinch preview: the factor stays relative to the committed mLastFactor,
                // which only cases 9 and 10 update, and frames outside 1 to 4 are dropped.
                float factor3 = mLastFactor * factor;
                if (pageIndex == 0 && mFocusedUserId == 0 && factor3 >= 1f && factor3 <= 4f) {

                    TextureView textureView = getPlayerTextureView(mFocusedUserId);
                    Matrix m = new Matrix();
                    m.postScale(factor3, factor3, screenWidth / 2f, screenHeight / 2f);
                    m.postTranslate(mLastTransX, mLastTransY);
                    textureView.setTransform(m);
                    textureView.postInvalidate();
                }
                break;
            case 17:
                // Zeroing the last slide keeps the previous drag's slide values from being
                // subtracted from the next drag's first move.
                if (mCurrentPage == 0 && mFocusedUserId == 0 && mLastFactor > 1.f) {
                    mLastSlideX = 0.f;
                    mLastSlideY = 0.f;
                }
                break;
            default:
                break;
        }
    }

    private void hidePopupMenu() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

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
                // Each show refreshes mPopupTick, so an older runnable leaves a reopened menu
                // alone. Shown at 0 ms and again at 3000 ms, the first check at 5100 ms sees 2100
                // ms and skips; the second at 8100 ms dismisses.
                if (System.currentTimeMillis() - mPopupTick > 5000) {
                    hidePopupMenu();
                }
            }
        }, 5100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg:
                if (mCurrentMessage != null) {
                    mMessageNotify.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_more:
                if (meetChatDialog != null && meetChatDialog.isShowing())
                    return;
                // Without meeting info or a trial code the tap only re-queries the code; the user
                // has to tap again to open the dialog.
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
                if (recordWordsDialog != null && recordWordsDialog.isShowing())
                    return;
                if(!TextUtils.isEmpty(mTrialCode)){
                    recordWordsDialog = new RecordWordsDialog(this, String.valueOf(nMeetID), strMeetDomainCode, mTrialCode);
                    recordWordsDialog.show();
                    // Orientation detection is turned off when the record words dialog opens.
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
                enableStat(!mEnablePlayerStat);
                if (mEnablePlayerStat && mCurrentPage == 0) {
                    hideBars(true);
                }
                break;
            case R.id.btn_exit:
                showExitWarning();
                break;
            case R.id.btn_manage:
                // Without meeting info the tap does nothing.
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
                // Under forced mute, a participant who did not start the meeting raises a hand
                // instead of opening the mic.
                if (isForceMute && !isMeetStarter) {
                    handup();
                    isCloseVoice=false;
                } else {
                    boolean enable = HYClient.getHYCapture().isCaptureAudioOn();
                    enableMic(!enable, true);
                    // enable holds the state before the toggle, so isCloseVoice becomes true when
                    // the mic is switched off.
                    isCloseVoice=enable;
                    if (enable) {
                        isMicManual = true;
                    }
                    // The front page lays out the local preview itself; other pages only refresh
                    // the overlay.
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
                HYClient.getHYCapture().toggleInnerCamera();
            }
            break;
            case R.id.iv_Signature: {
                mCanDrawOverlay = canDrawOverlayViews(MeetLiveActivity.this);
                // Overlay permission is asked first; screen capture is requested only on a later
                // tap once it is granted.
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
                // This mutes incoming audio through the player, not the mic, and is skipped while
                // self-toggling is disallowed.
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

}
