// Stand-in for the video-meeting SDK: the native player bridge, answered by SdkServer (no media).
package com.syrino.cmf;

import android.view.Surface;

import com.syrino.cmf.sdp.SdkServer;

/** There is no media here: a start or stop is answered by the server side, the rest has nothing to drive. */
public class JniIntf {

    public static void StartRealPlay(int sessionId, AVPlayerParameters params) {
        SdkServer.get().startStream(sessionId);
    }

    public static void StartPlayback(int sessionId, AVPlayerParameters params) {
        SdkServer.get().startStream(sessionId);
    }

    public static void StopPlay(int sessionId) {
        SdkServer.get().stopStream(sessionId);
    }

    public static void SetPlayerSurface(int sessionId, Surface surface) {
    }

    /** Property 7 (with value 2) picks the stream level; the others steer the media. */
    public static void SetPlayerProperty(int sessionId, int property, int value, int extra) {
        if (property == 7) {
            SdkServer.get().setStreamLevel(sessionId, extra);
        }
    }

    public static void PausePlayer(int sessionId, boolean paused) {
    }

    public static void SetPlayTime(int sessionId, int progress) {
    }

    public static void setAudioEnableSystemAEC(int enable) {
    }
}
