// Stand-in for the video-meeting SDK: the media address request of this device.
package com.syrino.sdk.sdpmsgs.video;

public class CGetMobileDeviceMediaAddrReq {

    /** The meeting that this device's capture (or a player of it) belongs to. */
    public static class CMobileDeviceInfoReq {
        public final int nType;
        public final int nMeetingID;
        public final String strMeetingDomainCode;

        public CMobileDeviceInfoReq(int type, int meetingId, String meetingDomainCode) {
            nType = type;
            nMeetingID = meetingId;
            strMeetingDomainCode = meetingDomainCode;
        }
    }
}
