// Stand-in for the video-meeting SDK: voice activity of a session (-1 = the local microphone).
package com.syrino.cmf.sdp;

public class SdpMsgAudioVadActivityNotify extends SdpMessageBase {
    public int m_nSessionId;
    public int m_nVadActivity;

    @Override
    public int GetMessageType() {
        return 45070;
    }
}
