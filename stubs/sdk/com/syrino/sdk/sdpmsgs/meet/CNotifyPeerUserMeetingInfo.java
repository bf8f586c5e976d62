// Stand-in for the video-meeting SDK: an invitee answered (nIsAgree 0 refused, 1 agreed, 2 no response, 3 offline).
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyPeerUserMeetingInfo extends SdpMessageBase {
    public int nMeetingID;
    public String strMeetingDomainCode = "";
    public int nIsAgree;
    public String strUserID = "";
    public String strToUserName = "";
    public String strToUserDomainCode = "";

    @Override
    public int GetMessageType() {
        return 54411;
    }
}
