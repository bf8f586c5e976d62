// Stand-in for the video-meeting SDK: time range of a playback session.
package com.syrino.cmf.sdp;

public class SdpMsgPlayBackRange extends SdpMessageBase {
    public int m_nServiceSessionID;
    public long m_nStartTime;
    public long m_nEndTime;

    @Override
    public int GetMessageType() {
        return 45017;
    }
}
