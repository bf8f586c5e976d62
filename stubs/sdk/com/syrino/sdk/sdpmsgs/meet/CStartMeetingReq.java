// Stand-in for the video-meeting SDK: the users of a meeting creation or invitation.
package com.syrino.sdk.sdpmsgs.meet;

public class CStartMeetingReq {

    public static class UserInfo {
        public String strUserID = "";
        public String strUserDomainCode = "";
        public String strUserName = "";
        /** 1 a user's phone, 3 a video device. */
        public int nDevType = 1;

        public void setDevTypeUser() {
            nDevType = 1;
        }

        public void setDevTypeDevice() {
            nDevType = 3;
        }
    }
}
