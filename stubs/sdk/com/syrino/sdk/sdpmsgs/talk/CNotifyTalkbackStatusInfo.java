// Stand-in for the video-meeting SDK: the state of a talkback.
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyTalkbackStatusInfo extends SdpMessageBase {
    public int nTalkbackID;
    /** 1 talking, 2 stopped. */
    public int nTalkbackStatus;

    public boolean isTalkingStopped() {
        return nTalkbackStatus == 2;
    }

    @Override
    public int GetMessageType() {
        return 55107;
    }
}
