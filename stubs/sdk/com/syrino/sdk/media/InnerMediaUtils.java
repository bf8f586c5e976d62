// Stand-in for the video-meeting SDK: builds the native parameters of a player start.
package com.syrino.sdk.media;

import android.view.Surface;

import com.syrino.cmf.AVPlayerParameters;
import com.syrino.cmf.sdp.SdkServer;
import com.syrino.sdk.media.player.HYPlayer;

public class InnerMediaUtils {

    /** Also tells the server side which resource the session is about to play. */
    public static AVPlayerParameters createJniPlayerParams(HYPlayer.Config config) {
        AVPlayerParameters params = new AVPlayerParameters();
        if (config.mPlayerView != null && config.mPlayerView.isAvailable()) {
            params.surface = new Surface(config.mPlayerView.getSurfaceTexture());
        }
        SdkServer.get().openStream(config.getSessionId(), config.getVideoResourceUri());
        return params;
    }
}
