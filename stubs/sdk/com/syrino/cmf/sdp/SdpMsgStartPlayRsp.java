// Stand-in for the video-meeting SDK: result of a player start (m_nCode 0 = success).
package com.syrino.cmf.sdp;

public class SdpMsgStartPlayRsp extends SdpMessageBase {
    public int m_nServiceSessionID;
    public int m_nCode;
    public String m_strResult;

    @Override
    public int GetMessageType() {
        return 45005;
    }
}
