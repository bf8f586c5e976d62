// Stand-in for the video-meeting SDK: statistics of a played stream.
package com.syrino.cmf.sdp;

public class SdpMsgGetMediaInfoRsp {
    public int m_nVideoWidth;
    public int m_nVideoHeight;
    public int m_nFrameRate;
    public int m_nBitRate;
}
