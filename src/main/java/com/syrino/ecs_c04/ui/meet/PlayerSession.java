package com.syrino.ecs_c04.ui.meet;

import android.view.TextureView;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpMsgAudioVadActivityNotify;
import com.syrino.cmf.sdp.SdpMsgGetMediaInfoRsp;
import com.syrino.cmf.sdp.SdpMsgNotifyStreamInfo;
import com.syrino.sdk.HYClient;
import com.syrino.sdk.core.SdkCallback;
import com.syrino.sdk.logger.Logger;
import com.syrino.sdk.media.player.HYPlayer;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyPlayStatus;
import com.syrino.sdk.media.player.msg.SdkMsgNotifyStreamStatus;
import com.syrino.sdk.sdpmsgs.meet.CGetMeetingInfoRsp;
import com.syrino.sdk.sdpmsgs.video.CGetMobileDeviceMediaAddrReq;

/**
 * The playback of one remote meeting user over the SDK player. The user is the entry at the
 * session's user index in the meeting's user list; the video goes to the texture view of a
 * window slot, or nowhere (slot -1) while the user is only heard. The player's state reaches the
 * screen through {@link LivePlayerCallback} as status bits: 1 audio on, 2 video on, a negative
 * value when playing failed.
 */
public class PlayerSession implements HYPlayer.Callback {

    public interface LivePlayerCallback {
        CGetMeetingInfoRsp.UserInfo getUserInfo(int nUserIndex);

        TextureView getPlayerTextureView(int nSlotIndex);

        void updatePlayerState(int nUserIndex, int nSlotIndex, int nPlayerState);

        void updateMediaInfo(int userIndex, int nSlotIndex, SdpMsgGetMediaInfoRsp infoRsp);

        boolean isAudioMute();

        boolean isLandscape1();

        void updateAudioAvd(int userIndex, int nSlotIndex, int nPlayerState, int nValue);

        /** The user's stream size changed: the windows sized from it are laid out again. */
        void updateStreamSize(int userIndex);
    }

    /** Size of the video stream as the player last reported it, 0 until then. */
    public int mStreamWidth = 0;
    public int mstreamHeight = 0;

    private final LivePlayerCallback mCallback;
    private int mUserIndex;
    private int mSlotIndex = -1;
    private int mStreamType = 0;
    private int mDynamicUrlType = 0;
    private int mSessionId = -1;
    private int mPlayerState = 0;

    /** deviceInfo names the meeting; the user's token in the stream address already does that. */
    public PlayerSession(int userIndex, LivePlayerCallback callback, CGetMobileDeviceMediaAddrReq.CMobileDeviceInfoReq deviceInfo) {
        mUserIndex = userIndex;
        mCallback = callback;
    }

    public void setUserIndex(int index) {
        mUserIndex = index;
    }

    /** 2 plays the user's desktop share instead of the camera. */
    public void setDynamicUrlType(int type) {
        mDynamicUrlType = type;
    }

    /**
     * Plays the user into the window slot, with stream 0 (main) or 2 (sub). (-1, -1) keeps the
     * sound and takes the video off every window. A running session only moves to the new
     * window and stream.
     */
    public void startPlay(int slotIndex, int streamType) {
        mSlotIndex = slotIndex;
        TextureView view = mCallback.getPlayerTextureView(slotIndex);
        HYPlayer player = HYClient.getHYPlayer();
        if (mSessionId >= 0 && player.isPlayStarted(mSessionId)) {
            player.setPreviewWindow(mSessionId, view);
            if (streamType >= 0 && streamType != mStreamType) {
                mStreamType = streamType;
                player.setPlayStream(mSessionId, streamType);
            }
            mCallback.updatePlayerState(mUserIndex, mSlotIndex, mPlayerState);
            return;
        }
        CGetMeetingInfoRsp.UserInfo user = mCallback.getUserInfo(mUserIndex);
        if (user == null) {
            return;
        }
        if (streamType >= 0) {
            mStreamType = streamType;
        }
        UserConfig config = new UserConfig(user.strUserDomainCode + "/" + user.strUserID + "?token=" + user.strUserTokenID
                + "&stream=" + mStreamType + "&urlType=" + mDynamicUrlType);
        config.mType = HYPlayer.Source.RealPlay;
        config.mPlayerView = view;
        config.isMeet = true;
        config.isAudioOn = !mCallback.isAudioMute();
        config.isVideoOn = true;
        config.nVideoScreenFitType = mCallback.isLandscape1() ? 1 : 0;
        mSessionId = player.startPlay(config, this);
        Logger.debug("FXT", "PlayerSession startPlay user " + mUserIndex + " slot " + slotIndex + " session " + mSessionId);
    }

