// Stand-in for the video-meeting SDK: the media address request of this device.
package com.syrino.sdk.sdpmsgs.video;

public class CGetMobileDeviceMediaAddrReq {

    /** The meeting that this device's capture (or a player of it) belongs to; no media address is asked for. */
    public static class CMobileDeviceInfoReq {
        public CMobileDeviceInfoReq(int type, int meetingId, String meetingDomainCode) {
        }
    }
}
