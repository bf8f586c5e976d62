// Stand-in for the video-meeting SDK: the answer to a keynote-speaker change.
package com.syrino.sdk.sdpmsgs.meet;

public class CSetMeetingKeynoteSpeakerRsp {
}
