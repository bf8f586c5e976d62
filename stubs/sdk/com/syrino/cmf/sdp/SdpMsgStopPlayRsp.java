// Stand-in for the video-meeting SDK: a player session has stopped.
package com.syrino.cmf.sdp;

public class SdpMsgStopPlayRsp extends SdpMessageBase {
    public int m_nServiceSessionID;

    @Override
    public int GetMessageType() {
        return 45011;
    }
}
