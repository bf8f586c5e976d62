// Stand-in for the video-meeting SDK: the answer to a message sent to users.
package com.syrino.sdk.sdpmsgs.social;

public class CSendMsgToMuliteUserRsp {
}
