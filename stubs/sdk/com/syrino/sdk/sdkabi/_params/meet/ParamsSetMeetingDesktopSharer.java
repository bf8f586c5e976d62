// Stand-in for the video-meeting SDK: the parameters of a desktop-sharer change (empty token = nobody shares).
package com.syrino.sdk.sdkabi._params.meet;

public class ParamsSetMeetingDesktopSharer {
    public String strMeetingDomainCode;
    public int nMeetingID;
    public String strDesktopSharerDomainCode = "";
    public String strDesktopSharerTokenID = "";
    public int nDesktopSharerMainStreamNum;

    public ParamsSetMeetingDesktopSharer setStrMeetingDomainCode(String domainCode) {
        strMeetingDomainCode = domainCode;
        return this;
    }

    public ParamsSetMeetingDesktopSharer setnMeetingID(int meetingId) {
        nMeetingID = meetingId;
        return this;
    }
}
