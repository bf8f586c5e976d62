// Stand-in for the video-meeting SDK: your own microphone and camera state (1 on, 0 off, 2 unchanged).
package com.syrino.sdk.sdkabi._params.meet;

public class ParamsUpdateMicStatus {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public int nMicStatus = 2;
    public int nCameraStatus = 2;

    public ParamsUpdateMicStatus setStrMeetingDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsUpdateMicStatus setnMeetingID(int meetingId) {
        nMeetingID = meetingId;
        return this;
    }

    public ParamsUpdateMicStatus setnMicStatus(int status) {
        nMicStatus = status;
        return this;
    }

    public ParamsUpdateMicStatus setnCameraStatus(int status) {
        nCameraStatus = status;
        return this;
    }
}
