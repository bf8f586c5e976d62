// Stand-in for the video-meeting SDK: an encrypted session has started.
package com.syrino.cmf.sdp;

public class SdpMessageCmStartSessionRsp {
    public int m_nCallId;
}
