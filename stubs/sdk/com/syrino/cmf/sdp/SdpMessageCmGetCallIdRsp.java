// Stand-in for the video-meeting SDK: the call id assigned to an encrypted session.
package com.syrino.cmf.sdp;

public class SdpMessageCmGetCallIdRsp {
    public int m_nCallId;
}
