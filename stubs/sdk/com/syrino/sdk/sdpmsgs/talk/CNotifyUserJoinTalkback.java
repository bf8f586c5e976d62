// Stand-in for the video-meeting SDK: you are invited to a talkback.
package com.syrino.sdk.sdpmsgs.talk;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyUserJoinTalkback extends SdpMessageBase {
    public int nTalkbackID;
    public String strTalkbackDomainCode = "";
    public String strFromUserName = "";

    @Override
    public int GetMessageType() {
        return 55105;
    }
}
