// Stand-in for the video-meeting SDK: audio and video state of a played stream (1 = on).
package com.syrino.cmf.sdp;

public class SdpMsgStreamStatNotify extends SdpMessageBase {
    public int m_nSessionID;
    public int m_nAudioStat;
    public int m_nVideoStat;

    @Override
    public int GetMessageType() {
        return 45400;
    }
}
