package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.syrino.cmf.audiomanager.AppAudioManager;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdkabi._options.symbols.SDKAccelerateMethod;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MeetLiveActivity extends Activity
        implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener, View.OnClickListener, PlayerSession.LivePlayerCallback {
    GestureDetectorLayout mVideoContainer;

    LinearLayout mPageIndicator;

    FrameLayout[] mVideoLayouts;

    private AppAudioManager mAppAudioManager;

    /**
     * Creates the audio manager only when none exists, so repeated calls with showVideo true keep
     * one instance. Passing false stops it and clears the field.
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
            // The field is cleared after stop() so the next call with showVideo true builds a new
            // manager instead of reusing a stopped one.
            if (null != mAppAudioManager) {
                mAppAudioManager.stop();
                mAppAudioManager = null;
            }
        }
    }

    /**
     * Creates and starts a new manager on every call with showVideo true, without the null check
     * done in enableLoudSpeaker. The false branch behaves the same as in enableLoudSpeaker.
     */
    protected void enableLoudSpeakerResume(boolean showVideo) {
        if (showVideo) {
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

    int mVideoColCount = 2;
    int mVideoRowCount = 2;
    /**
     * Computed once from the two defaults above (2 x 2 = 4). createVideoLayouts recomputes it,
     * because the field does not follow later changes to rows or cols.
     */
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
    private int mCurrentPage = 0;
    private int mTotalPages = 0;
    private int mUserCount = 1; //视频用户总数
    private int currentPageCount = 0;   //当前页应显示的布局数
    Boolean[] mLayoutsVisible; //布局可见状态
    Boolean[] mOverlayVisible; //布局可见状态
    private boolean mLandscape = false; //是否横屏
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;
    private boolean mHideBars = false; //标题栏状态
    private int mZoomVideoIdx = -1; //为-1表示多画面，非-1表示当前放大视频窗口inx

    protected String mDesktopSharer = ""; //桌面共享人ID
    protected String mKeynoteSpeaker = ""; //主讲人ID
    protected int myUserIndx = 0; //我自己的UserIndx
    private Map<String, PlayerSession> mPlayerMap = new HashMap<>(); //播放会话Map，非keyUserId
    private PlayerSession desktopPlayer = null; // 桌面共享会话
    private String mZoomUserId = "";
    private int mZoomInx = -1;

    /**
     * Replaces all window arrays, so they always have exactly rows * cols entries. The constraint
     * code in updateLayout only places indices 0 to 3, which assumes a 2 x 2 grid.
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
            // Inflated with no parent, so the XML root's layout params are dropped. updateLayout
            // later sets ConstraintLayout params on each window.
            layout = (FrameLayout) inflater.inflate(R.layout.layout_live, null, false);
            final int inx = i;
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN reaches the click logic. A window consumes the touch only
                    // when onWindowClick returns true, which happens on the second tap of a double
                    // tap.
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
            mVideoContainer.addView(mVideoLayouts[i]);
        }
    }

    long clickLast = 0;

    /**
     * Toggles zoom on a double tap. Two ACTION_DOWN events less than 200 ms apart count as one
     * double tap. clickLast is refreshed on every tap, so a third quick tap counts as another
     * double tap.
     */
    private boolean onWindowClick(int inx) {
        Logger.debug("AHT", "onWindowClick() inx " + inx + " ,mCurrentPage " + mCurrentPage);
        // Page 0 is the default page and never zooms. Only grid pages 1 and up take part.
        if (mCurrentPage < 1) return false;
        if (System.currentTimeMillis() - clickLast < 200) {
            Logger.debug("AHT", "onWindowClick() dex1 " + (System.currentTimeMillis() - clickLast));
            clickLast = System.currentTimeMillis();
            // Maps the window slot on the current page to a global user index. Example: page 2,
            // slot 1, 4 slots per page gives 4 * 1 + 1 = 5.
            int targetIdx = (mCurrentPage - 1) * mVideoMaxCount + inx;
            if (mCurrentPage == 1) {
                // When the desktop sharer sends two main streams and a desktop session exists,
                // page 1 uses a fixed mapping: slots 0 and 1 map to users 0 and 1, slot 2 maps to
                // user 0, and slot 3 maps to user 2.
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
                    // With the desktop stream on page 1, later pages shift back by one. Example:
                    // page 2, slot 1 gives 4 + 1 - 1 = 4.
                    targetIdx = (mCurrentPage - 1) * mVideoMaxCount + inx - 1;
                } else {
                    targetIdx = (mCurrentPage - 1) * mVideoMaxCount + inx;
                }
            }
            // 点击要放大的视频窗口
            if (mZoomVideoIdx != inx) {
                Logger.debug("AHT", "onWindowClick()) 1 mZoomVideoIdx " + mZoomVideoIdx + "   inx:" + inx);
                // Bars and the page indicator are hidden before zooming, so the zoomed window is
                // the only thing left visible.
                hideBars(true);
                mPageIndicator.setVisibility(View.GONE);
                setZoomMode(inx);
                mZoomUserId = getGlobalUserId(getUserInfo(targetIdx));
                PlayerSession player = mPlayerMap.get(getGlobalUserId(getUserInfo(targetIdx)));
                if (null != player) {
                    int videoId = targetIdx % mVideoMaxCount;
                    Log.d("FXT2", "PLAY INX:" + inx);
                    mZoomInx = inx;
                    // Stream argument 0 is played into the zoomed slot; the log calls it the main
                    // stream. videoId above is used only in the log.
                    player.startPlay(inx, 0);
                    Logger.debug("AHT", "onWindowClick()) 播放主码流 videoId " + videoId);
                }
                // Hides every other window so the zoomed one fills the container.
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
                    // On leaving zoom, the same slot switches to stream argument 2, which the log
                    // calls the secondary stream.
                    player.startPlay(inx, 2);
                    Logger.debug("AHT", "onWindowClick()) 播放辅码流 videoId " + videoId);
                }
                // Restores only the first currentPageCount windows. The forced updatePage below
                // then fixes visibility and sizes for the whole page.
                for (int i = 0; i < currentPageCount; ++i) {
                    mVideoLayouts[i].setVisibility(View.VISIBLE);
                }

                updatePage(mCurrentPage, true); //强制刷新布局窗口可见性
                updateWindows(); //刷新窗口可见性
            }
            return true;
        } else {
            Logger.debug("AHT", "onWindowClick() dex2 " + (System.currentTimeMillis() - clickLast));
            clickLast = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Returns 0 for an index outside the grid. This matches the 4096 + i ids set in
     * createVideoLayouts.
     */
    private int getLayoutId(int row, int col) {
        int inx = row * mVideoColCount + col;
        if (inx < mVideoMaxCount)
            return 4096 + inx;
        else
            return 0;
    }

    private boolean isLayoutVisible(int row, int col) {
        int inx = row * mVideoColCount + col;
        if (inx < mVideoMaxCount)
            return mLayoutsVisible[inx];
        else
            return false;
    }

    private void updatePage(int pageIdx, boolean bForce) {
        // The page numbered mUserCount / 4 + 1 shows the remainder, and every other page shows 4.
        // Example: 6 users gives page 2 with 6 % 4 = 2 windows.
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
            // Only pages 1 to mTotalPages - 1 have indicator dots to switch. The dot with id 8192
            // (page 0) is always hidden above.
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
     * Does nothing unless the orientation or page changed, or bForce is set. mCurrentPage and
     * mLandscape are updated only at the end, so these checks compare against the previous state.
     */
    private void updateLayout(boolean landscape, int pageIdx, boolean bForce) {
        if (mLandscape == landscape && mCurrentPage == pageIdx && bForce == false)
            return; //翻页或横竖屏，不是强制刷新则返回


        // Sets the number of windows on the page. Page 0 shows at most 2. Middle pages are full.
        // The last page shows the remainder, or a full page when the remainder is 0. Example: 6
        // users, 3 pages gives page 1 = 4 and page 2 = 2.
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

        // If the user now at the zoomed slot differs from the zoomed user, zoom is dropped but the
        // page stays.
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
            // beginIdx stays -1 on page 0, so the loop condition videoIdx >= 0 fails at once and
            // no window changes there.
            int beginIdx = -1;
            if (pageIdx > 0) {
                beginIdx = (pageIdx - 1) * mVideoMaxCount;
            }
            for (int videoIdx = beginIdx; videoIdx < beginIdx + pageCount && videoIdx >= 0; ++videoIdx) {
                int visibility = View.GONE;
                if (videoIdx % mVideoMaxCount == mZoomVideoIdx) {
                    visibility = View.VISIBLE;
                }
                // A window whose visibility already matches takes the else branch. In that branch
                // the zoomed window gets full-parent constraints.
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
                // On page 0, with both a desktop sharer and a keynote speaker set and my index
                // equal to 2, window 2 is shown instead of window 1 and counted in pageCount.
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

                // Rounds up to whole rows. Example: 3 windows with 2 columns gives (3 + 1) / 2 = 2
                // rows.
                int rowCount = (pageCount + mVideoColCount - 1) / mVideoColCount;
                int defCol = 0;
                if (rowCount > 1) { //如果多于一行，每行mVideoColCount列
                    defCol = mVideoColCount;
                } else {
                    defCol = pageCount;
                }

                //如果总页数大于2，按完整的行列计算
                if (mTotalPages > 2) {
                    // With more than two pages, every page is sized as a full grid, so the last
                    // page keeps the same cell size.
                    rowCount = mVideoRowCount;
                    defCol = mVideoColCount;
                }

                int w = 0, h = 0;
                // Each window has a 1 dp margin on every side, so each column or row uses 2 dp.
                // Two cells share the remaining space, which is why the result is divided by 2.
                if (landscape) {
                    w = (widthPixels - AppUtils.dip2Px(this, (defCol << 1))) / 2;
                    h = (heightPixels - AppUtils.dip2Px(this, (rowCount << 1))) / 2;
                } else {
                    // In portrait the height also loses 80 px, and defCol is used as the vertical
                    // count.
                    w = (widthPixels - AppUtils.dip2Px(this, 2)) / 2;
                    h = (heightPixels - AppUtils.dip2Px(this, (defCol << 1)) - 80) / 2;
                }


                int videoIdx = 0;
                for (int row = 0; row < mVideoRowCount; row++) {
                    for (int col = 0; col < mVideoColCount; col++) {
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(w, h);
                        int margin = AppUtils.dip2Px(this, 1);
                        layoutParams.rightMargin = layoutParams.leftMargin = layoutParams.bottomMargin = layoutParams.topMargin = margin;

                        // With more than two pages, every slot before pageCount is shown and every
                        // slot after it is hidden, whatever mLayoutsVisible says.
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

                        // In landscape, windows 0 and 1 form a packed horizontal chain only when
                        // the page has more than one window. Windows 2 and 3 align under 0 and 1.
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

                        // The hardware decoder renders into the TextureView, so the TextureView is
                        // resized to the cell. My own window instead fills its parent.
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

        // The state is saved only after the layout is applied, so the early-return check at the
        // top compares against the last layout actually drawn.
        mCurrentPage = pageIdx;
        mLandscape = landscape;

        setFullScreen(mLandscape);
    }

    /**
     * Indicator dots get ids 8192 + i. Dots are created once and reused. Dots beyond pageCount are
     * hidden, never removed.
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
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page number is recovered from the view id, so the listener needs no
                        // captured index.
                        int idx = v.getId() - 8192;
                        if (idx >= 0 && idx < mTotalPages) {
                            updatePage(idx, false);
                            updateWindows();
                        }
                    }
                });
                mPageIndicator.addView(imageView);
            }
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
        // The indicator shows only when there is more than one page and mHideBars is true.
        int visibility = mTotalPages == 1 || mHideBars == false ? View.GONE : View.VISIBLE;
        if (mPageIndicator.getVisibility() != visibility) {
            mPageIndicator.setVisibility(visibility);
        }
        return true;
    }

    private boolean updateUserLayouts(int userCount, boolean bForcePage) {
        if (mUserCount != userCount || bForcePage) { //如果视频数发生变化
            //新增或减少用户对应页面
            int maxPage = 1;
            // A single user gets only the default page. Otherwise the count is one default page
            // plus enough grid pages. Example: 5 users, 4 per page gives 1 + (5 + 3) / 4 = 3.
            if (userCount == 1) {
                maxPage = 1;
            } else {
                maxPage = 1 /*有且只有一个Default Page*/
                        + (userCount + mVideoMaxCount - 1) / mVideoMaxCount;
            }
            // Clamps the current page when users leave, so it never points past the last page.
            if (mCurrentPage > maxPage - 1) {
                mCurrentPage = maxPage - 1;
            }
            mUserCount = userCount;
            boolean updated = updateTotalPages(maxPage, bForcePage);
            // Always forced, because the user count can change without the page number changing.
            updatePage(mCurrentPage, true);
            return updated;
        }
        return false;
    }


}
