// Stand-in for the video-meeting SDK: the answer to a meeting-info change.
package com.syrino.sdk.sdpmsgs.meet;

public class CUpdateMeetingInfoRsp {
}
