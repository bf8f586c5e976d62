// Stand-in for the video-meeting SDK: the answer to a raised hand.
package com.syrino.sdk.sdpmsgs.meet;

public class CMeetingUserRaiseRsp {
}
