// Stand-in for the video-meeting SDK: the answer to a microphone or camera report.
package com.syrino.sdk.sdpmsgs.meet;

public class CUpdateMicStatusRsp {
}
