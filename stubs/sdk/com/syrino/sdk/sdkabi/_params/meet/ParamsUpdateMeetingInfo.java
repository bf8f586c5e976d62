// Stand-in for the video-meeting SDK: the parameters of a meeting-info change (the host's listen bans).
package com.syrino.sdk.sdkabi._params.meet;

public class ParamsUpdateMeetingInfo {
    public int nMeetingID;
    public String strMeetingDomainCode;
    public String strMeetingInfo = "";

    public ParamsUpdateMeetingInfo setnMeetingID(int meetingId) {
        nMeetingID = meetingId;
        return this;
    }

    public ParamsUpdateMeetingInfo setStrMeetingDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsUpdateMeetingInfo setStrMeetingInfo(String info) {
        strMeetingInfo = info;
        return this;
    }
}
