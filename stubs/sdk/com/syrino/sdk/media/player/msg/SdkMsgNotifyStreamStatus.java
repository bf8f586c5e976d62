// Stand-in for the video-meeting SDK: whether a played stream carries audio and video.
package com.syrino.sdk.media.player.msg;

import com.syrino.cmf.sdp.SdpMessageBase;

public class SdkMsgNotifyStreamStatus extends SdpMessageBase {
    public int nSessionId;
    public boolean isAudioOn;
    public boolean isVideoOn;

    @Override
    public int GetMessageType() {
        return 45400;
    }
}
