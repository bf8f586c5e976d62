// Stand-in for the video-meeting SDK: you were removed from the meeting.
package com.syrino.sdk.sdpmsgs.meet;

public class CNotifyKickUserMeeting {
}
