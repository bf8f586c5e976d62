// Stand-in for the video-meeting SDK: a meeting with its roster.
package com.syrino.sdk.sdpmsgs.meet;

import java.util.ArrayList;
import java.util.List;

public class CGetMeetingInfoRsp {
    public int nMeetingID;
    public String strDomainCode = "";
    /** The creator, who hosts the meeting. */
    public String strMainUserID = "";
    /** The host's listen bans, a JSON array ("" = none). */
    public String strMeetingInfo = "";
    /** 1 = every participant but the host is muted. */
    public int nMuteStatus;
    public int nLockStatus;
    /** 1 running, 2 finished. */
    public int nStatus;
    public int nDesktopSharerMainStreamNum;
    public String strDesktopSharerUserID = "";
    public String strDesktopSharerDomainCode = "";
    public String strDesktopSharerTokenID = "";
    public String strKeynoteSpeakerUserID = "";
    public String strKeynoteSpeakerDomainCode = "";
    public String strKeynoteSpeakerTokenID = "";
    public List<UserInfo> listUser = new ArrayList<>();

    public static class UserInfo {
        public String strUserID = "";
        public String strUserDomainCode = "";
        public String strUserName = "";
        /** Names the participant's stream to a player. */
        public String strUserTokenID = "";
        /** 1 phone, 3 video device. */
        public int nDevType;
        /** 0 open, 1 closed. */
        public int nMicStatus;
        /** 2 in the meeting, 1 not (invited, refused, left or removed). */
        public int nJoinStatus;
        /** 2 = takes part without a capture of its own. */
        public int nJoinMode;
        /** 1 host, 0 participant. */
        public int nUserRole;
        /** 1 = muted by the host. */
        public int nMuteStatus;
        /** 0 = camera forbidden by the host. */
        public int nCameraAuth;
        /** 0 open, 1 closed. */
        public int nCameraStatus;
        /** Order of joining. */
        public int nSequence;
        public int nVoiceStatus;

        public boolean isInMeeting() {
            return nJoinStatus == 2;
        }

        public boolean isCameraForbidden() {
            return nCameraAuth == 0;
        }

        public boolean isSpeakerMute() {
            return nMuteStatus == 1;
        }
    }
}
