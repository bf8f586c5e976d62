package com.syrino.ecs_c04.ui.meet;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.ecs_c04.ui.meet.view.GestureDetectorLayout;
import com.syrino.ecs_c04.view.dialog.ChooseDialog;
import com.syrino.ecs_c04_hlwft.R;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.meet.CNotifyMeetingStatusInfo;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetLiveActivity extends Activity implements SdpUITask.SdpUIListener, MessageObserver,
        GestureDetectorLayout.OnGestureListener,
        View.OnClickListener
        , PlayerSession.LivePlayerCallback {

    public int nMeetID = 0;
    public String strMeetDomainCode;
    boolean isMeetStarter;

    /**
     * 静音，禁视频
     */
    boolean isCloseVoice;
    boolean isCloseVideo;

    
    /**
     * Set from the meeting state by the server side, separately from the user's own isCloseVoice
     * and isCloseVideo choices.
     */
    boolean isForceMute = false, isForceCameraClose = false;
    private CGetMeetingInfoRsp mCurrentGetMeetingInfoRsp;

    //各个窗口的视频浮层布局
    FrameLayout[] mVideoLayouts;
    Boolean[] mLayoutsVisible;

    //多宫格模式下最多同屏个数
    int mVideoMaxCount = mVideoColCount * mVideoRowCount;
    //当前焦点用户ID，相对于一组Layout中的索引
    int mFocusedUserId = 0;


    //是否使能统计
    boolean mEnablePlayerStat = false;
    //统计定时器
    private Handler mHandler = new Handler();

    private int mCurrentPage = 0, mUserCount = 1;

    protected String mMyUserId;
    /**
     * Holds "userID@domainCode", or "" when nobody shares. mKeynoteSpeaker uses the same form.
     */
    protected String mDesktopSharer = "";
    private boolean isExistDesktopSharer = false;
    private String desktopSharerName = "";
    /**
     * 0 means the sharing-start toast has not been shown for the current session.
     */
    private int desktopSharerStartTimes = 0;
    protected String mKeynoteSpeaker = "";
    protected int myUserIndx = 0;
    /**
     * Keyed by global user id. Holds only remote users who are still in the meeting.
     */
    private Map<String, PlayerSession> mPlayerMap = new HashMap<String, PlayerSession>();
    private PlayerSession desktopPlayer = null;
    private PlayerSession shareDesktopPlayer = null;
    private String noCaptureUserId = "";

    /**
     * Applies either a full meeting-info response or a status notification. rsp wins when both are
     * given. Returns the number of users still in the meeting, which is also the size of the
     * reordered listUser.
     */
    private int updateMeetingInfo(CGetMeetingInfoRsp rsp, CNotifyMeetingStatusInfo nofity) {
        int itemCount = 0;
        Logger.debug("FXT", "updateMeetingInfo start ");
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

            // In the notification path, a desktop sharer also becomes the keynote speaker. With no
            // sharer, the keynote speaker set just above is cleared again.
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

            // nJoinStatus 1 marks a user who has left. For notifications it is taken from
            // nPartType.
            if (userInfo.nJoinStatus == 1) {
                listOffPlayer.add(userInfo);
            } else {
                listOnPlayer.add(userInfo);
            }

            // Matching assumes getGlobalUserId yields the same userID@domainCode form that
            // mDesktopSharer is built with.
            if (!TextUtils.isEmpty(mDesktopSharer) && mDesktopSharer.equals(getGlobalUserId(userInfo))) {
                desktopSharerName = userInfo.strUserName;
            }
        }

        // Toasts once per sharing session. When sharing starts, desktopSharerStartTimes goes to 1,
        // so later updates stay quiet. When it stops, the counter is reset, but desktopSharerName
        // still holds the last sharer, so the stop toast fires once before the name is cleared.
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
        // After sorting, self is at index 0. This moves self behind the sharer and keynote
        // speaker. Example: sharer A, keynote B and self C, all different, give myUserIndx 2, and
        // [C, A, B, ...] becomes [A, B, C, ...]. With neither role set and more than one user,
        // self goes to index 1.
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
        if (myUserIndx != 0) {
            if (listOnPlayer.size() > 0) {
                CGetMeetingInfoRsp.UserInfo info = listOnPlayer.remove(0);
                listOnPlayer.add(myUserIndx, info);
            }
        }
        // Sessions of users who left are stopped and removed, so a rejoin creates a fresh one.
        for (int index = 0; index < listOffPlayer.size(); ++index) {
            String globalId = getGlobalUserId(listOffPlayer.get(index));
            PlayerSession player = mPlayerMap.get(globalId);
            if (player != null) {
                Logger.err("FXT", "updateMeetingInfo player stopPlay");
                player.stopPlay();
                mPlayerMap.remove(globalId);
            }
        }

        // The response becomes the current state. Its own list is dropped and replaced below by
        // the sorted on-meeting list, whose indices are the window indices.
        if (rsp != null) {
                rsp.listUser.clear();
                rsp.listUser = null;
                mCurrentGetMeetingInfoRsp = rsp;
        }
        mCurrentGetMeetingInfoRsp.listUser = listOnPlayer;

        if (listOnPlayer.size() > 0) {
            // Forced mute never applies to the meeting starter. The mic is on only if neither the
            // meeting nor the user has muted it.
            isForceMute = listOnPlayer.get(myUserIndx).nMuteStatus == 1 && !isMeetStarter;
            Logger.debug("FXT", "强制禁言状态：" + isForceMute+ " 人员信息中禁言状态："+listOnPlayer.get(myUserIndx).nMicStatus);
            enableMic(!isForceMute && !isCloseVoice, true);
        }
        if (listOnPlayer.size() > 0) {
            // nCameraAuth 0 forces the camera off whatever isCloseVideo says.
            isForceCameraClose = listOnPlayer.get(myUserIndx).nCameraAuth == 0;
            enableCamera(!isForceCameraClose && !isCloseVideo, true);

        }

        // Walks from the end, so startPlayIdx ends as the smallest index that had no session, i.e.
        // the first newly joined user. Self is skipped because no remote player is made for the
        // local user.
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
                    // While someone else shares the desktop, a user whose global id contains
                    // noCaptureUserId is played with dynamic URL type 2.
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

        // A value of 2 gets a separate desktop session pinned to window 0. The stopped session
        // stays in desktopPlayer, so a later value of 2 only re-indexes it instead of creating and
        // starting a new one.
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

        // acCount counts every user from the first new one to the end of the list. Example: with 5
        // users and the first new one at index 3, acCount is 2. If the second of those is self,
        // only the first is named.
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
        // One shared dialog is created lazily and reused by all callers.
        if (mChooseDialog == null)
        {
            mChooseDialog = new ChooseDialog(this);
        }
        return mChooseDialog;
    }


    private ChooseDialog mChooseDialog = null;
    /**
     * 使能状态，公开方法
     */
    protected void enableStat(boolean enable)
    {
        // Acts only on a real change, so repeated calls never post the stats timer twice.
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
        TextView mediaInfo = (TextView) mVideoLayouts[page].findViewById(R.id.tv_media_info);

        // The info line shows only while its window is visible and stats are present.
        int visibility = mLayoutsVisible[page] && info != null ? View.VISIBLE : View.GONE;
        if (mediaInfo.getVisibility() != visibility)
        {
            mediaInfo.setVisibility(visibility);
        }

        if (info != null)
        {
            // Gives text such as "1280x720, 25fps, 512kbps".
            mediaInfo.setText(String.format("%dx%d, %dfps, %dkbps",
                    info.m_nVideoWidth, info.m_nVideoHeight, info.m_nFrameRate, info.m_nBitRate));
        }
    }

    /**
     * 查询媒体信息, 这里需要就地刷新视频信息
     */
    protected void queryMediaInfo(int query) {
        // Page 0 is the single-focus view. Only the focused user is queried, and index 0 is never
        // queried.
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
            // Page p covers list indices (p-1)*mVideoMaxCount up to p*mVideoMaxCount-1. For
            // example, with 4 per page, page 2 covers 4 to 7.
            int startPos = (mCurrentPage - 1) * mVideoMaxCount;
            int endPos = mCurrentPage * mVideoMaxCount;

            for (int index = 0; index < mUserCount; ++index)
            {
                if (index >= startPos && index < endPos)
                {

                    CGetMeetingInfoRsp.UserInfo userInfo = null;
                    // When the desktop player takes slot 0, slot index n shows listUser entry n-1.
                    // Slot 0 then has no user entry to query here.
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


    private void startStopStatTimer(boolean start)
    {
        if (start)
        {
            // The first stats run comes 2 seconds after enabling.
            mHandler.postDelayed(mRunnableQMI, 2000L);
        }
        else
        {
            mHandler.removeCallbacks(mRunnableQMI);
        }
    }

    /**
     * Returns 2 for the keynote speaker and 1 for the main user. Keynote wins when both match.
     * Only strUserID is compared, not the domain. mIndex must be within listUser.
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
}