    public void stopPlay() {
        if (mSessionId >= 0) {
            HYClient.getHYPlayer().stopPlay(mSessionId);
            mSessionId = -1;
        }
        mPlayerState = 0;
    }

    /** 1 reports the stream's current figures to the screen, 0 clears them. */
    public void queryMediaInfo(int query) {
        SdpMsgGetMediaInfoRsp info = null;
        if (query != 0 && mSessionId >= 0 && mStreamWidth > 0) {
            info = new SdpMsgGetMediaInfoRsp();
            info.m_nVideoWidth = mStreamWidth;
            info.m_nVideoHeight = mstreamHeight;
        }
        mCallback.updateMediaInfo(mUserIndex, mSlotIndex, info);
    }

    /** Hands the current state to the screen again after its windows were laid out anew. */
    public void requestLayoutUpdate() {
        if (mSessionId >= 0) {
            HYClient.getHYPlayer().setPreviewWindow(mSessionId, mCallback.getPlayerTextureView(mSlotIndex));
        }
        mCallback.updatePlayerState(mUserIndex, mSlotIndex, mPlayerState);
    }

    /** The roster's nMicStatus and nCameraStatus are 0 while on. */
    @Override
    public void onSuccess(int sessionId) {
        CGetMeetingInfoRsp.UserInfo user = mCallback.getUserInfo(mUserIndex);
        mPlayerState = user == null ? 0 : (user.nMicStatus == 0 ? 1 : 0) | (user.nCameraStatus == 0 ? 2 : 0);
        mCallback.updatePlayerState(mUserIndex, mSlotIndex, mPlayerState);
    }

    @Override
    public void onError(int sessionId, SdkCallback.ErrorInfo error) {
        Logger.err("FXT", "PlayerSession play error " + error);
        mSessionId = -1;
        mPlayerState = -1;
        mCallback.updatePlayerState(mUserIndex, mSlotIndex, mPlayerState);
    }

    @Override
    public void onGetVideoRange(int sessionId, long start, long end) {
    }

    @Override
    public void onVideoProgressChanged(int sessionId, HYPlayer.ProgressType type, long current, long end) {
    }

    @Override
    public void onVideoStatusChanged(SdpMessageBase message) {
        if (message instanceof SdkMsgNotifyStreamStatus) {
            SdkMsgNotifyStreamStatus status = (SdkMsgNotifyStreamStatus) message;
            mPlayerState = (status.isAudioOn ? 1 : 0) | (status.isVideoOn ? 2 : 0);
            mCallback.updatePlayerState(mUserIndex, mSlotIndex, mPlayerState);
        } else if (message instanceof SdpMsgAudioVadActivityNotify) {
            mCallback.updateAudioAvd(mUserIndex, mSlotIndex, mPlayerState, ((SdpMsgAudioVadActivityNotify) message).m_nVadActivity);
        } else if (message instanceof SdpMsgNotifyStreamInfo) {
            SdpMsgNotifyStreamInfo info = (SdpMsgNotifyStreamInfo) message;
            boolean changed = mStreamWidth != info.m_nWidth || mstreamHeight != info.m_nHeight;
            mStreamWidth = info.m_nWidth;
            mstreamHeight = info.m_nHeight;
            if (changed) {
                mCallback.updateStreamSize(mUserIndex);
            }
        } else if (message instanceof SdkMsgNotifyPlayStatus && ((SdkMsgNotifyPlayStatus) message).nStatus == 4) {
            mSessionId = -1;
            mPlayerState = 0;
            mCallback.updatePlayerState(mUserIndex, mSlotIndex, mPlayerState);
        }
    }

    /** A player source for one meeting user's live stream. */
    private static class UserConfig extends HYPlayer.Config {
        private final String mUserUri;

        UserConfig(String userUri) {
            mUserUri = userUri;
        }

        @Override
        public String getVideoResourceUri() {
            return mUserUri;
        }
    }
}
