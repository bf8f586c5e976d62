// Stand-in for the video-meeting SDK: the answer to a meeting creation.
package com.syrino.sdk.sdpmsgs.meet;

public class CStartMeetingRsp {
    public String strMeetingDomainCode = "";
    public int nMeetingID;
}
