// Stand-in for the video-meeting SDK: the answer to a desktop-sharer change.
package com.syrino.sdk.sdpmsgs.meet;

public class CSetMeetingDesktopSharerRsp {
}
