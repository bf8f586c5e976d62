// Stand-in for the video-meeting SDK: size of a played stream.
package com.syrino.cmf.sdp;

public class SdpMsgNotifyStreamInfo extends SdpMessageBase {
    public int m_nSessionID;
    public int m_nWidth;
    public int m_nHeight;

    @Override
    public int GetMessageType() {
        return 45464;
    }
}
