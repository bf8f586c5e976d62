// Stand-in for the video-meeting SDK: the answer to a join.
package com.syrino.sdk.sdpmsgs.meet;

public class CJoinMeetingRsp {
}
