// Stand-in for the video-meeting SDK: the answer to a kick.
package com.syrino.sdk.sdpmsgs.meet;

public class CkickMeetingUserRsp {
}
