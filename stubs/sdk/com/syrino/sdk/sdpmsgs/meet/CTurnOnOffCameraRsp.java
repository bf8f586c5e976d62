// Stand-in for the video-meeting SDK: the answer to a camera-right change.
package com.syrino.sdk.sdpmsgs.meet;

public class CTurnOnOffCameraRsp {
}
