// Stand-in for the video-meeting SDK: the player interface that the first commit's $$HYPlayerImpl implements.
package com.syrino.sdk.media.player;

import android.view.TextureView;

import com.syrino.cmf.sdp.SdpMessageBase;
import com.syrino.cmf.sdp.SdpUITask;
import com.syrino.sdk.core.SdkCallback;

import java.util.concurrent.atomic.AtomicInteger;

/** A negative session id means every session. */
public interface HYPlayer extends SdpUITask.SdpUIListener {

    static HYPlayer instance() {
        return $$HYPlayerImpl.get();
    }

    void reset(int nSessionId);

    int startPlay(Config config, Callback callback);

    void stopPlay(int nSessionId);

    HYPlayer setPreviewWindow(int nSessionId, TextureView view);

    HYPlayer pausePlay(int nSessionId, boolean paused);

    HYPlayer setPlayStream(int nSessionId, int level);

    HYPlayer setPlayProgress(int nSessionId, int progress);

    HYPlayer toggleAudioOn(int nSessionId);

    HYPlayer toggleVideoOn(int nSessionId);

    HYPlayer toggleMicOn(int nSessionId);

    HYPlayer setAudioOn(int nSessionId, boolean on);

    HYPlayer setVideoOn(int nSessionId, boolean on);

    HYPlayer setMicOn(int nSessionId, boolean on);

    boolean isAudioOn(int nSessionId);

    boolean isVideoOn(int nSessionId);

    boolean isMicOn(int nSessionId);

    boolean isPlayStarted(int nSessionId);

    boolean isPaused(int nSessionId);

    PlayingType playingStatus(int nSessionId);

    Source playSourceType(int nSessionId);

    /** The app is in front again: every session plays on. */
    default void onPlayFront() {
        pausePlay(-1, false);
    }

    default HYPlayer setAudioOn(boolean on) {
        return setAudioOn(-1, on);
    }

    /**
     * One player session. A real-time source plays the meeting participant whose strUserTokenID
     * (from the roster) is the "token" parameter of the resource URI.
     */
    class Config {
        private static final AtomicInteger NEXT_SESSION = new AtomicInteger(1);

        private final int sessionId = NEXT_SESSION.getAndIncrement();
        public Callback mCallback;
        public TextureView mPlayerView;
        public Source mType = Source.RealPlay;
        public PlayingType playStatus = PlayingType.Unknown;
        public ProgressType mProgressType = ProgressType.Unknown;
        public long mVideoStartTime;
        public long mVideoEndTime;
        public long mCurrentTimeProgress;
        public boolean isP2P;
        public boolean isMeet;
        public boolean isGroup;
        public int n_callID;
        public boolean isAudioOn = true;
        public boolean isVideoOn = true;
        public boolean isMicOn;
        public boolean isPlayPaused;
        public int nVideoScreenFitType;
        public String mUri;

        public int getSessionId() {
            return sessionId;
        }

        public String getVideoResourceUri() {
            return mUri;
        }

        public boolean isVideoSourceBackPlay() {
            return mType == Source.PlayBackLocal || mType == Source.PlayBackNetwork;
        }

        public int getPlayerCallID() {
            return n_callID;
        }
    }

    interface Callback {
        void onSuccess(int sessionId);

        void onError(int sessionId, SdkCallback.ErrorInfo error);

        void onGetVideoRange(int sessionId, long start, long end);

        void onVideoProgressChanged(int sessionId, ProgressType type, long current, long end);

        /** Receives SdkMsgNotifyPlayStatus, SdkMsgNotifyStreamStatus and the raw stream messages. */
        void onVideoStatusChanged(SdpMessageBase message);
    }

    enum ProgressType {
        Unknown, Audio, Video
    }

    enum PlayingType {
        Foreground, Background, Unknown
    }

    enum Source {
        RealPlay, PlayBackLocal, PlayBackNetwork, Unknown
    }
}
