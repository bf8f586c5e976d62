// Stand-in for the video-meeting SDK: an encrypted session has stopped.
package com.syrino.cmf.sdp;

public class SdpMessageCmStopSessionRsp {
}
