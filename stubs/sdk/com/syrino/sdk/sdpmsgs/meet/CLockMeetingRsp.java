// Stand-in for the video-meeting SDK: the answer to a lock or unlock.
package com.syrino.sdk.sdpmsgs.meet;

public class CLockMeetingRsp {
}
