// Stand-in for the video-meeting SDK: a meeting changed; the same roster as CGetMeetingInfoRsp.
package com.syrino.sdk.sdpmsgs.meet;

import com.syrino.cmf.sdp.SdpMessageBase;

import java.util.ArrayList;
import java.util.List;

public class CNotifyMeetingStatusInfo extends SdpMessageBase {
    public int nMeetingID;
    public String strMeetingDomainCode = "";
    /** 1 running, 2 finished. */
    public int nMeetingStatus;
    public int nMeetingMuteStatus;
    public int nLockStatus;
    public int nDesktopSharerMainStreamNum;
    public String strDesktopSharerUserID = "";
    public String strDesktopSharerDomainCode = "";
    public String strDesktopSharerTokenID = "";
    public String strKeynoteSpeakerUserID = "";
    public String strKeynoteSpeakerDomainCode = "";
    public String strKeynoteSpeakerTokenID = "";
    public String strMeetingInfo = "";
    public List<UserInfo> lstMeetingUser = new ArrayList<>();

    public boolean isMeetFinished() {
        return nMeetingStatus == 2;
    }

    @Override
    public int GetMessageType() {
        return 54415;
    }

    /** A roster entry as in CGetMeetingInfoRsp, with nPartType = nJoinStatus. */
    public static class UserInfo extends CGetMeetingInfoRsp.UserInfo {
        public int nPartType;
    }
}
