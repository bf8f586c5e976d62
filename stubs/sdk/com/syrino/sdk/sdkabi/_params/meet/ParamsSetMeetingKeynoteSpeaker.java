// Stand-in for the video-meeting SDK: the parameters of a keynote-speaker change (empty token = none).
package com.syrino.sdk.sdkabi._params.meet;

public class ParamsSetMeetingKeynoteSpeaker {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strKeynoteSpeakerDomainCode = "";
    public String strKeynoteSpeakerTokenID = "";

    public ParamsSetMeetingKeynoteSpeaker setStrMeetingDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsSetMeetingKeynoteSpeaker setnMeetingID(int meetingId) {
        nMeetingID = meetingId;
        return this;
    }
}
