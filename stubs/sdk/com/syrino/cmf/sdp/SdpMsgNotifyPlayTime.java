// Stand-in for the video-meeting SDK: play progress of a playback session.
package com.syrino.cmf.sdp;

public class SdpMsgNotifyPlayTime extends SdpMessageBase {
    public int m_nServiceSessionID;
    public boolean m_bVideoTime;
    public long m_nPlayTime;

    @Override
    public int GetMessageType() {
        return 45016;
    }
}
