// Stand-in for the video-meeting SDK: the answer to an invitation.
package com.syrino.sdk.sdpmsgs.meet;

public class CInviteUserMeetingRsp {
}
