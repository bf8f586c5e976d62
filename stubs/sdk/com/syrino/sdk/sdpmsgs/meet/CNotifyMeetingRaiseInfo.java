// Stand-in for the video-meeting SDK: a participant raised a hand.
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;

public class CNotifyMeetingRaiseInfo extends SdpMessageBase {
    public int nMeetingID;
    public String strMeetingDomainCode = "";
    public String strUserID = "";
    public String strUserDomainCode = "";
    public String strUserName = "";

    @Override
    public int GetMessageType() {
        return 54497;
    }
}
