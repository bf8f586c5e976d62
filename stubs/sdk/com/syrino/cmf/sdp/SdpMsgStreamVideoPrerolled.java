// Stand-in for the video-meeting SDK: first video of a played stream is ready.
package com.syrino.cmf.sdp;

public class SdpMsgStreamVideoPrerolled extends SdpMessageBase {
    public int m_nSessionID;

    @Override
    public int GetMessageType() {
        return 45460;
    }
}
