// Stand-in for the video-meeting SDK: a message of the host to you (nMsgType 1: nParam 0 = you may speak, else muted).
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyMeetingMsg extends SdpMessageBase {
    public int nMsgType;
    public int nParam;

    @Override
    public int GetMessageType() {
        return 55272;
    }
}
