package com.syrino.ecs_c04.ui.meet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.logic.Repository;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.capture.HYCapture;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import java.util.HashMap;
import java.util.Map;

public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver, GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
    boolean isCloseVideo;
    boolean isForceMute = false;
    boolean isCloseVoice;
    boolean isForceCameraClose = false;

    GestureDetectorLayout mVideoContainer;

    FrameLayout[] mVideoLayouts;
    Boolean[] mOverlayVisible;

    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;

    protected String mMyUserId;
    protected String mKeynoteSpeaker = "";

    protected int myUserIndx = 0;
    int mPreviewWindowId = 0;
    int mFocusedUserId = 0;

    int mVideoMaxCount = mVideoColCount * mVideoRowCount;

    private int mZoomVideoIdx = -1;

    private float mLastFactor = 1.0f;       // 缩放倍数
    private float mLastTransX = 0.0f;
    private float mLastTransY = 0.0f;

    private float mLastSlideX = 0.0f;       // 坐标
    private float mLastSlideY = 0.0f;

    private float mLastPivotX = 0.0f;
    private float mLastPivotY = 0.0f;

    private boolean mShowAnimation = false;

    /**
     * Fits the focused player's window to its stream's aspect ratio. It only acts when user 0 is
     * focused, the own index is not 0 and meeting info is present. Otherwise it returns the passed
     * params untouched. When it acts, it changes that same params object in place.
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
            // The stream is wider than the area, so the width fills the area less 8 px and the
            // height follows the stream ratio. For example, area 1080x1920 and stream 1920x1080
            // give 1072 x 599.
            wid = oWidth - 8;
            hgt = (int) (oWidth * sourceHgt * 1.0f / sourceWid - 8.0f);
        } else {
            Logger.debug("FXT", "UpdateLayout ：reset W/H start 444 ");
            // The stream is as tall as the area or taller, so the height fills the area less 8 px
            // and the width follows the ratio. Cross-multiplying in the test above compares the
            // ratios without dividing.
            hgt = oHeight - 8;
            wid = (int) (sourceWid * oHeight * 1.0f / sourceHgt - 8.0f);
        }

        Logger.debug("FXT", "UpdateLayout ：reset W/H start 666 ");

        // A fitted side that comes within 24 px (3 x 8) of the area snaps to the full size less 8.
        // For example, height 1900 in a 1920 area becomes 1912.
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

    private int mCurrentPage = 0;
    private int mUserCount = 1;

    private boolean mLandscape = false;
    private boolean mHideBars = false;
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>();
    private PlayerSession desktopPlayer = null;

    private String mZoomUserId = "";
    private int mZoomInx = -1;

    /**
     * Rebinds every remote player to its window for the current page, then moves the own preview.
     * Beyond page 1 the preview has no window (-1). The old preview is released first and
     * mPreviewWindowId keeps the old id until the new one is set at the end.
     */
    private void updateWindows() {
        int newPreviewWinId = mCurrentPage > 1 ? -1 : myUserIndx;
        if (newPreviewWinId != mPreviewWindowId) {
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

            // A focus of -1 (alone in the meeting) leaves the focus window without a player.
            if (mFocusedUserId >= 0) {
                CGetMeetingInfoRsp.UserInfo userInfo = mCurrentGetMeetingInfoRsp.listUser.get(mFocusedUserId);
                PlayerSession focusedPlayer = mPlayerMap.get(getGlobalUserId(userInfo));
                // 聚焦的是桌面共享者时，由桌面播放器播放
                if ((mCurrentGetMeetingInfoRsp.nDesktopSharerMainStreamNum == 2)
                        && (mCurrentGetMeetingInfoRsp.strDesktopSharerUserID.equals(userInfo.strUserID))) {
                    // With two desktop main streams and the sharer focused, the sharer's own
                    // player is paused and the desktop player takes window 0. In every other case
                    // the desktop player is stopped.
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
            // Page 0 is the single focus view and grid pages count from 1. With 4 slots per page,
            // page 2 covers users 4 to 7.
            int visibleHead = (mCurrentPage - 1) * mVideoMaxCount;
            int visibleTail = mCurrentPage * mVideoMaxCount;

            int uIndx = 0;

            // The own index is skipped because the own video is shown through the preview window,
            // not a player.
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

            // Off-page players are paused and the desktop player is placed before any on-page
            // player is started.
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
                                    // On page 1 each user moves one slot up to leave slot 0 for
                                    // the desktop player. For example, user 3 goes to slot 4.
                                    int startIdx = uIndx - visibleHead + 1;
                                    Log.d("FXT2", "play2:" + startIdx);
                                    player.startPlay(startIdx, 2);
                                }
                            }
                        } else {
                            // After page 1, every user index moves down one place, because the
                            // desktop took slot 0 on page 1. With 4 slots, page 2 puts user 3 in
                            // slot 0, and user 7 falls outside the page.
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
                // Landscape sides are swapped between screen and capture, while portrait values
                // pass straight through. This runs on every window update.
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
     * Resets the focused window's transform to identity and clears the stored zoom and pan state,
     * so the next gesture starts from factor 1.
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
     * The flip runs only between grid pages. Moving to or from the focus page (0) switches with no
     * animation.
     */
    private void showAnimation(int page) {
        if (mCurrentPage <= 0 || page <= 0) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator changeAnimator = ObjectAnimator.ofFloat(mVideoContainer, "rotationY", 180.0f, 0.0f).setDuration(1000L);
        animatorSet.playTogether(changeAnimator);

        hideBeforeAnimation();
        // The camera distance is scaled by density so the perspective of the flip looks alike
        // across screens.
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

            // Animator calls onAnimationEnd after a cancel, so the overlays are restored then as
            // well.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
    }

    /**
     * Saves each slot's overlay visibility before hiding it. mShowAnimation makes overlay updates
     * only record state until the animation ends.
     */
    private void hideBeforeAnimation() {
        mShowAnimation = true;
        for (int i = 0; i < mVideoMaxCount; i++) {
            mOverlayVisible[i] = mVideoLayouts[i].findViewById(R.id.layout_overlay).getVisibility() == View.VISIBLE;
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(View.GONE);
        }
    }

    private void showAfterAnimation() {
        for (int i = 0; i < mVideoMaxCount; i++) {
            mVideoLayouts[i].findViewById(R.id.layout_overlay).setVisibility(mOverlayVisible[i] ? View.VISIBLE : View.GONE);
        }
        mShowAnimation = false;
    }

    /**
     * status bits are as follows: 1 means audio on, 2 means video on, and 0x100 shows as closed. A
     * negative status means loading failed. A negative idx means the user has no window, and
     * nothing is changed.
     */
    private void updateVideoOverlay(int idx, String desc, int status, boolean fullscreen, int keynoteSpeaker) {
        if (idx >= 0) {
            // 视频不可用时显示
            boolean bvisible = (status & 2) == 0;
            // 放大自动显示描述名字
            bvisible = bvisible || mCurrentPage > 0 || fullscreen;
            mOverlayVisible[idx] = bvisible;

            // During the flip animation only the wanted state is recorded, and showAfterAnimation
            // applies it when the animation ends.
            if (mShowAnimation) {
                // 动画播放中，保存状态，播放完毕恢复
                mOverlayVisible[idx] = bvisible;
            } else {
                mVideoLayouts[idx].findViewById(R.id.layout_overlay).setVisibility(bvisible ? View.VISIBLE : View.GONE);
            }

            boolean videoAvailable = (status & 2) != 0;
            TextView tv_no_video = mVideoLayouts[idx].findViewById(R.id.tv_no_video);
            // The no-video text is hidden only when status is positive and has the video bit. A
            // status of 0 therefore shows "视频已关闭".
            tv_no_video.setVisibility(status > 0 && videoAvailable ? View.GONE : View.VISIBLE);
            if (status < 0) {
                tv_no_video.setText("加载失败");
            } else if ((status & 0x100) != 0) {
                tv_no_video.setText("视频已关闭");
            } else if (!videoAvailable) { // 视频关闭中
                tv_no_video.setText("视频已关闭");
            }
            Logger.debug("FXT", "updateVideoOverlay 9999 videoId " + idx + " ,username " + desc
                    + " ,avState " + status + "  , tv_no_video " + tv_no_video.getVisibility());

            TextView tv_user_name = mVideoLayouts[idx].findViewById(R.id.tv_user_name);
            if (tv_user_name != null) {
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
     * state 1 shows the speaking icon. A muted status (bit 1 clear) overrides it with the no-audio
     * icon.
     */
    private void updateAudioVad(int idx, boolean fullscreen, int status, int state) {
        if (idx >= 0) {
            // On the focus page with several users, slot 1 keeps its overlay hidden and gets no
            // voice-activity icon.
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
     * Builds the own status with the same bits as the remote overlays. For example, camera on with
     * the mic muted gives 2.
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
            // On the focus page the preview window is hidden while the own camera is off, but only
            // when someone else is present.
            if (getmPreviewWindowId() >= 0 && mUserCount > 1) {
                mVideoLayouts[getmPreviewWindowId()].setVisibility(isCloseVideo || isForceCameraClose ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Afterwards the map is empty and desktopPlayer is null, so player lookups return null until
     * players are created again.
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

    private int getStatusBarHeight() {
        Resources res = this.getResources();
        int height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        return height;
    }

    /**
     * The layout is rebuilt only when the zoom index actually changes.
     */
    private void setZoomMode(int selectIdx) {
        if (mZoomVideoIdx != selectIdx) {
            mZoomVideoIdx = selectIdx;
            updateLayout(mLandscape, mCurrentPage, true);
        }
    }

    private void setFullScreen(boolean isFullScreen) {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (isFullScreen) {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                decorView.setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // On API 19 and later, sticky immersive mode hides both bars and brings them back
                // only briefly after a swipe.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                // View.VISIBLE is 0, so this clears every system UI flag.
                decorView.setSystemUiVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                decorView.setSystemUiVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Reads the requested orientation, so sensor, unspecified and other modes count as portrait.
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
     * Reads the current configuration, so an undefined orientation counts as portrait.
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
}
